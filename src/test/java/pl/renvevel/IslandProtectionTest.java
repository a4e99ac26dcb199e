/*
 * Each test writes a config.yml giving Alice an island centred at 0,0, starts the plug-in through
 * the console-driven Server and types player action lines, then checks whether each resulting
 * event ends cancelled. cancelled reads that flag from the printed result, and ownIslandOnly pairs
 * a refused Bob with an allowed Alice at one spot. Other settings are passed to start, so a test
 * needing several settings starts several servers.
 */
package pl.renvevel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.entity.Hanging;
import org.bukkit.entity.Monster;
import org.bukkit.event.hanging.HangingBreakByEntityEvent;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Starts the plug-in as the stand-in server does and types actions; Alice's island is at 0,0. */
public class IslandProtectionTest {

    /**
     * JUnit makes a new folder before each test, so each server reads only the config written
     * during that test.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** A server whose settings give Alice an island at 0,0, and the given settings. */
    private Server start(String settings) throws Exception {
        // Server puts the data folder at dir/plugins/<name from plugin.yml>, so this path assumes
        // plugin.yml names the plug-in RenveVel.
        File config = new File(dir.getRoot(), "plugins/RenveVel/config.yml");
        config.getParentFile().mkdirs();
        // Files.write replaces any earlier file, so a second start in the same test sees only its
        // own settings; the extra settings follow a newline as further top-level YAML keys.
        Files.write(config.toPath(), ("islands: {Alice: {x: 0, z: 0}}\n" + settings).getBytes());
        return new Server(dir.getRoot());
    }

    /** Whether the event of the console line ends cancelled. */
    private static boolean cancelled(Server server, String line) {
        String printed = server.run(line);
        // The usage text for a bad line and ok for a set-up line both fail this match, so a
        // mistyped action fails with the printed text as its message.
        assertTrue(printed, printed.matches("\\w+Event cancelled=(true|false)"));
        return printed.endsWith("true");
    }

    /** Bob is refused on Alice's island; Alice is allowed. */
    private static void ownIslandOnly(Server server, String action) {
        // Bob has no islands entry, so canBuildOnLocation gives false for him at any spot.
        assertTrue(action, cancelled(server, "Bob " + action));
        assertFalse(action, cancelled(server, "Alice " + action));
    }

    @Test
    public void blockBreak() throws Exception {
        // With the default island-size of 100 the half is 50, so 10,10 lies well inside Alice's
        // island.
        ownIslandOnly(start(""), "break 10 10");
    }

    @Test
    public void blockPlace() throws Exception {
        ownIslandOnly(start(""), "place 10 10");
    }

    @Test
    public void blockInteraction() throws Exception {
        // The Material stub gives CHEST id 54 and WORKBENCH id 58, so a clicked chest or a held
        // workbench lets Bob through.
        Server server = start("allowed-items: [54, 58]");
        ownIslandOnly(server, "interact 10 10 GRASS");
        assertFalse(cancelled(server, "Bob interact 10 10 CHEST"));
        assertFalse(cancelled(server, "Bob interact 10 10 GRASS WORKBENCH"));
    }

    @Test
    public void entityRightClick() throws Exception {
        ownIslandOnly(start(""), "entity 10 10 animal");
    }

    @Test
    public void shearing() throws Exception {
        ownIslandOnly(start(""), "shear 10 10");
    }

    @Test
    public void hangingBreak() throws Exception {
        Server server = start("");
        ownIslandOnly(server, "hanging 10 10");
        // Broken by something other than a player: passes
        Location at = new Location(server.getWorld("renvevel"), 10, 64, 10);
        // Built by hand because the console's hanging action always makes the typing player the
        // remover.
        HangingBreakByEntityEvent event = new HangingBreakByEntityEvent(
                server.spawn(Hanging.class, at, null), server.spawn(Monster.class, at, null));
        server.getPluginManager().callEvent(event);
        assertFalse(event.isCancelled());
    }

