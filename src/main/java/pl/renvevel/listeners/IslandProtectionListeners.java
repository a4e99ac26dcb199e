/*
 * Cancels player actions in the plugin's world when plugin.canBuildOnLocation refuses that player
 * at the location the action touches. Most handlers follow the same order: return if the event is
 * already cancelled, return for players outside the world from getRenveVel, return for ops and
 * holders of a bypass permission, then combine "flags." config switches with the build check and
 * log the outcome through plugin.debug. Every flag is read with a default of false, so an unset
 * flag leaves the decision to the build check. The damage handler differs: it resolves an attacker
 * first, uses its own bypass permission, and decides PvP by a flag alone. Block interaction also
 * consults a shared allowed-id list through isOnAllowedList.
 */
package pl.renvevel.listeners;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Animals;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Fish;
import org.bukkit.entity.Hanging;
import org.bukkit.entity.Item;
import org.bukkit.entity.Monster;
import org.bukkit.entity.NPC;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Snowball;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.entity.Vehicle;
import org.bukkit.entity.WaterMob;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.hanging.HangingBreakByEntityEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerBucketFillEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.event.player.PlayerShearEntityEvent;
import org.bukkit.event.vehicle.VehicleDamageEvent;
import org.bukkit.event.vehicle.VehicleEnterEvent;
import org.bukkit.event.vehicle.VehicleExitEvent;
import org.bukkit.inventory.ItemStack;

import pl.renvevel.Config;
import pl.renvevel.RenveVel;

/**
 * Holds no state of its own beyond the plugin reference, so each event is decided only from the
 * event, the plugin's world and config, and the static allowed list.
 */
public class IslandProtectionListeners implements Listener {

    /**
     * Supplies the protected world, the per-location build check, the config flags and the debug
     * logger to every handler.
     */
    private final RenveVel plugin;

    public IslandProtectionListeners(RenveVel plugin) {
        this.plugin = plugin;
    }

