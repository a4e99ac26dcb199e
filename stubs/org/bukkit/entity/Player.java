// Stand-in for the Bukkit API.
package org.bukkit.entity;

public interface Player extends Entity {
    String getName();

    boolean isOp();

    boolean hasPermission(String permission);
}
