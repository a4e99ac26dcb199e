// Stand-in for the Bukkit API: the few materials used here, with legacy ids.
package org.bukkit;

public enum Material {
    GRASS(2), CHEST(54), WORKBENCH(58), MONSTER_EGG(383);

    private final int id;

    Material(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
