// Stand-in for the Bukkit API.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/** A bucket used on a block. */
public abstract class PlayerBucketEvent extends PlayerEvent {
    private final Block blockClicked;

    protected PlayerBucketEvent(Player player, Block blockClicked) {
        super(player);
        this.blockClicked = blockClicked;
    }

    public Block getBlockClicked() {
        return blockClicked;
    }
}
