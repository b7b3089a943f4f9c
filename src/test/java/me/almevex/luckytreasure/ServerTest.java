package me.almevex.luckytreasure;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;
import standin.Console;

/**
 * Starts the stand-in server in a temporary folder, loads the plug-in from its plugin.yml as the
 * console does (a fresh class loader, so fresh static state) and drives it with console lines.
 */
abstract class ServerTest {
    @TempDir
    File folder;
    Server server;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Console console;

    /**
     * The day's roll runs when the detect world's time is 0, so the tests start at 1 and roll
     * only where they set the time to 0.
     */
    @BeforeEach
    void start() throws Exception {
        server = new Server(folder, new PrintStream(out, true, StandardCharsets.UTF_8));
        server.loadPlugin(new File("target/classes"));
        console = new Console(server);
        server.getWorld("world").setTime(1);
    }

    /**
     * Runs console lines, one a tick, and returns what was printed since the last call.
     */
    String run(String... lines) {
        for (String line : lines) {
            console.run(line);
            server.tick();
        }
        String text = out.toString(StandardCharsets.UTF_8);
        out.reset();
        return text;
    }

    File dataFile(String name) {
        return new File(folder, "plugins/LuckyTreasure/" + name);
    }

    YamlConfiguration file(String name) {
        return YamlConfiguration.loadConfiguration(dataFile(name));
    }

    /**
     * Writes paths and values into one of the plug-in's files, then runs /trreload.
     */
    void set(String name, Object... pathsAndValues) throws IOException {
        YamlConfiguration config = file(name);
        for (int i = 0; i < pathsAndValues.length; i += 2) {
            config.set((String) pathsAndValues[i], pathsAndValues[i + 1]);
        }
        config.save(dataFile(name));
        run("/trreload");
    }

    /**
     * The next day start: the roll's latch clears at time 50, and the roll runs at 0.
     */
    String newDay() {
        return run("time world 50", "time world 0");
    }

    String title(String player) {
        return ChatColor.stripColor(server.getPlayer(player).getOpenInventory().getTitle());
    }

    /**
     * The item in a slot of the player's open inventory as "TYPE name | lore | lore", or null.
     */
    String slot(String player, int slot) {
        ItemStack item = server.getPlayer(player).getOpenInventory().getItem(slot);
        if (item == null) return null;
        ItemMeta meta = item.getItemMeta();
        String text = item.getType() + " " + meta.getDisplayName();
        if (meta.getLore() != null) text += " | " + String.join(" | ", meta.getLore());
        return ChatColor.stripColor(text);
    }

    Block block(int x, int y, int z) {
        return server.getWorld("world").getBlockAt(x, y, z);
    }

    List<String> holograms() {
        List<String> names = new ArrayList<>();
        for (Entity entity : server.getWorld("world").getEntities()) {
            names.add(ChatColor.stripColor(entity.getCustomName()));
        }
        return names;
    }

    /**
     * The exact x and z of the last treasure, as /tr location tells them.
     */
    int[] lastPlace() {
        return numbers("x:(-?\\d+) z:(-?\\d+)", run("/tr location"));
    }

    /**
     * The blurred x and z of the first treasure announcement in text.
     */
    static int[] announced(String text) {
        return numbers("around (-?\\d+), (-?\\d+)!", text);
    }

    private static int[] numbers(String pattern, String text) {
        Matcher matcher = Pattern.compile(pattern).matcher(text);
        if (!matcher.find()) throw new AssertionError("No " + pattern + " in: " + text);
        return new int[] {Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2))};
    }

    static int count(String text, String part) {
        return text.split(Pattern.quote(part), -1).length - 1;
    }
}
