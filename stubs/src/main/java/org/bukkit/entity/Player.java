// Stand-in for the Bukkit API, not part of the plugin's jar: only the members that are called.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {
}
