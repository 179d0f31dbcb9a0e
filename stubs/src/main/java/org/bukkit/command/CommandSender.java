// Stand-in for the Bukkit API, not part of the plugin's jar: only the members that are called.
package org.bukkit.command;

public interface CommandSender {

	void sendMessage(String message);

	boolean isOp();

	boolean hasPermission(String name);
}
