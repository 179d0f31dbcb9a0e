// Stand-in for the Bukkit API, not part of the plugin's jar: only the members that are called.
package org.bukkit.command;

public interface CommandExecutor {

	boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