    @Test
    public void buckets() throws Exception {
        Server server = start("");
        ownIslandOnly(server, "fill 10 10");
        ownIslandOnly(server, "empty 10 10");
    }

    @Test
    public void vehicles() throws Exception {
        Server server = start("");
        ownIslandOnly(server, "enter 10 10");
        ownIslandOnly(server, "exit 10 10");
        ownIslandOnly(server, "hitvehicle 10 10");
    }

    @Test
    public void portals() throws Exception {
        ownIslandOnly(start(""), "portal 10 10");
    }

    @Test
    public void itemPickup() throws Exception {
        ownIslandOnly(start(""), "pickup 10 10");
    }

    @Test
    public void potionThrowsButNeverArrows() throws Exception {
        Server server = start("");
        ownIslandOnly(server, "launch 10 10 potion");
        assertFalse(cancelled(server, "Bob launch 10 10 arrow"));
    }

    @Test
    public void attacks() throws Exception {
        Server server = start("");
        ownIslandOnly(server, "attack 10 10 monster");
        assertTrue(cancelled(server, "Alice attack 10 10 player")); // PvP, even on her own island
        assertFalse(cancelled(server, "Bob attack 10 10 vehicle")); // other kinds are never cancelled
        for (String shot : new String[] {"arrow", "snowball", "fish"})
            assertTrue(shot, cancelled(server, "Bob attack 10 10 monster " + shot));
    }

    @Test
    public void eachFlagLiftsItsOwnCheck() throws Exception {
        // Each pair is a key under flags and an action Bob is refused without it; use-vehicle,
        // kill-monster and kill-animals each cover more than one action.
        String[][] cases = {{"use-egg", "interact 10 10 GRASS MONSTER_EGG"},
            {"use-vehicle", "entity 10 10 vehicle"}, {"use-vehicle", "enter 10 10"},
            {"use-vehicle", "exit 10 10"}, {"use-vehicle", "hitvehicle 10 10"},
            {"use-portal", "portal 10 10"}, {"item-pickup", "pickup 10 10"},
            {"potion-throw", "launch 10 10 potion"}, {"pvp", "attack 10 10 player"},
            {"kill-monster", "attack 10 10 monster"}, {"kill-monster", "attack 10 10 watermob"},
            {"kill-animals", "attack 10 10 animal"}, {"kill-animals", "attack 10 10 npc"}};
        for (String[] flag : cases) {
            assertTrue(flag[1], cancelled(start(""), "Bob " + flag[1]));
            Server flagged = start("flags: {" + flag[0] + ": true}");
            assertFalse(flag[1], cancelled(flagged, "Bob " + flag[1]));
            // Breaking stays refused with the flag on, so each flag lifts only its own check.
            assertTrue(flag[0], cancelled(flagged, "Bob break 10 10"));
        }
    }

    @Test
    public void otherWorldsOpsAndBypassPermissionsPass() throws Exception {
        Server server = start("");
        server.run("Bob world world");
        assertFalse(cancelled(server, "Bob break 10 10"));
        server.run("Carol op");
        assertFalse(cancelled(server, "Carol break 10 10"));
        // This permission lifts the island checks but not the attack check; Erin's permission
        // below does the reverse.
        server.run("Dave perm renvevel.bypass.island");
        assertFalse(cancelled(server, "Dave break 10 10"));
        assertTrue(cancelled(server, "Dave attack 10 10 monster"));
        server.run("Erin perm renvevel.bypass.damage");
        assertFalse(cancelled(server, "Erin attack 10 10 monster"));
        assertTrue(cancelled(server, "Erin break 10 10"));
    }

    @Test
    public void islandEdge() throws Exception {
        Server server = start("");
        // Half of the default size 100 is 50: at 50,-50 both distances are exactly 50 and allowed,
        // while 51 on either axis is out.
        assertFalse(cancelled(server, "Alice break 50 -50"));
        assertTrue(cancelled(server, "Alice break 51 0"));
        assertTrue(cancelled(server, "Alice break 0 -51"));
    }
}
