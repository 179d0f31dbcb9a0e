// Stand-in for the Bukkit API, not part of the plugin's jar: only the members that are called.
package org.bukkit;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public interface Server {

	Player getPlayer(String name);

	ConsoleCommandSender getConsoleSender();

	PluginManager getPluginManager();

	PluginCommand getPluginCommand(String name);
}
