// Stand-in for the Bukkit API, not part of the plugin's jar: only the members that are called.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {

	void registerEvents(Listener listener, Plugin plugin);
}
