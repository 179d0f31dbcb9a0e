// Stand-in for the Bukkit API, not part of the plugin's jar: only the members that are called.
package org.bukkit.event.player;

import java.net.InetAddress;

public class AsyncPlayerPreLoginEvent {

	public enum Result {
		ALLOWED, KICK_OTHER
	}

	private final String name;
	private final InetAddress ipAddress;
	private Result result = Result.ALLOWED;
	private String message = "";

	public AsyncPlayerPreLoginEvent(String name, InetAddress ipAddress) {
		this.name = name;
		this.ipAddress = ipAddress;
	}

	public String getName() {
		return name;
	}

	public InetAddress getAddress() {
		return ipAddress;
	}

	public Result getLoginResult() {
		return result;
	}

	public String getKickMessage() {
		return message;
	}

	public void disallow(Result result, String message) {
		this.result = result;
		this.message = message;
	}
}
