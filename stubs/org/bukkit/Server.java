// Stand-in for a Minecraft server, not a real one: it holds two worlds, starts the plug-in that
// plugin.yml names, and turns player actions typed at the console into events.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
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
import org.bukkit.event.Event;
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
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Bukkit's Server is an interface the running server implements; this class is built with new and
 * loads and enables the plug-in itself.
 */
public class Server {
    static final String USAGE = "usage: <player> op | perm <permission> | world <world name>"
            + " | break|place|shear|hanging|fill|empty|enter|exit|hitvehicle|portal|pickup <x> <z>"
            + " | interact <x> <z> <block material> [<held material>] | entity <x> <z> <kind>"
            + " | launch <x> <z> potion|arrow|snowball | attack <x> <z> <kind> [arrow|snowball|fish]"
            + "; kinds: player, monster, watermob, animal, npc, vehicle";

    /** What stands behind an entity: its place, its shooter and, for a player, name, op and permissions. */
    private static class Body implements InvocationHandler {
        final Class<? extends Entity> kind;
        final Entity shooter;
        final String name;
        final Set<String> permissions = new HashSet<>();
        final Entity entity;
        Location at;
        boolean op;

        Body(Class<? extends Entity> kind, Location at, Entity shooter, String name) {
            this.kind = kind;
            this.at = at;
            this.shooter = shooter;
            this.name = name;
            this.entity = (Entity) Proxy.newProxyInstance(kind.getClassLoader(), new Class<?>[] {kind}, this);
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            switch (method.getName()) {
                case "getLocation": return at;
                case "getWorld": return at.getWorld();
                case "getShooter": return shooter;
                case "getName": return name;
                case "isOp": return op;
                // Only permissions added with perm count; op grants none here, whereas Bukkit
                // grants ops every permission whose default is op.
                case "hasPermission": return permissions.contains(args[0]);
                case "toString": return name != null ? name : kind.getSimpleName() + " at " + at;
                // Every other call, equals and hashCode included, throws
                // UnsupportedOperationException, while Bukkit's entities implement their whole
                // interface.
                default: throw new UnsupportedOperationException(method.getName());
            }
        }
    }

    private final Map<String, World> worlds = new HashMap<>();
    private final Map<String, Body> players = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager();

    /** Starts the plug-in that plugin.yml names, with its data folder under dir/plugins. */
    public Server(File dir) throws ReflectiveOperationException {
        worlds.put("world", new World("world"));
        worlds.put("renvevel", new World("renvevel"));
        FileConfiguration description = new FileConfiguration(
                Server.class.getClassLoader().getResourceAsStream("plugin.yml"));
        String name = (String) description.get("name");
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"))
                .getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(dir, "plugins/" + name));
        // Only onEnable runs; Bukkit's loader calls onLoad before it.
        plugin.onEnable();
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /** Makes an entity of the kind at the location, shot by the shooter when it is a projectile. */
    public <T extends Entity> T spawn(Class<T> kind, Location at, Entity shooter) {
        return kind.cast(new Body(kind, at, shooter, null).entity);
    }

    /** Carries out one console line and returns what it prints. */
    public String run(String line) {
        Event event;
        try {
            event = parse(line.trim().split("\\s+"));
        } catch (RuntimeException e) {
            return USAGE;
        }
        if (event == null)
            return "ok";
        pluginManager.callEvent(event);
        return event.getEventName() + " cancelled=" + event.isCancelled();
    }

    /** The event for an action, or null for a line that only sets up the player. */
    private Event parse(String[] words) {
        // Unlike Bukkit's online players, these are made on first mention, in renvevel at 0,64,0,
        // and kept, so op, perm and world settings carry over to later lines.
        Body body = players.computeIfAbsent(words[0],
                name -> new Body(Player.class, new Location(getWorld("renvevel"), 0, 64, 0), null, name));
        Player player = (Player) body.entity;
        switch (words[1]) {
            case "op":
                body.op = true;
                return null;
            case "perm":
                body.permissions.add(words[2]);
                return null;
            case "world":
                body.at = new Location(Objects.requireNonNull(getWorld(words[2])), 0, 64, 0);
                return null;
            default:
        }
        // The player, and what it acts on, stand at x, 64, z.
        Location at = new Location(player.getWorld(), Integer.parseInt(words[2]), 64, Integer.parseInt(words[3]));
        Block block = new Block(Material.GRASS, at);
        body.at = at;
        switch (words[1]) {
            case "break": return new BlockBreakEvent(block, player);
            case "place": return new BlockPlaceEvent(block, player);
            case "shear": return new PlayerShearEntityEvent(player, spawn(Animals.class, at, null));
            case "hanging": return new HangingBreakByEntityEvent(spawn(Hanging.class, at, null), player);
            case "fill": return new PlayerBucketFillEvent(player, block);
            case "empty": return new PlayerBucketEmptyEvent(player, block);
            case "enter": return new VehicleEnterEvent(spawn(Vehicle.class, at, null), player);
            case "exit": return new VehicleExitEvent(spawn(Vehicle.class, at, null), player);
            case "hitvehicle": return new VehicleDamageEvent(spawn(Vehicle.class, at, null), player);
            case "portal": return new PlayerPortalEvent(player, at);
            case "pickup": return new PlayerPickupItemEvent(player, spawn(Item.class, at, null));
            case "interact":
                ItemStack held = words.length > 5 ? new ItemStack(Material.valueOf(words[5])) : null;
                return new PlayerInteractEvent(player, held, new Block(Material.valueOf(words[4]), at));
            case "entity": return new PlayerInteractEntityEvent(player, spawn(kind(words[4]), at, null));
            case "launch": return new ProjectileLaunchEvent((Projectile) spawn(kind(words[4]), at, player));
            case "attack":
                Entity damager = words.length > 5 ? (Projectile) spawn(kind(words[5]), at, player) : player;
                return new EntityDamageByEntityEvent(damager, spawn(kind(words[4]), at, null));
            default: throw new IllegalArgumentException(words[1]);
        }
    }

    private static Class<? extends Entity> kind(String name) {
        switch (name) {
            case "player": return Player.class;
            case "monster": return Monster.class;
            case "watermob": return WaterMob.class;
            case "animal": return Animals.class;
            case "npc": return NPC.class;
            case "vehicle": return Vehicle.class;
            case "potion": return ThrownPotion.class;
            case "arrow": return Arrow.class;
            case "snowball": return Snowball.class;
            case "fish": return Fish.class;
            default: throw new IllegalArgumentException(name);
        }
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%n");
        Server server = new Server(new File("."));
        System.out.println(USAGE);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null;)
            if (!line.trim().isEmpty())
                System.out.println(server.run(line));
    }
}
