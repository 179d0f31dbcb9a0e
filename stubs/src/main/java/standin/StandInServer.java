// Stand-in for a Bukkit server (not part of the plugin's jar): it does the host's part and no more. It reads plugin.yml
// from the classpath, creates the plugin's main class with the data folder plugins/<name>/, registers the commands that
// plugin.yml declares, calls onEnable(), then takes console lines from standard input until its end:
//   op NAME | join NAME IP | quit NAME | NAME: /COMMAND ARGS... | COMMAND ARGS... (typed at the console)
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager {

	private final PrintStream out;
	private final Set<String> ops = new HashSet<>();
	private final Map<String, Player> online = new HashMap<>();
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final List<Listener> listeners = new ArrayList<>();
	private final ConsoleCommandSender console = new Console();

	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer(new File("plugins"), System.out);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			server.handle(line);
		}
	}

	public StandInServer(File pluginsFolder, PrintStream out) throws Exception {
		this.out = out;
		Bukkit.setServer(this);
		Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor()
				.newInstance();
		plugin.init(new File(pluginsFolder, (String) description.get("name")));
		for (Object name : ((Map<?, ?>) description.get("commands")).keySet()) {
			commands.put((String) name, new PluginCommand());
		}
		plugin.onEnable();
	}

	public void handle(String line) throws Exception {
		String[] words = line.trim().split("\\s+");
		String[] rest = Arrays.copyOfRange(words, 1, words.length);
		Player player = online.get(words[0].replaceFirst(":$", ""));
		if (words[0].equals("op")) {
			ops.add(words[1]);
		} else if (words[0].equals("join")) {
			join(words[1], InetAddress.getByName(words[2]));
		} else if (words[0].equals("quit")) {
			online.remove(words[1]);
		} else if (player != null && words[0].endsWith(":") && rest.length > 0 && rest[0].startsWith("/")) {
			dispatch(player, rest[0].substring(1), Arrays.copyOfRange(rest, 1, rest.length));
		} else {
			dispatch(console, words[0], rest);
		}
	}

	private void dispatch(CommandSender sender, String label, String[] args) {
		PluginCommand command = commands.get(label);
		if (command != null) {
			// The result is ignored and an unknown label prints nothing, whereas a Bukkit server
			// answers an unknown command with a message to the sender.
			command.execute(sender, label, args);
		}
	}

	private void join(String name, InetAddress address) throws Exception {
		// The handlers run on the calling thread in registration order, whereas Bukkit fires
		// AsyncPlayerPreLoginEvent on a separate thread and orders handlers by their priority.
		AsyncPlayerPreLoginEvent event = new AsyncPlayerPreLoginEvent(name, address);
		for (Listener listener : listeners) {
			for (Method method : listener.getClass().getMethods()) {
				if (method.isAnnotationPresent(EventHandler.class)
						&& method.getParameterTypes()[0] == AsyncPlayerPreLoginEvent.class) {
					method.invoke(listener, event);
				}
			}
		}
		if (event.getLoginResult() == AsyncPlayerPreLoginEvent.Result.ALLOWED) {
			online.put(name, new OnlinePlayer(name));
			out.println(name + " joined");
		} else {
			out.println(name + " was refused: " + ChatColor.stripColor(event.getKickMessage()));
		}
	}

	@Override
	public Player getPlayer(String name) {
		return online.get(name);
	}

	@Override
	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	@Override
	public PluginManager getPluginManager() {
		return this;
	}

	@Override
	public PluginCommand getPluginCommand(String name) {
		return commands.get(name);
	}

	@Override
	public void registerEvents(Listener listener, Plugin plugin) {
		listeners.add(listener);
	}

	private class Sender implements CommandSender {

		private final String name;

		Sender(String name) {
			this.name = name;
		}

		@Override
		public void sendMessage(String message) {
			out.println(name + "> " + ChatColor.stripColor(message));
		}

		@Override
		public boolean isOp() {
			return ops.contains(name);
		}

		@Override
		public boolean hasPermission(String name) {
			// Any permission name gives the op status here, whereas Bukkit resolves each node
			// through permission defaults and attachments.
			return isOp();
		}
	}

	private class OnlinePlayer extends Sender implements Player {

		OnlinePlayer(String name) {
			super(name);
		}
	}

	private class Console extends Sender implements ConsoleCommandSender {

		Console() {
			super("console");
		}
	}
}
