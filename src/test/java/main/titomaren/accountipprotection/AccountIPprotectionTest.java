/*
 * Checks the aipp command and the login guard end to end. Each test types console lines into a
 * fresh StandInServer over its own temporary plugins folder, compares the captured output, and
 * reads players.yml from disk to see what was saved.
 */
package main.titomaren.accountipprotection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

import standin.StandInServer;

// Types console lines into the stand-in server, which loads the plugin through plugin.yml as a server does
class AccountIPprotectionTest {

	/**
	 * Each test gets a new empty folder, so players.yml starts absent and onEnable writes an empty
	 * file. That is why players() equals Map.of() before anything is added.
	 */
	@TempDir
	File plugins;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private StandInServer server;

	@BeforeEach
	void start() throws Exception {
		server = new StandInServer(plugins, new PrintStream(out, true));
		// Admin is made an operator before joining, so op-only commands succeed and replies print
		// as "Admin> ...".
		type("op Admin", "join Admin 127.0.0.1");
	}

	private String type(String... lines) throws Exception {
		// Resetting first makes each call return only what its own lines printed.
		out.reset();
		for (String line : lines) {
			server.handle(line);
		}
		return out.toString();
	}

	private Path playersFile() {
		return plugins.toPath().resolve("AccountIPprotection/players.yml");
	}

	/**
	 * Reads the file rather than the plugin's memory, so asserts check what savePlayers actually
	 * wrote.
	 */
	private Object players() throws Exception {
		return new Yaml().load(Files.readString(playersFile()));
	}

	private static Map<String, Object> protecting(Map<String, Object> accounts) {
		return Map.of("Players", Map.of("Accountsprotected", accounts));
	}

	@Test
	void helpIsForOperatorsOnly() throws Exception {
		assertTrue(type("Admin: /aipp").contains("Admin> /aipp add account <NameAccount> <IpPlayer>\n"));
		// Each of Carl's five commands prints one refusal, so the expected text is the join line
		// plus that line five times. assertEquals also proves nothing else is printed.
		assertEquals("Carl joined\n" + "Carl> You don't has permission for execute this command\n".repeat(5),
				type("join Carl 192.0.2.1", "Carl: /aipp", "Carl: /aipp add account Bob 203.0.113.5",
						"Carl: /aipp remove account Bob", "Carl: /aipp check Bob", "Carl: /aipp reload"));
	}

	@Test
	void addAccountProtectsAnOfflineAccountOnce() throws Exception {
		// Protecting an online account fails and leaves the file empty; after Bob quits, the same
		// command succeeds.
		assertTrue(type("join Bob 192.0.2.1", "Admin: /aipp add account Bob 203.0.113.5")
				.contains("This player is connected"));
		assertEquals(Map.of(), players());
		assertTrue(type("quit Bob", "Admin: /aipp add account Bob 203.0.113.5")
				.contains("The Bob account has been correctly protected"));
		assertEquals(protecting(Map.of("Bob", List.of("203.0.113.5"))), players());
		assertTrue(type("Admin: /aipp add account Bob 198.51.100.7").contains("This account is already protected"));
	}

	@Test
	void addIpGivesAProtectedAccountAnotherIp() throws Exception {
		type("Admin: /aipp add account Bob 203.0.113.5");
		assertTrue(type("Admin: /aipp add ip Bob 198.51.100.7")
				.contains("IP 198.51.100.7 has been successfully added to the Bob account"));
		assertEquals(protecting(Map.of("Bob", List.of("203.0.113.5", "198.51.100.7"))), players());
		assertTrue(type("Admin: /aipp add ip Bob 198.51.100.7").contains("is already protecting the Bob account"));
		assertTrue(type("Admin: /aipp add ip Zed 198.51.100.7").contains("This account no protect"));
	}

	@Test
	void checkListsTheIpsOfAProtectedAccount() throws Exception {
		type("Admin: /aipp add account Bob 203.0.113.5", "Admin: /aipp add ip Bob 198.51.100.7");
		assertTrue(type("Admin: /aipp check Bob").contains("Admin>  - 203.0.113.5\nAdmin>  - 198.51.100.7\n"));
		assertTrue(type("Admin: /aipp check Zed").contains("Zed account is not protected"));
	}

