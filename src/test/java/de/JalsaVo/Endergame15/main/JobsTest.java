/*
 * Drives the plug-in end to end by feeding console lines to a Server that prints what each player
 * sees, then checks that printed text and the YAML files under plugins/JalsaVo. Before each test
 * the plugins folder is wiped and a new Server loads and enables the plug-in, so no saved config
 * or settings carry over. Alice and Bob then join as plain players and Olga as the only op. run
 * returns only the output its own lines added, and write and read edit the saved files directly so
 * that reload and saving can be checked.
 */
package de.JalsaVo.Endergame15.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.yaml.snakeyaml.Yaml;

/** The jobs of the plug-in as the stand-in server loads it, each from an empty plugins/ folder. */
class JobsTest {
	/**
	 * Collects everything the server prints; run compares its length before and after to cut out
	 * one step's output.
	 */
	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	private Server server;

	@BeforeEach
	void start() throws Exception {
		if (Files.exists(Paths.get("plugins"))) {
			try (Stream<Path> files = Files.walk(Paths.get("plugins"))) {
				// Reverse order puts each path ahead of its parent folder, so the contents are
				// deleted before the folder, which File.delete needs to be empty.
				files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
		// Autoflush makes each printed line reach bytes at once, and the constructor already loads
		// and enables the plug-in, which is why the first test finds the Enabled line at the very
		// start.
		server = new Server(new PrintStream(bytes, true, "UTF-8"));
		// Bob stands far from the others and Olga apart again, so each teleport line shows whose
		// spot was the target, e.g. Alice moved to Bob prints world 100.0 64.0 -20.0.
		run("join Alice world 0 64 0", "join Bob world 100 64 -20", "join Olga world -7 70 3 op");
	}

	/** Runs console lines and returns what they printed. */
	private String run(String... lines) throws Exception {
		int before = bytes.toString("UTF-8").length();
		for (String line : lines) {
			server.run(line);
		}
		String out = bytes.toString("UTF-8").substring(before);
		// Server.run catches a line it cannot carry out, including an exception from the plug-in,
		// and prints it as an error: line instead of throwing, so this check is what fails the
		// test on such a line.
		assertFalse(out.contains("error:"), out);
		return out;
	}

	private static void shows(String out, String... lines) {
		for (String line : lines) {
			// A substring match, so a line can be checked by its start alone, as with Olga wants.
			assertTrue(out.contains(line), "missing " + line + " in\n" + out);
		}
	}

	private static String read(String file) throws Exception {
		return new String(Files.readAllBytes(Paths.get("plugins/JalsaVo", file)), StandardCharsets.UTF_8);
	}

	private static void write(String file, String text) throws Exception {
		// Settings is created too, so userdata.dat can be written before the plug-in has made that
		// folder.
		Files.createDirectories(Paths.get("plugins/JalsaVo/Settings"));
		Files.write(Paths.get("plugins/JalsaVo", file), text.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	void enableWritesEveryDefaultAndDisableIsLogged() throws Exception {
		assertTrue(bytes.toString("UTF-8").startsWith("[JalsaVo] Enabled"));
		// Compares parsed YAML, so key order, quoting and layout of the saved file don't matter;
		// the cast selects the Object overload of assertEquals.
		assertEquals((Object) new Yaml().load(getClass().getResourceAsStream("/config.yml")), new Yaml().load(read("config.yml")));
		server.stop();
		shows(bytes.toString("UTF-8"), "[JalsaVo] Disabled");
	}

	@Test
	void requestReachesTheTarget() throws Exception {
		shows(run("Alice /tpa Bob"), "[Alice] [TPA] Your request was sent to Bob.", "[Bob] [TPA] Alice wants to teleport to you: /tpa accept Alice");
	}

	@Test
	void acceptMovesTheRequesterAfterTheDelay() throws Exception {
		run("Alice /tpa Bob");
		shows(run("Bob /tpa accept Alice"), "[Bob] [TPA] You accepted the request of Alice.", "[Alice] [TPA] Bob accepted your request.",
				"[Alice] [TPA] You will be teleported to Bob in 3 seconds.");
		// wait 2.9 passes 58 ticks and wait 1.1 another 22, so the teleport must fall between
		// ticks 58 and 80, matching the 3 seconds announced.
		assertFalse(run("wait 2.9").contains("teleported"));
		shows(run("wait 1.1"), "Alice teleported to world 100.0 64.0 -20.0");
	}

	@Test
	void denyDropsTheRequest() throws Exception {
		run("Alice /tpa Bob");
		shows(run("Bob /tpa deny Alice"), "[Bob] [TPA] You denied the request of Alice.", "[Alice] [TPA] Bob denied your request.");
		shows(run("Bob /tpa accept Alice"), "[Bob] [TPA] This player has not sent you a request.");
	}

	@Test
	void requestToAllCanBeAcceptedByAnyone() throws Exception {
		shows(run("Olga /tpa all"), "[Alice] [TPA] Olga wants", "[Bob] [TPA] Olga wants", "[Olga] [TPA] Your request was sent to all players.");
		// wait 3 passes exactly 60 ticks, and passTime runs tasks due at or before the end, so a
		// task due at 3 seconds runs here.
		shows(run("Bob /tpa accept Olga", "wait 3"), "Olga teleported to world 100.0 64.0 -20.0");
	}

	@Test
	void helpIsFullForStaffAndShortForOthers() throws Exception {
		shows(run("Olga /tpa help"), "/tpall+ - Teleport all player", "/tpa <deny> <Spieler>");
		String out = run("Alice /tpa help");
		shows(out, "JalsaVo Version: 1.0", "/tpa settings", "/tpa <deny> <Spieler>");
		assertFalse(out.contains("/tpall"));
	}

	@Test
	void reloadReadsConfigAndUserSettingsAgain() throws Exception {
		// Swaps the default prefix in the saved file, so the reply can only show [New] if reload
		// read the file again.
		write("config.yml", read("config.yml").replace("'&7[&6TPA&7] '", "'&a[New] '"));
		write("Settings/userdata.dat", "Settings:\n  Bob:\n    TPAAutoDeny: true\n");
		shows(run("Olga /tpa reload"), "[Olga] [New] Reloaded, version 1.0.");
		shows(run("Alice /tpa Bob"), "[Alice] [New] Bob denies all requests.");
	}

	@Test
	void settingsMenuTogglesSavesAndResets() throws Exception {
		shows(run("Bob /tpa settings"), "[Bob] menu TPA Settings", "slot 1: INK_SACK 8 TPA automatically deny: Off", "slot 8: WOOL 14 Reset my settings");
		// Clicking 5 twice turns the auto-deny message on and off again, so it is saved as false
		// instead of being left out.
		run("Bob click 1", "Bob click 3", "Bob click 5", "Bob click 5");
		// Exact text, so the key order and two-space block layout of the saved file matter here.
		assertEquals("Settings:\n  Bob:\n    TPAAutoDeny: true\n    TPAllBlock: true\n    TPAAutoDenyMessage: false\n", read("Settings/userdata.dat"));
		shows(run("Bob /tpa settings"), "slot 1: INK_SACK 10 TPA automatically deny: On", "slot 3: INK_SACK 10 TPALL block: On",
				"slot 5: INK_SACK 8 TPA automatically deny request message: Off");
		shows(run("Bob click 8"), "[Bob] menu closed", "[Bob] [TPA] The settings have been reset.");
		assertFalse(read("Settings/userdata.dat").contains("Bob"));
		// The reset closes the menu, and it only shows again once a second has passed.
		shows(run("wait 1"), "[Bob] menu TPA Settings", "slot 1: INK_SACK 8 TPA automatically deny: Off");
	}

	@Test
	void adminMenuResetsSettingsChangesWorldsAndPrefix() throws Exception {
		// Gives Bob a saved setting, so the reset-all click has something to remove.
		run("Bob /tpa settings", "Bob click 1");
		shows(run("Olga /tpa opsettings"), "[Olga] menu OP TPA Settings", "slot 0: ENDER_CHEST 0 Reset all player settings", "slot 8: NAME_TAG 0 Prefix change");
		shows(run("Olga click 0"), "[Olga] [TPA] The settings have been reset.");
		assertFalse(read("Settings/userdata.dat").contains("Bob"));
		shows(run("Olga /tpa opsettings", "Olga click 3"), "[Olga] [TPA] This world is already allowed.");
		shows(run("Olga click 5"), "[Olga] [TPA] The world world is no longer allowed.");
		shows(run("Olga /tpa opsettings", "Olga click 5"), "[Olga] [TPA] This world is not allowed.");
		// Removing the only allowed world leaves an empty list in the file rather than dropping
		// the key.
		assertTrue(read("config.yml").contains("AllowWorlds: []"));
		shows(run("Olga click 3"), "[Olga] [TPA] The world world is now allowed.");
		shows(run("Olga /tpa opsettings", "Olga click 8"), "[Olga] New prefix for JalsaVo:");
		// While Olga is entering a prefix, her chat line is taken as the prefix and not broadcast,
		// so no <Olga> line may appear.
		String out = run("Olga chat &bMy");
		shows(out, "[Olga] My The prefix is now:", "[Olga] My\n");
		assertFalse(out.contains("<Olga>"));
		// The saved prefix keeps its colour code and gains a trailing space.
		assertTrue(read("config.yml").contains("Prefix: '&bMy '"));
		shows(run("Alice /tpa Bob"), "[Alice] My Your request was sent to Bob.");
	}

	@Test
	void tphereMovesThePlayerToTheSender() throws Exception {
		shows(run("Olga /tphere Bob"), "Bob teleported to world -7.0 70.0 3.0", "[Olga] [TPA] Bob was teleported to you.");
	}

	@Test
	void tpallSkipsPlayersWithTheBlockOn() throws Exception {
		run("Bob /tpa settings", "Bob click 3");
		String out = run("Olga /tpall");
		shows(out, "Alice teleported to world -7.0 70.0 3.0", "[Olga] [TPA] All players without the TPALL block were teleported to you.");
		// Bob turned the TPALL block on above, so only Alice is moved.
		assertFalse(out.contains("Bob teleported"));
	}

	@Test
	void tpallPlusMovesEveryone() throws Exception {
		run("Bob /tpa settings", "Bob click 3");
		shows(run("Olga /tpall+"), "Alice teleported to world -7.0 70.0 3.0", "Bob teleported to world -7.0 70.0 3.0", "[Olga] [TPA] All players were teleported to you.");
	}

	@Test
	void consoleAndWrongArgumentCountsAreRefused() throws Exception {
		String german = "[console] Du musst ein Spieler sein um diese Commands nutzen zu können.";
		shows(run("console /tpa Bob"), german);
		shows(run("console /tpall"), german);
		// Zero, two and three arguments all get the same hint.
		shows(run("Alice /tpa"), "[Alice] [TPA] Please use /tpa help.");
		shows(run("Alice /tpa Bob now"), "[Alice] [TPA] Please use /tpa help.");
		shows(run("Alice /tpa a b c"), "[Alice] [TPA] Please use /tpa help.");
	}

	@Test
	void permissionsAreDenied() throws Exception {
		String out = run("Alice /tpa all", "Alice /tpa reload", "Alice /tpa opsettings", "Alice /tphere Bob", "Alice /tpall", "Alice /tpall+");
		// Splitting on the phrase gives one piece more than its count, so six lines must give six
		// refusals; the newline after the last refusal keeps the final piece from being dropped by
		// split.
		assertEquals(6, out.split("You do not have permission.").length - 1, out);
		assertFalse(out.contains("teleported") || out.contains("menu"));
	}

	@Test
	void autoDenyWithAndWithoutItsMessage() throws Exception {
		run("Bob /tpa settings", "Bob click 1");
		String out = run("Alice /tpa Bob");
		shows(out, "[Alice] [TPA] Bob denies all requests.");
		// With the message setting off, Bob is told nothing of the denied request.
		assertFalse(out.contains("[Bob]"));
		run("Bob click 5");
		shows(run("Alice /tpa Bob"), "[Bob] [TPA] A request from Alice was denied automatically.");
		shows(run("Bob /tpa accept Alice"), "[Bob] [TPA] This player has not sent you a request.");
	}

	@Test
	void requestTwiceOrFromAWorldNotAllowed() throws Exception {
		shows(run("Alice /tpa Bob", "Alice /tpa Bob"), "[Alice] [TPA] You have already sent this player a request.");
		// Carl is in nether rather than world.
		shows(run("join Carl nether 0 64 0", "Carl /tpa Bob"), "[Carl] [TPA] Requests are not allowed in this world.");
	}

	@Test
	void requestExpires() throws Exception {
		// wait 60 passes 1200 ticks, long enough for the request to lapse.
		run("Alice /tpa Bob", "wait 60");
		shows(run("Bob /tpa accept Alice"), "[Bob] [TPA] This player has not sent you a request.");
	}

	@Test
	void acceptAndDenyNeedARequestFromAnOnlinePlayer() throws Exception {
		shows(run("Bob /tpa accept Alice"), "[Bob] [TPA] This player has not sent you a request.");
		shows(run("Bob /tpa deny Alice"), "[Bob] [TPA] This player has not sent you a request.");
		shows(run("Bob /tpa accept Nobody"), "[Bob] [TPA] This player is not online.");
		shows(run("Bob /tpa deny Nobody"), "[Bob] [TPA] This player is not online.");
	}

	@Test
	void targetNotOnlineOrOneself() throws Exception {
		shows(run("Alice /tpa Nobody"), "[Alice] [TPA] This player is not online.");
		shows(run("Alice /tpa Alice"), "[Alice] [TPA] You cannot send a request to yourself.");
		shows(run("Olga /tphere Nobody"), "[Olga] [TPA] This player is not online.");
		shows(run("Olga /tphere Olga"), "[Olga] [TPA] You cannot teleport yourself to you.");
	}

	@Test
	void shortPrefixKeepsThePlayerInPrefixMode() throws Exception {
		run("Olga /tpa opsettings", "Olga click 8");
		String out = run("Olga chat ab");
		// A too-short prefix is refused, but the next chat line is still taken as a prefix.
		shows(out, "[Olga] [TPA] The prefix needs at least 3 characters.");
		assertFalse(out.contains("<Olga>"));
		shows(run("Olga chat abc"), "[Olga] abc The prefix is now:");
		// Once a prefix is accepted, chat is broadcast again to every player, Alice included.
		shows(run("Olga chat hi"), "[Alice] <Olga> hi");
	}
}
