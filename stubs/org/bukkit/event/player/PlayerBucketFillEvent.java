// Stand-in for the Bukkit API.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class PlayerBucketFillEvent extends PlayerBucketEvent {
    /**
     * No face, bucket or item arguments, unlike Bukkit.
     */
    public PlayerBucketFillEvent(Player player, Block blockClicked) {
        super(player, blockClicked);
    }
}