	@Test
	void removeTakesAnIpThenTheProtectionAway() throws Exception {
		type("Admin: /aipp add account Bob 203.0.113.5", "Admin: /aipp add ip Bob 198.51.100.7");
		assertTrue(type("Admin: /aipp remove ip Bob 198.51.100.7").contains("has been successfully remove"));
		assertEquals(protecting(Map.of("Bob", List.of("203.0.113.5"))), players());
		assertTrue(type("Admin: /aipp remove ip Bob 198.51.100.7").contains("is not protecting this account"));
		assertTrue(type("Admin: /aipp remove account Bob").contains("Bob account has been successfully removed"));
		// Removing the last account leaves an empty Accountsprotected map rather than dropping the
		// key.
		assertEquals(protecting(Map.of()), players());
		assertTrue(type("Admin: /aipp remove account Bob").contains("Bob account was never protected"));
		assertTrue(type("Admin: /aipp remove ip Bob 203.0.113.5").contains("Bob account was never protected"));
	}

	@Test
	void reloadReadsPlayersYmlChangedByHand() throws Exception {
		type("Admin: /aipp add account Bob 203.0.113.5");
		// The plugin still holds the old list in memory until reload reads this hand-written file.
		Files.writeString(playersFile(), "Players:\n  Accountsprotected:\n    Bob:\n    - 192.0.2.9\n");
		assertTrue(type("Admin: /aipp reload", "Admin: /aipp check Bob").contains("Admin>  - 192.0.2.9\n"));
		assertEquals(protecting(Map.of("Bob", List.of("192.0.2.9"))), players());
	}

	@Test
	void theConsoleCannotRunTheCommand() throws Exception {
		// A line without a "NAME:" prefix is dispatched as typed at the console.
		assertEquals("console> This command cannot be run from the console\n", type("aipp check Bob"));
	}

	@Test
	void malformedCommandsChangeNothing() throws Exception {
		// These have the wrong number of arguments for their subcommand; the next five-line check
		// covers unknown subcommands, whose message keeps two spaces after "Admin>".
		assertEquals("Admin> The command is misspelled. Write /aipp For see the plugin commands\n".repeat(5),
				type("Admin: /aipp add account Bob", "Admin: /aipp remove account Bob 203.0.113.5",
						"Admin: /aipp remove ip Bob", "Admin: /aipp check", "Admin: /aipp reload now"));
		assertEquals("Admin>  This command no exist. Write /aipp for see the plugin commands\n".repeat(3),
				type("Admin: /aipp protect Bob", "Admin: /aipp add name Bob 203.0.113.5",
						"Admin: /aipp remove name Bob"));
		assertEquals(Map.of(), players());
	}

	@Test
	void protectionSurvivesARestart() throws Exception {
		type("Admin: /aipp add account Bob 203.0.113.5");
		// Builds a new server over the same folder, so the check can only succeed by reading
		// players.yml back from disk.
		start();
		assertTrue(type("Admin: /aipp check Bob").contains("Admin>  - 203.0.113.5\n"));
	}

	@Test
	void aProtectedAccountJoinsOnlyFromItsIps() throws Exception {
		type("Admin: /aipp add account Bob 203.0.113.5");
		// A refused join prints the kick message with its colour codes stripped.
		assertEquals("Bob was refused: This account is protected and cannot connect from your IP\n",
				type("join Bob 198.51.100.7"));
		// A refused join adds no online player, so this add does not report Bob as connected; it
		// finds the existing protection instead.
		assertTrue(type("Admin: /aipp add account Bob 203.0.113.5").contains("This account is already protected"));
		// Zed is not listed, so any address is let in.
		assertEquals("Bob joined\nZed joined\n", type("join Bob 203.0.113.5", "join Zed 198.51.100.7"));
		// replaceAll drops Admin's replies, leaving only the join line. Once the protection is
		// removed, the formerly refused address gets in.
		assertEquals("Bob joined\n", type("quit Bob", "Admin: /aipp remove account Bob", "join Bob 198.51.100.7")
				.replaceAll("Admin>.*\n", ""));
	}
}
