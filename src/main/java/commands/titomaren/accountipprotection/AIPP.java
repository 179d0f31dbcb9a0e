/*
 * Handles the /aipp command for players. It sends each subcommand (add, remove, check, reload)
 * through its own permission check and its own argument-count check. Each account's allowed IPs
 * are kept as a string list under "Players.Accountsprotected.<name>" in the players configuration
 * that Main exposes through getPlayers. After every change to that list, savePlayers is called.
 * With no arguments, the command prints a help listing to anyone holding at least one aipp
 * permission. When a command is too short and reads past the end of args, the resulting exception
 * is caught and answered with the misspelled-command message.
 */
package commands.titomaren.accountipprotection;

import java.util.List;

import main.titomaren.accountipprotection.Main;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class AIPP implements CommandExecutor {

	/**
	 * Shared owner of both configurations; every read and write of the protected-account lists
	 * goes through plugin.getPlayers(), and changes reach disk only when plugin.savePlayers()
	 * runs.
	 */
	private Main plugin;

	public AIPP(Main plugin) {
		this.plugin = plugin;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Console senders are refused and the message goes to the console; returning false makes
		// Bukkit also print the command's usage text.
		if (!(sender instanceof Player)) {
			Bukkit.getConsoleSender().sendMessage(
					ChatColor.translateAlternateColorCodes('&', "&cThis command cannot be run from the console"));
			return false;
		}
		Player player = (Player) sender;
		// Any argument selects a subcommand inside the try block; an empty argument array skips
		// straight to the help listing further down.
		if (args.length > 0) {
			// Several branches read args[1], args[2] or args[3] before checking args.length, so
			// short input such as "/aipp remove" (length 1) throws ArrayIndexOutOfBoundsException
			// and is handled by the catch at the end.
			try {
				if (args[0].equalsIgnoreCase("add")) {
					// Operators pass this check by op status alone; check and reload test only
					// permissions.
					if (player.isOp() || player.hasPermission("aipp.add") || player.hasPermission("aipp.all")) {
						// Both add forms need exactly four tokens: "add", the kind, the account
						// name and the IP. Three or five tokens give the misspelled-command
						// message.
						if (args.length == 4) {
							// Si en el segundo partimos es = a account
							if (args[1].equalsIgnoreCase("account")) {

								String accountName = args[2];
								String ipadd = args[3];

								// The account must be offline. Bukkit.getPlayer resolves only
								// online players, so a null result means the name is not currently
								// connected.
								if (Bukkit.getPlayer(accountName) != null) {
									player.sendMessage(ChatColor.translateAlternateColorCodes('&',
											" &fThis player is connected. It is mandatory that the user is disconnected"));
									return false;
								}

								if (!(plugin.getPlayers()
										.contains("Players.Accountsprotected." + accountName))) {
									List<String> addArray = plugin.getPlayers()
											.getStringList("Players.Accountsprotected." + accountName);
									addArray.add(ipadd);
									plugin.getPlayers().set("Players.Accountsprotected." + accountName,
											addArray);
									plugin.savePlayers();

									player.sendMessage(ChatColor.translateAlternateColorCodes('&',
											"&a---------------------- &2[&a+&2] &a&lADD &a----------------------"));
									player.sendMessage(ChatColor.translateAlternateColorCodes('&',
											" &fThe &e" + accountName + " &faccount has been correctly &aprotected"));
									player.sendMessage(ChatColor.translateAlternateColorCodes('&',
											"&a----------------------------------------------------"));
									return true;
								} else {
									player.sendMessage(ChatColor.translateAlternateColorCodes('&',
											"&fThis account is already &aprotected&f. Execute this command "
													+ "&b/aipp add ip <PlayerName> <IP> &fto assign it an additional ip."));
									return false;
								}
								// Para añadir IP a una cuenta ya protegida /aipp add ip <Name> <ip>
							} else if (args[1].equalsIgnoreCase("ip")) {
								String accountName = args[2];
								String ipadd = args[3];

								if (plugin.getPlayers()
										.contains("Players.Accountsprotected." + accountName)) {

									List<String> addArray = plugin.getPlayers()
											.getStringList("Players.Accountsprotected." + accountName);

									// Duplicates are refused, so this command never stores the
									// same IP twice for one account.
									if (!(addArray.contains(ipadd))) {
										addArray.add(ipadd);

										plugin.getPlayers().set(
												"Players.Accountsprotected." + accountName, addArray);
										plugin.savePlayers();
										player.sendMessage(ChatColor.translateAlternateColorCodes('&',
												"&a---------------------- &2[&a+&2] &a&lADD &a----------------------"));
										player.sendMessage(ChatColor.translateAlternateColorCodes('&',
												" &fIP &e" + ipadd + " &fhas been &asuccessfully added &fto the &e"
														+ accountName + " &faccount"));
										player.sendMessage(ChatColor.translateAlternateColorCodes('&',
												"&a----------------------------------------------------"));
									} else {
										player.sendMessage(ChatColor.translateAlternateColorCodes('&',
												" &fIP &e" + ipadd + " &fis already protecting the &e" + accountName
														+ " &faccount."));
										return false;
									}

									return true;
								}
								player.sendMessage(ChatColor.translateAlternateColorCodes('&',
										" &fThis account &cno protect&f. Write &b/aipp add ip <PlayerName> <IP> &ffor add &aprotection &fto a account"));
								return false;
							}
							// Reached with four tokens when the second token is neither "account"
							// nor "ip".
							player.sendMessage(ChatColor.translateAlternateColorCodes('&',
									" &fThis command &cno exist&f. Write &b/aipp &ffor see the plugin commands"));
							return false;
						}
						player.sendMessage(ChatColor.translateAlternateColorCodes('&',
								"&fThe command is &8misspelled&f. Write &b/aipp &fFor see the plugin commands"));
						return false;
					}
					player.sendMessage(ChatColor.translateAlternateColorCodes('&',
							"&cYou don't has permission for execute this command"));
					return false;
				} else if (args[0].equalsIgnoreCase("remove")) {
					if (player.isOp() || player.hasPermission("aipp.remove") || player.hasPermission("aipp.all")) {
						// args[1] is read here before any length check, so "/aipp remove" with
						// nothing after it ends in the catch block.
						if (args[1].equalsIgnoreCase("account")) {

							// The name is read before the length test below. With two tokens this
							// throws into the catch; with four or more tokens it falls through to
							// the misspelled message.
							String accauntName = args[2];

							if (args.length == 3) {
								if (plugin.getPlayers()
										.contains("Players.Accountsprotected." + accauntName)) {
									// Setting a path to null in a Bukkit configuration deletes the
									// key, so contains returns false for this account afterwards.
									plugin.getPlayers()
											.set("Players.Accountsprotected." + accauntName, null);
									plugin.savePlayers();

									player.sendMessage(ChatColor.translateAlternateColorCodes('&',
											"&c--------------------- &4[&c-&4] &c&lREMOVE &c--------------------"));
									player.sendMessage(ChatColor.translateAlternateColorCodes('&',
											" &e" + accauntName + " &faccount has been successfully &cremoved"));
									player.sendMessage(ChatColor.translateAlternateColorCodes('&',
											"&c-----------------------------------------------------"));
									return true;
								}
								player.sendMessage(ChatColor.translateAlternateColorCodes('&',
										"&e" + accauntName
												+ "&f account was &cnever protected&f, you can't remove protection from an account that is not protected"));
								return false;
							}
							player.sendMessage(ChatColor.translateAlternateColorCodes('&',
									"&fThe command is &8misspelled&f. Write &b/aipp &fFor see the plugin commands"));
							return false;
						} else if (args[1].equalsIgnoreCase("ip")) {
							// Both names are read before the length test, so fewer than four
							// tokens reach the catch block, and the test at the next check only
							// rejects extra tokens.
							String accauntName = args[2];
							String accauntIp = args[3];

							if (args.length == 4) {
								if (plugin.getPlayers()
										.contains("Players.Accountsprotected." + accauntName)) {
									List<String> ipFile = plugin.getPlayers().getStringList(
											"Players.Accountsprotected." + accauntName);

									if (ipFile.contains(accauntIp)) {

										// List.remove(Object) drops only the first matching entry;
										// add ip never stores duplicates, so that is normally the
										// only one.
										ipFile.remove(accauntIp);

										// The shortened list is written back even when it is
										// empty. The key then still exists, so check and add ip
										// still treat the account as protected, now with no listed
										// IPs.
										plugin.getPlayers().set(
												"Players.Accountsprotected." + accauntName, ipFile);
										plugin.savePlayers();
										player.sendMessage(ChatColor.translateAlternateColorCodes('&',
												"&c--------------------- &4[&c-&4] &c&lREMOVE &c--------------------"));
										player.sendMessage(ChatColor.translateAlternateColorCodes('&',
												" &fIP &e" + accauntIp + " &fhas been &csuccessfully remove &fto the &e"
														+ accauntName + "&f account"));
										player.sendMessage(ChatColor.translateAlternateColorCodes('&',
												"&c-----------------------------------------------------"));
										return true;
									}
									player.sendMessage(ChatColor.translateAlternateColorCodes('&',
											" &fThe IP &e" + accauntIp
													+ " &fis &cnot protecting &fthis account, you cannot delete the ip of that account"));
									return false;
								}
								player.sendMessage(ChatColor.translateAlternateColorCodes('&',
										"&e" + accauntName
												+ "&f account was &cnever protected&f, you can't remove protection from an account that is not protected"));
								return false;
							}
							player.sendMessage(ChatColor.translateAlternateColorCodes('&',
									"&fThe command is &8misspelled&f. Write &b/aipp &fFor see the plugin commands"));
							return false;
						}
						player.sendMessage(ChatColor.translateAlternateColorCodes('&',
								" &fThis command &cno exist&f. Write &b/aipp &ffor see the plugin commands"));
						return false;
					}
					player.sendMessage(ChatColor.translateAlternateColorCodes('&',
							"&cYou don't has permission for execute this command"));
					return false;
				} else if (args[0].equalsIgnoreCase("check")) {
					// The name is read before the permission test. "/aipp check" with no name
					// therefore gets the misspelled message even from a player who lacks
					// permission.
					String accountName = args[1];

					// There is no op shortcut here; an operator without aipp.check or aipp.all is
					// refused.
					if (!(player.hasPermission("aipp.check") || player.hasPermission("aipp.all"))) {
						player.sendMessage(ChatColor.translateAlternateColorCodes('&',
								"&cYou don't has permission for execute this command"));
						return false;
					}

					// Exactly two tokens are accepted, for example "check Steve"; a third token
					// leads to the misspelled message.
					if (args.length == 2) {
						if (plugin.getPlayers()
								.contains("Players.Accountsprotected." + accountName)) {

							List<String> data = plugin.getPlayers()
									.getStringList("Players.Accountsprotected." + accountName);

							plugin.saveConfig();

							player.sendMessage(ChatColor.translateAlternateColorCodes('&',
									"&6----------------------- &6&lCHECK &6----------------------"));
							player.sendMessage(ChatColor.translateAlternateColorCodes('&',
									" &e" + accountName + " &faccount is &aprotected"));
							player.sendMessage(" ");

							// Each stored IP is printed on its own line, in list order; an account
							// whose list was emptied prints the header with no entries.
							for (int i = 0; i < data.size(); i++) {
								String ip = data.get(i);

								player.sendMessage(ChatColor.translateAlternateColorCodes('&',
										" &b- &7" + ip));
							}

							player.sendMessage(ChatColor.translateAlternateColorCodes('&',
									"&6-----------------------------------------------------"));
							return true;
						}
						player.sendMessage(ChatColor.translateAlternateColorCodes('&',
								"&6----------------------- &6&lCHECK &6----------------------"));
						player.sendMessage(ChatColor.translateAlternateColorCodes('&',
								" &e" + accountName + " &faccount is &cnot protected"));
						player.sendMessage(ChatColor.translateAlternateColorCodes('&',
								"&6-----------------------------------------------------"));
						// An unprotected account still gets a full CHECK block, but the method
						// returns false, so Bukkit also shows the usage text.
						return false;
						// Si el comando enviado es "aipp check <PlayerName>", primero comprueba
						// si la cuenta está protegida, si lo esta te muestra en un mensaje todas las ips en la que se puede conectar la ccuenta
					}
					player.sendMessage(ChatColor.translateAlternateColorCodes('&',
							"&fThe command is &8misspelled&f. Write &b/aipp &fFor see the plugin commands"));
					return false;
				} else if (args[0].equalsIgnoreCase("reload")) {
					if (player.hasPermission("aipp.reload") || player.hasPermission("aipp.all")) {
						if (args.length == 1) {
							// Each file is reloaded before it is saved, so the save writes back
							// what was just read from disk instead of overwriting it with older
							// in-memory values.
							plugin.reloadConfig();
							plugin.saveConfig();
							plugin.reloadPlayers();
							plugin.savePlayers();

							player.sendMessage(ChatColor.translateAlternateColorCodes('&',
									"&b-----------------------------------------------------"));
							player.sendMessage(ChatColor.translateAlternateColorCodes('&',
									" &d&l[&5AIPP&d&l] &fThe configuration has been reloaded correctly &b&k::"));
							player.sendMessage(ChatColor.translateAlternateColorCodes('&',
									"&b-----------------------------------------------------"));
							return true; // /aipp reload
						}
						player.sendMessage(ChatColor.translateAlternateColorCodes('&',
								"&fThe command is &8misspelled&f. Write &b/aipp &fFor see the plugin commands"));
						return false;
					}
					player.sendMessage(ChatColor.translateAlternateColorCodes('&',
							"&cYou don't has permission for execute this command"));
					return false;
				}
				player.sendMessage(ChatColor.translateAlternateColorCodes('&',
						" &fThis command &cno exist&f. Write &b/aipp &ffor see the plugin commands"));
				return false;
			} catch (ArrayIndexOutOfBoundsException e) {
				player.sendMessage(ChatColor.translateAlternateColorCodes('&',
						"&fThe command is &8misspelled&f. Write &b/aipp &fFor see the plugin commands"));
				return true;
			}
		}
		// Holding any one aipp permission shows the whole help listing, including subcommands the
		// player cannot run; op status alone is not checked here.
		if (player.hasPermission("aipp.add") || player.hasPermission("aipp.remove")
				|| player.hasPermission("aipp.check") || player.hasPermission("aipp.reload")
				|| player.hasPermission("aipp.all")) {
			// msg /aipp
			player.sendMessage(ChatColor.translateAlternateColorCodes('&',
					"             &5&o&lAccountIPprotection"));
			player.sendMessage(" "); // BLANK LINE
			player.sendMessage(
					ChatColor.translateAlternateColorCodes('&', "&b/aipp &fFor see the plugin commands"));
			player.sendMessage(ChatColor.translateAlternateColorCodes('&',
					"&b/aipp reload &fFor recharged the config"));
			// MSG ADD AIPP
			player.sendMessage(ChatColor.translateAlternateColorCodes('&',
					"&a--------------------- &2[&a+&2] &a&lADD &a----------------------"));
			player.sendMessage(ChatColor.translateAlternateColorCodes('&',
					"&b/aipp add account <NameAccount> <IpPlayer>"));
			player.sendMessage(ChatColor.translateAlternateColorCodes('&',
					"   &fFor &aadd &fprotection to a account"));

			// MSG
			player.sendMessage(ChatColor.translateAlternateColorCodes('&',
					"&b/aipp add ip <NameAccount> <IpPlayer> "));
			player.sendMessage(ChatColor.translateAlternateColorCodes('&',
					"   &fFor &aadd &fa connection IP to a protected account"));
			player.sendMessage(ChatColor.translateAlternateColorCodes('&',
					"&a-----------------------------------------------------"));

			// MSG REMOVE AIPP
			player.sendMessage(ChatColor.translateAlternateColorCodes('&',
					"&c-------------------- &4[&c-&4] &c&lREMOVE &c---------------------"));
			player.sendMessage(ChatColor.translateAlternateColorCodes('&',
					"&b/aipp remove account <NameAccount>"));
			player.sendMessage(ChatColor.translateAlternateColorCodes('&',
					"   &fTo &cremove &fprotection from this account"));
			player.sendMessage(ChatColor.translateAlternateColorCodes('&',
					"&b/aipp remove ip <NameAccount> <IpPlayer>"));
			player.sendMessage(ChatColor.translateAlternateColorCodes('&',
					"   &fFor &cremove &fa connection IP to a protected account"));
			player.sendMessage(ChatColor.translateAlternateColorCodes('&',
					"&c-----------------------------------------------------"));
			// MSG CHECK
			player.sendMessage(ChatColor.translateAlternateColorCodes('&',
					"&6----------------------- &6&lCHECK &6----------------------"));
			player.sendMessage(ChatColor.translateAlternateColorCodes('&',
					"&b/aipp check <NameAccount>"));
			player.sendMessage(ChatColor.translateAlternateColorCodes('&',
					"   &fFor check if an account is protected and all IP's allowed"));
			player.sendMessage(ChatColor.translateAlternateColorCodes('&',
					"&6-----------------------------------------------------"));
		} else {
			player.sendMessage(ChatColor.translateAlternateColorCodes('&',
					"&cYou don't has permission for execute this command"));
			return false;
		}

		// Only the help path reaches this line; every subcommand branch has already returned.
		return true;
	}
}