    /**
     * HIGHEST priority runs this after lower-priority listeners; the handler only ever sets
     * cancelled to true, so it never reverses a cancellation made elsewhere.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerBlockBreak(BlockBreakEvent event) {
        // Returning here also skips the debug line, so only events this listener actually judged
        // are logged.
        if (event.isCancelled())
            return;
        Player player = event.getPlayer();
        Block block = event.getBlock();

        // The worlds are compared by identity, so getRenveVel must return the same World
        // instance the server gives the player.
        if (player.getWorld() != plugin.getRenveVel())
            return; // Skip players outside renvevel
        // Ops are let through before the permission is checked, so they need no bypass permission.
        if (player.isOp())
            return; // Admins can build everywhere
        if (player.hasPermission("renvevel.bypass.island"))
            return; // We grant builder status

        // The build check uses the broken block's own location, not where the player stands.
        if (block != null && !plugin.canBuildOnLocation(player, block.getLocation()))
            event.setCancelled(true);

        // Reached only for non-bypassed players in the protected world, so the logged state is
        // this handler's verdict.
        plugin.debug("Event :" + event.getEventName() + ", cancelled:" + event.isCancelled());
    }

    /**
     * Same gate as breaking, applied to the location of the block being placed.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerBlockPlace(BlockPlaceEvent event) {
        if (event.isCancelled())
            return;
        Player player = event.getPlayer();
        Block block = event.getBlock();

        if (player.getWorld() != plugin.getRenveVel())
            return; // Skip players outside renvevel
        if (player.isOp())
            return; // Admins can build everywhere
        if (player.hasPermission("renvevel.bypass.island"))
            return; // We grant builder status

        if (block != null && !plugin.canBuildOnLocation(player, block.getLocation()))
            event.setCancelled(true);

        plugin.debug("Event :" + event.getEventName() + ", cancelled:" + event.isCancelled());
    }

    /**
     * Unlike the other handlers this runs at LOWEST, so it judges the event before listeners at
     * higher priorities and they already see its cancellation.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerInteract(PlayerInteractEvent event) {
        if (event.isCancelled())
            return;
        Player player = event.getPlayer();
        Block block = event.getClickedBlock();
        // Null when the player's hand is empty; both uses below guard against that.
        ItemStack item = event.getItem();

        if (player.getWorld() != plugin.getRenveVel())
            return; // Skip players outside renvevel
        if (player.isOp())
            return; // Admins can build everywhere
        if (player.hasPermission("renvevel.bypass.island"))
            return; // We grant builder status

        // Interact with blocks - spawn eggs
        if (block != null) {
            // When the click hits air the clicked block is null and the whole check is skipped, so
            // air clicks are never cancelled here.
            Material t = block.getType();
            plugin.debug("Interact with block: " + t.getId() + " : " + block);
            // For a held spawn egg the allowed list is not consulted. With flags.use-egg true it
            // works anywhere; otherwise only the build check decides.
            if (item != null && item.getType() == Material.MONSTER_EGG) {
                // Add flag for player to use spawn eggs
                if (!plugin.getConfig().getBoolean("flags.use-egg", false)) {
                    // With a spawn egg in hand the allowed list is ignored; with flags.use-egg
                    // unset or false, the egg is refused wherever the player cannot build.
                    if (!plugin.canBuildOnLocation(player, block.getLocation()))
                        event.setCancelled(true);
                }
            } else if (!isOnAllowedList(t) && (item == null || !isOnAllowedList(item.getType()))
                    && !plugin.canBuildOnLocation(player, block.getLocation())) {
                // Cancelled only when three things fail together. Example: with the clicked
                // block's type id in ALLOWED_ITEM_LIST, isOnAllowedList(t) is true and the click
                // passes on any island; likewise if the held item's id is listed; otherwise the
                // build check at the block decides.
                event.setCancelled(true);
            }
        }
        // Also logged when no block was clicked, in which case cancelled is whatever it was on
        // entry, which is false here.
        plugin.debug("Event :" + event.getEventName() + ", cancelled:" + event.isCancelled());
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerInteractEntity(PlayerInteractEntityEvent event) {
        if (event.isCancelled())
            return;
        Player player = event.getPlayer();
        Entity e = event.getRightClicked();

        if (player.getWorld() != plugin.getRenveVel())
            return; // Skip players outside renvevel
        if (player.isOp())
            return; // Admins can build everywhere
        if (player.hasPermission("renvevel.bypass.island"))
            return; // We grant builder status

        // Vehicles are gated by flags.use-vehicle: when true, anyone may use them anywhere in the
        // world; when false, the build check at the vehicle's location decides.
        if (e instanceof Vehicle) {
            // Add flag for player to use vehicles (minecart, boat)
            if (!plugin.getConfig().getBoolean("flags.use-vehicle", false)) {
                if (!plugin.canBuildOnLocation(player, e.getLocation()))
                    event.setCancelled(true);
            }
        } else if (e != null && !plugin.canBuildOnLocation(player, e.getLocation())) {
            // Any other right-clicked entity goes straight to the build check at the entity's
            // position, not the player's.
            event.setCancelled(true);
        }
        plugin.debug("Event :" + event.getEventName() + ", cancelled:" + event.isCancelled());
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerShearEntity(PlayerShearEntityEvent event) {
        if (event.isCancelled())
            return;
        Player player = event.getPlayer();
        Entity entity = event.getEntity();

        if (player.getWorld() != plugin.getRenveVel())
            return; // Skip players outside renvevel
        if (player.isOp())
            return; // Admins can build everywhere
        if (player.hasPermission("renvevel.bypass.island"))
            return; // We grant builder status

        // The sheared entity's location decides, so a player standing on their own island still
        // cannot shear an animal across a border.
        if (entity != null && !plugin.canBuildOnLocation(player, entity.getLocation()))
            event.setCancelled(true);
        plugin.debug("Event :" + event.getEventName() + ", cancelled:" + event.isCancelled());
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerBreakHanging(HangingBreakByEntityEvent event) {
        if (event.isCancelled())
            return;
        // Only player removers are judged; other removers leave the event untouched and produce no
        // debug line.
        if (event.getRemover() instanceof Player) {
            Player player = (Player) event.getRemover();
            Hanging entity = event.getEntity();

            if (player.getWorld() != plugin.getRenveVel())
                return; // Skip players outside renvevel
            if (player.isOp())
                return; // Admins can build everywhere
            if (player.hasPermission("renvevel.bypass.island"))
                return; // We grant builder status

            if (entity != null && !plugin.canBuildOnLocation(player, entity.getLocation()))
                event.setCancelled(true);
            plugin.debug("Event :" + event.getEventName() + ", cancelled:" + event.isCancelled());
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerBucketFill(PlayerBucketFillEvent event) {
        if (event.isCancelled())
            return;
        Player player = event.getPlayer();
        // The check uses the clicked block, which is the liquid source being picked up.
        Block block = event.getBlockClicked();

        if (player.getWorld() != plugin.getRenveVel())
            return; // Skip players outside renvevel
        if (player.isOp())
            return; // Admins can build everywhere
        if (player.hasPermission("renvevel.bypass.island"))
            return; // We grant builder status

        if (block != null && !plugin.canBuildOnLocation(player, block.getLocation()))
            event.setCancelled(true);
        plugin.debug("Event :" + event.getEventName() + ", cancelled:" + event.isCancelled());
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerBucketEmpty(PlayerBucketEmptyEvent event) {
        if (event.isCancelled())
            return;
        Player player = event.getPlayer();
        // The check uses the clicked block; the liquid itself lands on the face beside it, which
        // may lie on the other side of an island border.
        Block block = event.getBlockClicked();

        if (player.getWorld() != plugin.getRenveVel())
            return; // Skip players outside renvevel
        if (player.isOp())
            return; // Admins can build everywhere
        if (player.hasPermission("renvevel.bypass.island"))
            return; // We grant builder status

        if (block != null && !plugin.canBuildOnLocation(player, block.getLocation()))
            event.setCancelled(true);
        plugin.debug("Event :" + event.getEventName() + ", cancelled:" + event.isCancelled());
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onVehicleEnter(VehicleEnterEvent event) {
        if (event.isCancelled())
            return;
        // Non-player entrants are never blocked, though the debug line below still logs them.
        if (event.getEntered() instanceof Player) {
            Player player = (Player) event.getEntered();
            Vehicle vehicle = event.getVehicle();

            if (player.getWorld() != plugin.getRenveVel())
                return; // Skip players outside renvevel
            if (player.isOp())
                return; // Admins can build everywhere
            if (player.hasPermission("renvevel.bypass.island"))
                return; // We grant builder status

            // Same rule as right-clicking a vehicle: the flag allows entry everywhere, otherwise
            // the build check at the vehicle's location applies.
            if (vehicle != null && !plugin.getConfig().getBoolean("flags.use-vehicle", false)) {
                if (!plugin.canBuildOnLocation(player, vehicle.getLocation()))
                    event.setCancelled(true);
            }
        }
        plugin.debug("Event :" + event.getEventName() + ", cancelled:" + event.isCancelled());
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onVehicleExit(VehicleExitEvent event) {
        if (event.isCancelled())
            return;
        if (event.getExited() instanceof Player) {
            Player player = (Player) event.getExited();
            Vehicle vehicle = event.getVehicle();

            if (player.getWorld() != plugin.getRenveVel())
                return; // Skip players outside renvevel
            if (player.isOp())
                return; // Admins can build everywhere
            if (player.hasPermission("renvevel.bypass.island"))
                return; // We grant builder status

            if (vehicle != null && !plugin.getConfig().getBoolean("flags.use-vehicle", false)) {
                // Cancelling an exit keeps the player seated in the vehicle.
                if (!plugin.canBuildOnLocation(player, vehicle.getLocation()))
                    event.setCancelled(true);
            }
        }
        plugin.debug("Event :" + event.getEventName() + ", cancelled:" + event.isCancelled());
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onVehicleDamage(VehicleDamageEvent event) {
        if (event.isCancelled())
            return;
        // Only damage dealt by a player is judged; other attackers, including no attacker, pass
        // and are not logged.
        if (event.getAttacker() instanceof Player) {
            Player player = (Player) event.getAttacker();
            Vehicle vehicle = event.getVehicle();

            if (player.getWorld() != plugin.getRenveVel())
                return; // Skip players outside renvevel
            if (player.isOp())
                return; // Admins can build everywhere
            if (player.hasPermission("renvevel.bypass.island"))
                return; // We grant builder status

            if (vehicle != null && !plugin.getConfig().getBoolean("flags.use-vehicle", false)) {
                if (!plugin.canBuildOnLocation(player, vehicle.getLocation()))
                    event.setCancelled(true);
            }
            plugin.debug("Event :" + event.getEventName() + ", cancelled:" + event.isCancelled());
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerPortal(PlayerPortalEvent event) {
        if (event.isCancelled())
            return;

        Player player = event.getPlayer();

        if (player.getWorld() != plugin.getRenveVel())
            return; // Skip players outside renvevel
        if (player.isOp())
            return; // Admins can build everywhere
        if (player.hasPermission("renvevel.bypass.island"))
            return; // We grant builder status

        // The check uses the location the player is leaving, so where the portal leads plays no
        // part.
        if (!plugin.getConfig().getBoolean("flags.use-portal", false)
                && !plugin.canBuildOnLocation(player, event.getFrom()))
            event.setCancelled(true);

        plugin.debug("Event :" + event.getEventName() + ", cancelled:" + event.isCancelled());
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerPickupItemEvent(PlayerPickupItemEvent event) {
        if (event.isCancelled())
            return;

        Player player = event.getPlayer();
        Item item = event.getItem();

        if (player.getWorld() != plugin.getRenveVel())
            return; // Skip players outside renvevel
        if (player.isOp())
            return; // Admins can build everywhere
        if (player.hasPermission("renvevel.bypass.island"))
            return; // We grant builder status

        // The item's own location is checked, so items lying on another island are refused even if
        // the player stands on their own land.
        if (item != null && !plugin.getConfig().getBoolean("flags.item-pickup", false)
                && !plugin.canBuildOnLocation(player, item.getLocation()))
            event.setCancelled(true);

        plugin.debug("Event :" + event.getEventName() + ", cancelled:" + event.isCancelled());
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onProjectileLaunchEvent(ProjectileLaunchEvent event) {
        if (event.isCancelled())
            return;

        // Only throws by players are considered, and only thrown potions are gated; arrows,
        // snowballs and other projectiles pass.
        if (event.getEntity().getShooter() instanceof Player) {
            Player player;

            if (event.getEntity() instanceof ThrownPotion) {
                player = (Player) event.getEntity().getShooter();

                if (player.getWorld() != plugin.getRenveVel())
                    return; // Skip players outside renvevel
                if (player.isOp())
                    return; // Admins can build everywhere
                if (player.hasPermission("renvevel.bypass.island"))
                    return; // We grant builder status

                // The build check is made at the thrower's position, not where the potion lands.
                if (player != null && !plugin.getConfig().getBoolean("flags.potion-throw", false)
                        && !plugin.canBuildOnLocation(player, player.getLocation())) {
                    event.setCancelled(true);
                }
            }
        }
        // Logged for every launch that was not already cancelled, including non-player and
        // non-potion projectiles.
        plugin.debug("Event :" + event.getEventName() + ", cancelled:" + event.isCancelled());
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        if (event.isCancelled())
            return;

        Entity target = event.getEntity();

        // Stays null unless the damage comes straight from a player or from a snowball, arrow or
        // fishing hook a player shot; any other damager leaves the event untouched.
        Player attacker = null;
        if (event.getDamager() instanceof Player) {
            attacker = (Player) event.getDamager();
        } else if ((event.getDamager() instanceof Snowball) || (event.getDamager() instanceof Arrow)
                || (event.getDamager() instanceof Fish)) {
            if (((Projectile) event.getDamager()).getShooter() instanceof Player)
                attacker = (Player) ((Projectile) event.getDamager()).getShooter();
        }

        if (target != null && attacker != null) {
            plugin.debug("Attacker: " + attacker + ", Target: " + target);
            // Only the attacker's world is checked; the target's world is not consulted.
            if (attacker.getWorld() != plugin.getRenveVel())
                return; // Skip players outside renvevel
            if (attacker.isOp())
                return; // Admins can build everywhere
            // Damage uses its own bypass permission, separate from renvevel.bypass.island.
            if (attacker.hasPermission("renvevel.bypass.damage"))
                return; // We grant damage status

            // PvP is decided by flags.pvp alone, with no build check: while it is false, every
            // player-on-player hit in the world is cancelled, on any island.
            if (target instanceof Player) {
                if (!plugin.getConfig().getBoolean("flags.pvp", false))
                    event.setCancelled(true);
            } else if (target instanceof Monster || target instanceof WaterMob) {
                // Cancelled only when both hold: the attacker cannot build at the target and
                // flags.kill-monster is false. Example: with kill-monster true, monsters and water
                // mobs may be hit anywhere.
                if (!plugin.canBuildOnLocation(attacker, target.getLocation())
                        && !plugin.getConfig().getBoolean("flags.kill-monster", false))
                    event.setCancelled(true);
            } else if (target instanceof Animals || target instanceof NPC) {
                // Same rule for animals and NPCs under flags.kill-animals; targets of any other
                // type are not checked.
                if (!plugin.canBuildOnLocation(attacker, target.getLocation())
                        && !plugin.getConfig().getBoolean("flags.kill-animals", false))
                    event.setCancelled(true);
            }
        }
        plugin.debug("Event :" + event.getEventName() + ", cancelled:" + event.isCancelled());
    }

    /**
     * Linear scan comparing the material's numeric id against each list entry; a null or empty
     * list, or no matching entry, gives false.
     */
    private boolean isOnAllowedList(Material t) {
        // Null check
        if (Config.ALLOWED_ITEM_LIST != null && !Config.ALLOWED_ITEM_LIST.isEmpty()) {
            // Check the allowed list
            for (Integer blockId : Config.ALLOWED_ITEM_LIST) {
                // Null entries are skipped, since comparing a null Integer with an int would unbox
                // it and throw.
                if (blockId != null) {
                    // Integer compared with an int unboxes, so this is a numeric comparison, not a
                    // reference comparison.
                    if (blockId == t.getId()) {
                        plugin.debug("Is no allowed list: " + t.getId());
                        return true;
                    }
                }
            }
        }
        // Logged on every miss, including when the list is null or empty.
        plugin.debug("Is not on allowed list: " + t.getId());
        return false;
    }

}
