package me.teleport.session;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import me.teleport.main.Main;
import net.md_5.bungee.api.ChatColor;

import org.bukkit.Location;
import org.bukkit.StandInServer;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test starts as the server does: the stand-in server loads the plug-in through plugin.yml.
 * The default countdown is 3 seconds: the jump comes on tick 61.
 */
class PlayerTeleportTest {
	/**
	 * Location.toString forms of the two join positions, used to prove that a player did or did
	 * not move.
	 */
	static final String ALEX_START = "world 0.5, 64.0, 0.5", SAM_START = "world 100.5, 70.0, -20.5";
	/**
	 * JUnit gives each test a new empty directory, so every start copies config.yml and
	 * messages.yml anew.
	 */
	@TempDir
	File folder;
	World world;
	Player alex, sam;

	@BeforeEach
	void start() throws Exception {
		StandInServer.start(folder);
		world = StandInServer.createWorld("world");
		alex = StandInServer.join("Alex", new Location(world, 0.5, 64, 0.5), false);
		sam = StandInServer.join("Sam", new Location(world, 100.5, 70, -20.5), false);
	}

	/**
	 * Writes a YAML file under the data folder, creating parent folders such as Warps or
	 * PlayersData first.
	 */
	void write(String path, String yaml) throws Exception {
		File file = new File(folder, path);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), yaml);
	}

	/**
	 * Joins everything the player was sent, one entry per line, and strips color codes so
	 * assertions can match plain text.
	 */
	static String sent(Player player) {
		return ChatColor.stripColor(String.join("\n", player.sent));
	}

	/**
	 * A location as warp, spawn and home files store it; the tests expect it to load as "world
	 * 10.0, 65.0, -5.0" with yaw 90.
	 */
	static final String PLACE = "World: world\nX: 10\nY: 65\nZ: -5\nYaw: 90\nPitch: 0\n";

	@Test
	void enableWritesAndReadsTheSettings() throws Exception {
		assertTrue(new File(folder, "messages.yml").exists());
		assertEquals("§6[Teleport+] §r", Main.prefix);
		assertEquals(3, Main.delaySeconds);
		assertEquals(20, Main.serverInfo.get("Version"));
		File config = new File(folder, "config.yml");
		// Editing the copied config and starting again shows that onEnable rereads config.yml,
		// since saveDefaultConfig keeps an existing file.
		Files.writeString(config.toPath(), Files.readString(config.toPath()).replace("Second: 3", "Second: 1"));
		// The version is changed only around start because onEnable reads it there; restoring it
		// keeps later starts at 1.20.4. Parsing 1.7.10 yields 7.
		StandInServer.version = "1.7.10-R0.1-SNAPSHOT";
		StandInServer.start(folder);
		StandInServer.version = "1.20.4-R0.1-SNAPSHOT";
		assertEquals(1, Main.delaySeconds);
		assertEquals(7, Main.serverInfo.get("Version"));
	}

	@Test
	void tpaMovesTheRequesterOntoTheAccepterAfterTheCountdown() {
		// new String gives an object distinct from the literal, so comparing the type with ==
		// instead of equals would fail here.
		new PlayerTeleport(sam).addRequest(alex, new String("TPA"));
		// Adding and accepting through two separate PlayerTeleport objects for Sam means the
		// pending request must be kept beyond a single instance.
		new PlayerTeleport(sam).acceptRequest();
		StandInServer.advance(60);
		assertEquals(ALEX_START, alex.getLocation().toString());
		// Checking after 60 ticks and again after one more pins the jump to that single tick.
		StandInServer.advance(1);
		assertEquals(SAM_START, alex.getLocation().toString());
		assertTrue(sent(alex).contains("Sam accepted the teleport request."));
	}

	@Test
	void tpahereMovesTheAccepterOntoTheRequester() {
		// TPAHERE reverses who moves: Sam lands on Alex's start, while the acceptance message
		// still goes to Alex.
		new PlayerTeleport(sam).addRequest(alex, new String("TPAHERE"));
		new PlayerTeleport(sam).acceptRequest();
		StandInServer.advance(61);
		assertEquals(ALEX_START, sam.getLocation().toString());
		assertTrue(sent(alex).contains("Sam accepted the teleport request."));
	}

	@Test
	void acceptWithoutRequestMovesNobody() {
		PlayerTeleport teleport = new PlayerTeleport(sam);
		// Accepts twice with nothing pending, first before any request and then after one is added
		// and removed; each attempt must send the refusal.
		teleport.acceptRequest();
		teleport.addRequest(alex, "TPA");
		teleport.removeRequest();
		teleport.acceptRequest();
		StandInServer.advance(100);
		// With limit -1 the split keeps trailing empty pieces, so pieces minus one counts the
		// occurrences exactly; 2 means one refusal per failed accept.
		assertEquals(2, sent(sam).split("You have no pending teleport request.", -1).length - 1);
		assertEquals(ALEX_START, alex.getLocation().toString());
		assertEquals(SAM_START, sam.getLocation().toString());
	}

	@Test
	void warpMovesToTheWarpFileAndRefusesPathsOutsideWarps() throws Exception {
		// The file name hub is the key passed to teleportToWarp, while the Name field Hub is what
		// the message shows.
		write("Warps/hub.yml", "Name: Hub\n" + PLACE);
		new PlayerTeleport(alex).teleportToWarp("hub");
		StandInServer.advance(61);
		assertEquals("world 10.0, 65.0, -5.0", alex.getLocation().toString());
		assertEquals(90, alex.getLocation().getYaw());
		assertTrue(sent(alex).contains("Teleported to the warp Hub."));
		// "../config" would reach config.yml outside Warps; the exception must come from the call
		// itself, before any countdown.
		assertThrows(IllegalArgumentException.class, () -> new PlayerTeleport(sam).teleportToWarp("../config"));
	}

	@Test
	void spawnMovesToSpawnFile() throws Exception {
		// spawn.yml sits at the top of the data folder, holding the location keys with no section
		// around them.
		write("spawn.yml", PLACE);
		new PlayerTeleport(alex).teleportToSpawnCountdown();
		StandInServer.advance(61);
		assertEquals("world 10.0, 65.0, -5.0", alex.getLocation().toString());
		assertTrue(sent(alex).contains("Teleported to spawn."));
	}

	@Test
	void homesAreListedFoundAndReached() throws Exception {
		PlayerTeleport teleport = new PlayerTeleport(alex);
		// Before the player's file exists, the list is empty rather than null or an error.
		assertEquals(List.of(), teleport.listHomes());
		// Builds PlayersData/<uuid>.yml with a Homes section: base with a full location, farm with
		// only World; "(?m)^" puts four spaces before each line of PLACE.
		write("PlayersData/" + alex.getUniqueId() + ".yml",
				"Homes:\n  base:\n" + PLACE.replaceAll("(?m)^", "    ") + "  farm:\n    World: world\n");
		// farm is listed and found though it has no coordinates, so neither call needs them; the
		// order follows the file.
		assertEquals(List.of("base", "farm"), teleport.listHomes());
		assertTrue(teleport.hasHome("farm"));
		assertFalse(teleport.hasHome("mine"));
		teleport.teleportHomeCountdown("base");
		StandInServer.advance(61);
		assertEquals("world 10.0, 65.0, -5.0", alex.getLocation().toString());
		assertTrue(sent(alex).contains("Teleported to your home base."));
	}

	@Test
	void homeLimitComesFromOperatorOrHighestPermission() {
		// An operator gets 10; Kim holds amounts 3 and 5 and gets the higher 5, with
		// teleport.other ignored; a player with neither gets 1.
		assertEquals(10, new PlayerTeleport(StandInServer.join("Op", alex.getLocation(), true)).getHomeLimit());
		assertEquals(5, new PlayerTeleport(StandInServer.join("Kim", alex.getLocation(), false,
				"teleport.home.amount.3", "teleport.home.amount.5", "teleport.other")).getHomeLimit());
		assertEquals(1, new PlayerTeleport(alex).getHomeLimit());
	}

	@Test
	void backReturnsToWhereTheJumpStarted() {
		PlayerTeleport teleport = new PlayerTeleport(alex);
		// Before any countdown there is nothing to return to, and no countdown starts.
		teleport.teleportToLastLocation();
		assertTrue(sent(alex).contains("There is no last location to return to."));
		assertFalse(teleport.isTeleporting());
		// Moves Alex to Sam on tick 61 and records Alex's start as the place to return to.
		teleport.startTeleportCountdown(sam, "TPA");
		StandInServer.advance(61);
		// The return trip runs its own full countdown: at 60 ticks Alex is still on Sam's spot, at
		// 61 he is back at his start.
		teleport.teleportToLastLocation();
		StandInServer.advance(60);
		assertEquals(SAM_START, alex.getLocation().toString());
		StandInServer.advance(1);
		assertEquals(ALEX_START, alex.getLocation().toString());
	}

	@Test
	void cancelOrQuitStopsTheCountdown() {
		PlayerTeleport teleport = new PlayerTeleport(alex);
		teleport.startTeleportCountdown(sam, "TPA");
		// Sam's own countdown runs alongside Alex's and both must stop: Alex's through
		// cancelTeleport, Sam's through quitting.
		new PlayerTeleport(sam).teleportToLocation(new Location(world, 10, 64, 10));
		// 21 ticks is one second into both countdowns, so they are still running.
		StandInServer.advance(21);
		assertTrue(teleport.isTeleporting());
		teleport.cancelTeleport();
		StandInServer.quit(sam);
		StandInServer.advance(100);
		assertEquals(ALEX_START, alex.getLocation().toString());
		assertEquals(SAM_START, sam.getLocation().toString());
		assertFalse(teleport.isTeleporting());
		assertFalse(PlayerTeleport.isPlayerTeleporting(sam));
	}

	@Test
	void lastPositionIsWhereTheLastCountdownBegan() {
		// null before any countdown has begun.
		assertNull(new PlayerTeleport(alex).getLastPosition());
		new PlayerTeleport(alex).teleportToLocation(new Location(world, 10, 64, 10));
		// Starting a countdown is enough: the start is recorded at once as x_y_z, 0.5_64.0_0.5,
		// and is seen through a new instance and the static lookup alike.
		assertEquals("0.5_64.0_0.5", new PlayerTeleport(alex).getLastPosition());
		assertEquals("0.5_64.0_0.5", PlayerTeleport.getLastPositionOf(alex));
	}

	@Test
	void countdownShowsTitlesBarAndSoundsOrChat() throws Exception {
		new PlayerTeleport(alex).startTeleportCountdown(sam, "TPA");
		StandInServer.advance(61);
		// The bar has four parts for the three-second countdown: one filled on the first step and
		// all four at the end, just before the final title.
		assertTrue(sent(alex).contains("title: Teleport+\nchat: [Teleport+] Sam accepted the teleport request.\n"
				+ "sound: BLOCK_NOTE_BLOCK_HAT\naction bar: =---\nsubtitle: Teleporting in 3..."));
		assertTrue(sent(alex).endsWith("action bar: ====\ntitle: Teleport+\nsubtitle: Teleported!"));
		// With titles off, the countdown text goes to chat instead, and no title or subtitle line
		// appears at all.
		Main.titlesEnabled = false;
		new PlayerTeleport(sam).teleportToLocation(new Location(world, 10, 64, 10));
		StandInServer.advance(61);
		assertTrue(sent(sam).contains("action bar: =---\nchat: [Teleport+] Teleporting in 3..."));
		assertFalse(sent(sam).contains("title"));
		// Re-enabling as 1.7.10 restores titlesEnabled from config, yet the output is chat only
		// with no action bar or subtitle, so minor version 7 turns those off.
		StandInServer.version = "1.7.10-R0.1-SNAPSHOT";
		StandInServer.start(folder);
		StandInServer.version = "1.20.4-R0.1-SNAPSHOT";
		new PlayerTeleport(alex).teleportToLocation(new Location(world, 10, 64, 10));
		// Clearing after the call drops what starting the countdown sent, so the checks cover only
		// the ticks.
		alex.sent.clear();
		StandInServer.advance(61);
		assertTrue(sent(alex).contains("chat: [Teleport+] Teleporting in 1...\n"));
		assertTrue(sent(alex).endsWith("chat: [Teleport+] Teleported!"));
		assertFalse(sent(alex).contains("action bar") || sent(alex).contains("subtitle"));
	}

	@Test
	void particlesDrawTheChosenShape() {
		new PlayerTeleport(alex).teleportToLocation(new Location(world, 10, 64, 10));
		// The default shape gives 60 particles at 3 heights: three rings of 20, as
		// TripleCircleParticles draws them.
		assertEquals(60, world.particles.size());
		assertEquals(3, world.particles.stream().map(Location::getY).distinct().count());
		world.particles.clear();
		// Setting Particle.Model on the live config takes effect at the next countdown without
		// re-enabling. Halo draws at 2.2 above the feet: Sam at y 70 gives 72.2.
		Main.getInstance().getConfig().set("Particle.Model", "Halo");
		new PlayerTeleport(sam).teleportToLocation(new Location(world, 10, 64, 10));
		assertEquals(20, world.particles.size());
		assertTrue(world.particles.stream().allMatch(at -> at.getY() > 72));
		world.particles.clear();
		// With particlesEnabled false, starting a countdown draws nothing.
		Main.particlesEnabled = false;
		new PlayerTeleport(alex).teleportToLocation(new Location(world, 10, 64, 10));
		assertEquals(0, world.particles.size());
	}

	@Test
	void hostileMobNearbyLengthensTheCountdown() {
		// One monster 4.5 blocks from Alex along x, the other 20 blocks from Sam along x, so the
		// check's reach lies between the two.
		StandInServer.spawnMonster(new Location(world, 5, 64, 0.5));
		StandInServer.spawnMonster(new Location(world, 120.5, 70, -20.5));
		new PlayerTeleport(alex).teleportToLocation(new Location(world, 10, 64, 10));
		new PlayerTeleport(sam).teleportToLocation(new Location(world, 10, 64, 10));
		// Sam arrives on the usual tick 61, while Alex, warned, still waits after 100; the next
		// tick moves him, so a nearby monster stretches the countdown to 101 ticks.
		StandInServer.advance(100);
		assertEquals(ALEX_START, alex.getLocation().toString());
		assertTrue(sent(alex).contains("Hostile mobs are nearby"));
		assertFalse(sent(sam).contains("Hostile mobs are nearby"));
		assertEquals("world 10.0, 64.0, 10.0", sam.getLocation().toString());
		StandInServer.advance(1);
		assertEquals("world 10.0, 64.0, 10.0", alex.getLocation().toString());
	}
}
