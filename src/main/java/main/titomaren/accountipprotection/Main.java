/*
 * Keeps protected accounts in players.yml under Players.Accountsprotected, each name mapped to a
 * list of IP strings, and refuses a pre-login whose name is listed but whose address is not in
 * that list. onEnable loads the file, writes it if it is absent, gives the aipp command to AIPP,
 * and registers this class as the login listener.
 */
package main.titomaren.accountipprotection;

import java.io.File;
import java.io.IOException;

import commands.titomaren.accountipprotection.AIPP;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {

	private File playersFile;
	private FileConfiguration players;

	@Override
	public void onEnable() {
		playersFile = new File(getDataFolder(), "players.yml");
		// Loading must come first, because savePlayers writes the players field, which is null
		// until it is loaded.
		reloadPlayers();
		if (!playersFile.exists()) {
			savePlayers();
		}
		getCommand("aipp").setExecutor(new AIPP(this));
		getServer().getPluginManager().registerEvents(this, this);
	}

	public FileConfiguration getPlayers() {
		return players;
	}

	public void reloadPlayers() {
		players = YamlConfiguration.loadConfiguration(playersFile);
	}

	public void savePlayers() {
		try {
			players.save(playersFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// A protected account may only connect from one of its IPs
	@EventHandler
	public void onLogin(AsyncPlayerPreLoginEvent event) {
		String path = "Players.Accountsprotected." + event.getName();
		// The address must match a stored string exactly as getHostAddress gives it. A listed name
		// with an empty list still passes contains, so every address is refused.
		if (players.contains(path) && !players.getStringList(path).contains(event.getAddress().getHostAddress())) {
			event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER, ChatColor.translateAlternateColorCodes('&',
					"&cThis account is &aprotected&c and cannot connect from your IP"));
		}
	}
}
