package pl.renvevel;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import pl.renvevel.listeners.IslandProtectionListeners;

/** The plug-in's main class: protects the islands of the island world. */
public class RenveVel extends JavaPlugin {

    /**
     * The list is read before the listeners register, so the first event already sees it. A
     * missing key gives an empty list, which allows nothing.
     */
    @Override
    public void onEnable() {
        Config.ALLOWED_ITEM_LIST = getConfig().getIntegerList("allowed-items");
        getServer().getPluginManager().registerEvents(new IslandProtectionListeners(this), this);
    }

    /** The island world: the server's own World instance named renvevel. */
    public World getRenveVel() {
        // Bukkit gives null when no world of that name is loaded.
        return getServer().getWorld("renvevel");
    }

    /**
     * True only when the location lies on the player's own island: within island-size / 2 blocks
     * of its centre, islands.<player name>.x and .z, on both axes.
     */
    public boolean canBuildOnLocation(Player player, Location location) {
        String island = "islands." + player.getName();
        if (!getConfig().contains(island))
            return false; // The player has no island
        // Integer division: the default size 100 gives half 50, so blocks -50 to 50 around the
        // centre count, 101 wide. A size of 101 also gives 50.
        int half = getConfig().getInt("island-size", 100) / 2;
        return Math.abs(location.getBlockX() - getConfig().getInt(island + ".x", 0)) <= half
                && Math.abs(location.getBlockZ() - getConfig().getInt(island + ".z", 0)) <= half;
    }

    /** Logs the message when the debug setting is true. */
    public void debug(String message) {
        if (getConfig().getBoolean("debug", false))
            getLogger().info(message);
    }
}
