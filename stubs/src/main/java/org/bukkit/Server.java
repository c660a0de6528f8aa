// Stand-in for a Bukkit server with Vault: loads plugins/*.jar, reads console lines from stdin.
package org.bukkit;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;
import net.milkbowl.vault.permission.Permission;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final File folder;
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, JavaPlugin> commands = new LinkedHashMap<>();
    private final CommandSender console = new CommandSender("CONSOLE", true);

    public Server(File folder) {
        this.folder = folder;
        Bukkit.server = this;
        pluginManager.plugins.put("Vault", new JavaPlugin());
        servicesManager.register(Permission.class, new Permission());
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        for (File jar : new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"))) {
            server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}));
        }
        Scanner in = new Scanner(System.in);
        for (String line = ""; !line.equals("stop"); ) {
            line = in.hasNextLine() ? in.nextLine() : "stop";
            server.console(line);
        }
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    public Player[] getOnlinePlayers() {
        return players.values().toArray(new Player[0]);
    }

    /**
     * Exact, case-sensitive lookup; Bukkit's getPlayer also matches a unique name prefix, ignoring
     * case.
     */
    public Player getPlayer(String name) {
        return players.get(name);
    }

    public void load(ClassLoader loader) throws Exception {
        Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
        String name = (String) description.get("name");
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(folder, "plugins/" + name), loader);
        pluginManager.plugins.put(name, plugin);
        for (Object command : ((Map<?, ?>) description.get("commands")).keySet()) {
            commands.put((String) command, plugin);
        }
        plugin.onEnable();
    }

    public void console(String line) throws Exception {
        String[] words = line.split(" ", 3);
        switch (words[0]) {
            case "join" -> players.put(words[1], new Player(words[1]));
            case "op" -> players.get(words[1]).setOp(true);
            case "gamemode" -> players.get(words[2]).setGameMode(GameMode.valueOf(words[1].toUpperCase()));
            case "chat" -> chat(players.get(words[1]), words[2]);
            case "stop" -> pluginManager.plugins.values().forEach(JavaPlugin::onDisable);
            default -> dispatch(console, line);
        }
    }

    private void chat(Player player, String text) throws Exception {
        if (text.startsWith("/")) {
            dispatch(player, text.substring(1));
            return;
        }
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            System.out.println("<" + player.getName() + "> " + event.getMessage());
        }
    }

    private void dispatch(CommandSender sender, String line) {
        // Exact match with no aliases; Bukkit matches command names ignoring case and honours
        // plugin.yml aliases.
        String[] words = line.split(" ");
        JavaPlugin plugin = commands.get(words[0]);
        if (plugin == null) {
            sender.sendMessage("Unknown command.");
        } else {
            // The result of onCommand is dropped, so a false return sends no usage message as
            // Bukkit would.
            plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }
}
