/*
 * The stand-in server's console (the Minecraft server it stands in for is served by no registry
 * here). It starts a stand-in Server in the current folder with the plug-in jars it is given,
 * ticks it 20 times a second and runs one line of standard input a tick, before that tick: the
 * lines stand for what a server admin types and what players type, click and do.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Skull;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class Console {
    private static final String FORMS = String.join("\n",
            "The console takes these lines:",
            "  join NAME [op]                    a player joins (op: with every permission)",
            "  chat NAME TEXT                    the player types TEXT (a command when it starts with /)",
            "  click NAME SLOT [left|right|middle|shift_left|shift_right]",
            "                                    the player clicks that raw slot of the open inventory",
            "  place NAME SLOT MATERIAL [AMOUNT] the player puts a stack into that empty slot",
            "  close NAME                        the player closes the inventory",
            "  use NAME X Y Z                    the player right-clicks that block",
            "  move NAME X Y Z                   the player walks there",
            "  show NAME                         the open inventory, own items, place and experience",
            "  look WORLD X Y Z                  the block, a head's skin and the armor stands near it",
            "  time WORLD TICKS                  sets the time of day",
            "  tick N                            runs N ticks at once",
            "  tab NAME|console LINE             the completions of a command line",
            "  /COMMAND                          a console command",
            "  stop                              stops the server");
    private final Server server;

    public Console(Server server) {
        this.server = server;
    }

    /** Starts a server in the current folder with the plug-in jars of args and reads its lines. */
    public static void main(String[] args) throws InterruptedException {
        Server server = new Server(new File("."), System.out);
        for (String jar : args) {
            try {
                server.loadPlugin(new File(jar));
            } catch (Exception | LinkageError e) {
                server.report("Could not load " + jar, e);
            }
        }
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            } catch (IOException e) {
                server.report("Could not read the console", e);
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        Console console = new Console(server);
        long nextTick = System.nanoTime();
        for (String line = lines.poll(); line == null || console.run(line); line = lines.poll()) {
            server.tick();
            nextTick += 50_000_000L;
            long wait = nextTick - System.nanoTime();
            if (wait > 0) Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
        }
        server.stop();
    }

    /** Runs one line; false when it stops the server. */
    public boolean run(String line) {
        String[] words = line.trim().split(" +");
        try {
            switch (words[0]) {
                case "" -> {
                }
                case "join" -> server.join(words[1], words.length > 2 && words[2].equals("op"));
                case "chat" -> chat(player(words[1]), line.trim().split(" +", 3)[2]);
                case "click" -> click(player(words[1]), Integer.parseInt(words[2]), words.length > 3 ? words[3] : "left");
                case "place" -> place(player(words[1]), Integer.parseInt(words[2]), words[3], words.length > 4 ? Integer.parseInt(words[4]) : 1);
                case "close" -> player(words[1]).closeInventory();
                case "use" -> {
                    Player player = player(words[1]);
                    call(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, block(player.getWorld(), words, 2)));
                }
                case "move" -> move(player(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
                case "show" -> show(player(words[1]));
                case "look" -> look(block(world(words[1]), words, 2));
                case "time" -> world(words[1]).setTime(Long.parseLong(words[2]));
                case "tick" -> {
                    for (int i = Integer.parseInt(words[1]); i > 0; i--) server.tick();
                }
                case "tab" -> {
                    CommandSender sender = words[1].equals("console") ? server.getConsoleSender() : player(words[1]);
                    String commandLine = line.stripLeading().split(" +", 3)[2];
                    List<String> completions = server.tabComplete(sender, commandLine.startsWith("/") ? commandLine.substring(1) : commandLine);
                    server.print(completions.isEmpty() ? "(no completions)" : String.join(" ", completions));
                }
                case "stop" -> {
                    return false;
                }
                default -> {
                    if (words[0].startsWith("/")) server.dispatchCommand(server.getConsoleSender(), line.trim().substring(1));
                    else server.print("Unknown line \"" + line.trim() + "\". " + FORMS);
                }
            }
        } catch (IndexOutOfBoundsException | IllegalArgumentException e) {
            server.print("Cannot run \"" + line.trim() + "\": " + e.getMessage());
        }
        return true;
    }

    private Player player(String name) {
        Player player = server.getPlayer(name);
        if (player == null) throw new IllegalArgumentException(name + " has not joined");
        return player;
    }

    private World world(String name) {
        World world = server.getWorld(name);
        if (world == null) throw new IllegalArgumentException("no world " + name);
        return world;
    }

    private static Block block(World world, String[] words, int from) {
        return world.getBlockAt(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2]));
    }

    private void call(Event event) {
        server.getPluginManager().callEvent(event);
    }

    private void chat(Player player, String text) {
        if (text.startsWith("/")) {
            // A chat line starting with / runs the command directly, with no
            // PlayerCommandPreprocessEvent, whereas a real server fires that event for a command
            // typed in chat and lets listeners change or cancel it first.
            player.performCommand(text.substring(1));
            return;
        }
        // The event is fired here on the tick loop's own thread, between ticks, whereas a real
        // server fires AsyncPlayerChatEvent for typed chat off the main server thread.
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text);
        call(event);
        // Only cancellation is honoured: the line printed is the typed text as it was, whereas a
        // real server prints the event's format filled with the event's message, so listener
        // changes to either would show there.
        if (!event.isCancelled()) server.print("<" + player.getName() + "> " + text);
    }

    private static Inventory top(Player player) {
        if (player.getOpenInventory() == null) throw new IllegalArgumentException(player.getName() + " has no inventory open");
        return player.getOpenInventory();
    }

    /** The slot in the clicked inventory: raw slots past the chest are the player's rows, then the hotbar. */
    private static int slot(Player player, int rawSlot) {
        int size = top(player).getSize();
        if (rawSlot < 0 || rawSlot >= size + 36) throw new IllegalArgumentException("no raw slot " + rawSlot);
        if (rawSlot < size) return rawSlot;
        return rawSlot - size < 27 ? rawSlot - size + 9 : rawSlot - size - 27;
    }

    private static Inventory clicked(Player player, int rawSlot) {
        return rawSlot < top(player).getSize() ? top(player) : player.getInventory();
    }

    private void click(Player player, int rawSlot, String kind) {
        ClickType click = ClickType.valueOf(kind.toUpperCase(Locale.ROOT));
        Inventory clicked = clicked(player, rawSlot);
        ItemStack current = clicked.getItem(slot(player, rawSlot));
        InventoryAction action = current == null ? InventoryAction.NOTHING : switch (click) {
            case LEFT -> InventoryAction.PICKUP_ALL;
            case RIGHT -> InventoryAction.PICKUP_HALF;
            case MIDDLE -> InventoryAction.CLONE_STACK;
            default -> InventoryAction.MOVE_TO_OTHER_INVENTORY;
        };
        call(new InventoryClickEvent(player, top(player), clicked, rawSlot, click, action, current));
    }

    private void place(Player player, int rawSlot, String materialName, int amount) {
        Material material = Material.matchMaterial(materialName);
        if (material == null || !material.isItem()) throw new IllegalArgumentException("no item " + materialName);
        Inventory clicked = clicked(player, rawSlot);
        int slot = slot(player, rawSlot);
        if (clicked.getItem(slot) != null) throw new IllegalArgumentException("slot " + rawSlot + " is not empty");
        InventoryClickEvent event = new InventoryClickEvent(player, top(player), clicked, rawSlot, ClickType.LEFT, InventoryAction.PLACE_ALL, null);
        call(event);
        if (!event.isCancelled()) clicked.setItem(slot, new ItemStack(material, amount));
    }

    private void move(Player player, double x, double y, double z) {
        PlayerMoveEvent event = new PlayerMoveEvent(player, player.getLocation(), new Location(player.getWorld(), x, y, z));
        call(event);
        if (!event.isCancelled()) player.teleport(event.getTo());
    }

    private void show(Player player) {
        Inventory open = player.getOpenInventory();
        server.print(open == null ? "No inventory open" : "Open: " + open.getTitle());
        for (int slot = 0; open != null && slot < open.getSize(); slot++) {
            showItem(slot, open.getItem(slot));
        }
        server.print("Own items:");
        for (int slot = 0; slot < player.getInventory().getSize(); slot++) {
            showItem(slot, player.getInventory().getItem(slot));
        }
        server.print("Place: " + player.getLocation() + ", experience: " + player.getTotalExperience());
    }

    private void showItem(int slot, ItemStack item) {
        if (item == null) return;
        ItemMeta meta = item.getItemMeta();
        StringBuilder text = new StringBuilder("  " + slot + " " + item.getType() + " x" + item.getAmount());
        if (meta != null && !meta.getDisplayName().isEmpty()) text.append(" \"").append(meta.getDisplayName()).append('"');
        if (meta != null && meta.getLore() != null) text.append(" | ").append(String.join(" | ", meta.getLore()));
        server.print(text.toString());
    }

    private void look(Block block) {
        String text = block.getType().name();
        if (block.getState() instanceof Skull skull && skull.getOwnerProfile() != null) {
            text += " skin " + skull.getOwnerProfile().getTextures().getSkin();
        }
        server.print(text);
        for (Entity entity : block.getWorld().getEntities()) {
            if (entity.getLocation().distance(block.getLocation()) <= 3) server.print("  armor stand \"" + entity.getCustomName() + "\"");
        }
    }
}
