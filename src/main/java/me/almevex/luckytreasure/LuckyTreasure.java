/*
 * Spawns timed treasure heads in configured worlds and tracks each one until it is broken, removed
 * from the list or expires. onEnable loads the Message, Treasure, Data and WorldSet files and
 * registers commands and listeners. It then starts a repeating task that watches the time of the
 * Detect_world world: at time 0 it rolls whether today has a treasure, and at treasureTime it
 * picks one Enable_world entry and calls setTreasure. Every placement path turns a block into a
 * player head and records it in the static maps, in storeTreasures and in FindChest's list and
 * map, announces blurred coordinates, then starts setTreasureTimer. That timer counts down once
 * per second and clears those records when the head goes, and onDisable turns every stored head
 * back to air.
 */
package me.almevex.luckytreasure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Logger;

import me.clip.placeholderapi.PlaceholderAPI;
import me.almevex.luckytreasure.commands.TR;
import me.almevex.luckytreasure.commands.TRAdditional;
import me.almevex.luckytreasure.commands.TRExist;
import me.almevex.luckytreasure.commands.TRPlayerGUI;
import me.almevex.luckytreasure.commands.TRReplace;
import me.almevex.luckytreasure.commands.TRTabComplete;
import me.almevex.luckytreasure.commands.TRTreasure;
import me.almevex.luckytreasure.commands.TRWorld;
import me.almevex.luckytreasure.commands.TRreload;
import me.almevex.luckytreasure.configs.Data;
import me.almevex.luckytreasure.configs.Message;
import me.almevex.luckytreasure.configs.Treasure;
import me.almevex.luckytreasure.configs.WorldSet;
import me.almevex.luckytreasure.expansions.Placeholder;
import me.almevex.luckytreasure.listeners.FindChest;
import me.almevex.luckytreasure.listeners.NearChest;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.jetbrains.annotations.NotNull;

/**
 * Static fields hold all treasure state so other classes can reach it through the static getters;
 * in every map the key is the head block itself.
 */
public final class LuckyTreasure extends JavaPlugin {

    private static Logger logger;
    /**
     * Seconds left for each head, set to Treasure_time times 60 at placement and lowered by one
     * per second in setTreasureTimer; finished entries are set to null rather than removed, so a
     * lookup must read null as no active countdown.
     */
    private static Map<Block, Integer> chestCD = new HashMap<>();
    /**
     * Blurred "x, z" text with & color codes for each head, as announced to players; the real
     * block position is not kept here. Cleared by storing null.
     */
    private static Map<Block, String> chestRange = new HashMap<>();
    /**
     * Two armor stands per head: index 0 shows the treasure name, index 1 the countdown. Only
     * filled when Treasure_hologram_enable is true.
     */
    private static Map<Block, ArmorStand[]> chestHolo = new HashMap<>();
    /**
     * When true, the spawn at treasureTime is skipped; the day-start roll sets it, and it starts
     * true so nothing spawns before the first time-0 check.
     */
    private static boolean notreasure = false;
    /**
     * Detect_world time of day, in ticks, at which today's treasure spawns; drawn between
     * Treasure_time_lower and Treasure_time_upper at startup and again on each day that gets a
     * treasure.
     */
    private static int treasureTime;
    /**
     * Table of up to 999 placed heads, used by onDisable to clear them. setBlockToStore fills the
     * first null slot and setBlockSpace keeps entries packed at the front; when every slot is
     * taken, a new head is not recorded.
     */
    public static Block[] storeTreasures = new Block[999];
    /**
     * Latch that stops a second spawn while world time still equals treasureTime, for example when
     * the daylight cycle is frozen; cleared at treasureTime + 50.
     */
    private static boolean checkRandomTime = false;
    /**
     * Same latch for the day-start roll at time 0, cleared at time 50.
     */
    private static boolean checkTreasureTime = false;
    /**
     * Counts checks made while Detect_world is missing, so the warning is logged only on every
     * 120th one.
     */
    private static int delay = 0;
    /**
     * Exact, unblurred location of the latest placement as display text, read through
     * getLastLocation.
     */
    private static String lastLocation;

    /**
     * Returns the live map, so callers see and can change the shared state.
     */
    public static Map<Block, String> getChestRange() {
        return chestRange;
    }

    @Override
    public void onEnable() {
        // Stored first so the static getPluginLogger returns a value for any later call.
        logger = this.getLogger();

        Utils.log("===============================");
        Utils.log(Utils.color("&6The plugin is created by &dJDOE"));
        Utils.log(Utils.color("  You can find me in &cDiscord"));
        Utils.log("===============================");
        Utils.log(Utils.color("Discord_ID: &dJDOE#0000"));
        Utils.log("--------");
        Utils.log(Utils.color("&bVersion: &f" + Bukkit.getVersion()));
        Utils.log("--------");

        // PlaceholderAPI classes are also called directly when announcements are built, so that
        // plugin has to be loaded.
        new Placeholder(this).register();

        this.getConfig().options().copyDefaults();
        this.saveDefaultConfig();

        /* Set Message Files */
        Message.setup();
        // Each file holder follows the same order: setup, write defaults only when a sentinel key
        // is missing, save, then load.
        if (Message.get().get("GUI_title") == null) {
            Message.saveDefaultConfigValues();
        }
        Message.save();
        Message.load();

        /* Set Treasure Types File */
        Treasure.setup();
        if (Treasure.get().get("Treasure_exp") == null) {
            Treasure.saveDefaultConfigValues();
        }
        Treasure.save();
        Treasure.load();

        /* Set Data File */
        Data.setup();
        if (Data.get().get("Day") == null) {
            Data.saveDefaultConfigValues();
        }
        Data.save();
        Data.load();

        /* Set World File */
        WorldSet.setup();
        if (WorldSet.get().get("World") == null) {
            WorldSet.saveDefaultConfigValues();
        }
        WorldSet.save();
        WorldSet.load();

        // getCommand returns null for a command not declared in plugin.yml, so both names must
        // stay declared there.
        this.getCommand("TRreload").setExecutor(new TRreload(this));
        this.getCommand("TR").setExecutor(new TR(this));
        this.getCommand("TR").setTabCompleter(new TRTabComplete(this));

        this.getServer().getPluginManager().registerEvents(new FindChest(this), this);
        // A second TR instance, separate from the executor instance above, receives events.
        this.getServer().getPluginManager().registerEvents(new TR(this), this);
        this.getServer().getPluginManager().registerEvents(new TRAdditional(this), this);
        this.getServer().getPluginManager().registerEvents(new TRWorld(this), this);
        this.getServer().getPluginManager().registerEvents(new TRTreasure(this), this);
        this.getServer().getPluginManager().registerEvents(new TRPlayerGUI(this), this);
        this.getServer().getPluginManager().registerEvents(new TRExist(this), this);
        this.getServer().getPluginManager().registerEvents(new NearChest(this), this);
        this.getServer().getPluginManager().registerEvents(new TRReplace(this), this);

        // Sets Day and Treasure_Show in memory only; they reach disk with the next Data.save().
        if (Data.get().get("Day") == null) {
            Data.get().set("Day", 0);
            Data.get().set("Treasure_Show", 0);
        }

        // Starting with no treasure means the first spawn can come only after a day start at time
        // 0 has rolled a treasure day.
        notreasure = true;

        /**
         * Random chest time schedule task runnable
         */
        treasureTime = Utils.getRandom(this.getConfig().getInt("Treasure_time_lower"), this.getConfig().getInt("Treasure_time_upper"));
        // Repeating sync task on the main thread with no start delay; the exact comparisons of
        // world time below depend on it seeing the value of each tick.
        Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
            @Override
            public void run() {
                // Detect_world is read from config on each run. While that world is missing the
                // task stops here and logs when delay is 0, 120, 240 and so on.
                if (Bukkit.getWorld(LuckyTreasure.this.getConfig().getString("Detect_world")) == null) {
                    if (delay % 120 == 0) {
                        Utils.log(Utils.color("&cCan't find the detect world! Please change the detect world in config.yml"));
                    }
                    delay++;
                    return;
                }
                World world = Bukkit.getWorld(LuckyTreasure.this.getConfig().getString("Detect_world"));

                // Returning here also freezes Day and Treasure_Show, since both are changed only
                // below.
                if (LuckyTreasure.this.getConfig().getBoolean("Disable_random_treasure")) {
                    return;
                }

                // Day start. Days form cycles of seven time-0 checks: Day climbs from 0 to 6 in
                // the else branch, and the check that finds Day 6 resets Day and Treasure_Show to
                // 0 instead of incrementing.
                if (world.getTime() == 0) {
                    if (checkTreasureTime) {
                        return;
                    }
                    checkTreasureTime = true;

                    /* Chance to set the treasure show today */
                    notreasure = true;
                    // Cycle-reset day: the counters are zeroed, then the same cap and chance rolls
                    // as in the else branch decide today, but Day stays 0 afterwards.
                    if (Data.get().getInt("Day") > 5) {
                        Data.get().set("Day", 0);
                        Data.get().set("Treasure_Show", 0);

                        // Treasure_Show was just set to 0, so this returns only when Max_treasure
                        // is 0 or negative.
                        if (Data.get().getInt("Treasure_Show") >= LuckyTreasure.this.getConfig().getInt("Max_treasure")) {
                            Data.save();
                            notreasure = true;
                            return;
                        }

                        Random r = new Random();
                        // nextFloat is in [0, 1), so No_treasure is the chance of an empty day:
                        // 0.25 skips about one day in four, and 1 or more skips every day.
                        float chance = r.nextFloat();
                        double typeChance = LuckyTreasure.this.getConfig().getDouble("No_treasure");
                        if (chance <= (float) typeChance) {
                            notreasure = true;
                            Data.save();
                            return;
                        }
                        // Treasure day: notreasure false lets the spawn check at treasureTime go
                        // ahead.
                        notreasure = false;

                        // Only players holding LuckyTreasure.admin are told.
                        for (Player player : Bukkit.getOnlinePlayers()) {
                            if (player.hasPermission("LuckyTreasure.admin")) {
                                Utils.msgPlayer(player, Message.get().getString("Have_treasure_today_message"));
                            }
                        }
                        Data.get().set("Treasure_Show", Data.get().getInt("Treasure_Show") + 1);
                        Data.save();

                        // A fresh spawn time for the new treasure day.
                        treasureTime = Utils.getRandom(LuckyTreasure.this.getConfig().getInt("Treasure_time_lower"), LuckyTreasure.this.getConfig().getInt("Treasure_time_upper"));
                    } else {
                        // With Max_treasure 2, a day that starts with Treasure_Show 2 or more skips.
                        if (Data.get().getInt("Treasure_Show") >= LuckyTreasure.this.getConfig().getInt("Max_treasure")) {
                            // Day still advances on a capped day so the seven-day cycle keeps
                            // moving.
                            Data.get().set("Day", Data.get().getInt("Day") + 1);
                            Data.save();
                            notreasure = true;
                            return;
                        }

                        Random r = new Random();
                        float chance = r.nextFloat();
                        double typeChance = LuckyTreasure.this.getConfig().getDouble("No_treasure");
                        if (chance <= (float) typeChance) {
                            notreasure = true;
                            // Empty days count toward the cycle too.
                            Data.get().set("Day", Data.get().getInt("Day") + 1);
                            Data.save();
                            return;
                        }
                        notreasure = false;

                        for (Player player : Bukkit.getOnlinePlayers()) {
                            if (player.hasPermission("LuckyTreasure.admin")) {
                                Utils.msgPlayer(player, Message.get().getString("Have_treasure_today_message"));
                            }
                        }
                        // Day advances and the appearance count grows by one, so Max_treasure
                        // limits the treasure days in each cycle.
                        Data.get().set("Day", Data.get().getInt("Day") + 1);
                        Data.get().set("Treasure_Show", Data.get().getInt("Treasure_Show") + 1);
                        Data.save();

                        treasureTime = Utils.getRandom(LuckyTreasure.this.getConfig().getInt("Treasure_time_lower"), LuckyTreasure.this.getConfig().getInt("Treasure_time_upper"));
                    }
                }

                // Reopens the day-start block; it can run again only after world time has passed
                // 50 and come back to 0.
                if (world.getTime() == 50) {
                    checkTreasureTime = false;
                }

                // Reached only on a treasure day; treasureTime is in Detect_world time even when
                // the treasure goes to another world.
                if (world.getTime() == treasureTime && !notreasure) {
                    if (checkRandomTime) {
                        return;
                    }
                    checkRandomTime = true;

                    /* Random Chest Time */
                    int size = 0;
                    // Copies Enable_world into an array, reading the list from config twice.
                    for (String text : LuckyTreasure.this.getConfig().getStringList("Enable_world")) {
                        size++;
                    }
                    String[] randomWorld = new String[size];
                    int i = 0;
                    for (String key : LuckyTreasure.this.getConfig().getStringList("Enable_world")) {
                        randomWorld[i] = key;
                        i++;
                    }
                    // A single enabled world is used directly without a random index.
                    if (size == 1) {
                        World tWorld = Bukkit.getWorld(randomWorld[0]);
                        setTreasure(tWorld, randomWorld[0], null);
                        return;
                    }

                    // Picks an index with Utils.getRandom(0, size - 1); with three worlds the
                    // range passed is 0 to 2. A null type makes setTreasure roll the treasure
                    // type.
                    String treasureWorld = randomWorld[Utils.getRandom(0, size - 1)];
                    World tWorld = Bukkit.getWorld(treasureWorld);
                    setTreasure(tWorld, treasureWorld, null);
                }

                // Allows the next spawn once world time has moved 50 ticks past treasureTime.
                if (world.getTime() == (treasureTime + 50)) {
                    checkRandomTime = false;
                }
            }
        }, 0L, 0L);
    }

    @Override
    public void onDisable() {
        /* Plugin shutdown logic */
        Utils.log("===============================");
        Utils.log(Utils.color("&6The plugin is created by &dJDOE"));
        Utils.log(Utils.color("  You can find me in &cDiscord"));
        Utils.log("===============================");
        Utils.log(Utils.color("Discord_ID: &dJDOE#0000"));

        // Removes holograms and sets each recorded head to air so no head stays in the world after
        // shutdown; heads not in storeTreasures are not touched.
        for (int y = 0; y < storeTreasures.length; y++) {
            if (storeTreasures[y] != null) {
                hologramRemove(storeTreasures[y]);
                storeTreasures[y].setType(Material.AIR);
            }
        }
    }

    public static Logger getPluginLogger() {
        return logger;
    }
    /**
     * Returns the live countdown map.
     */
    public static Map<Block, Integer> getChestCD() {
        return chestCD;
    }

    /**
     * Set the treasure at the given coordinates
     */
    public void setDirectTreasure(String treasureWorld, String X, String Y, String Z, String type) {
        // Places a head at exact coordinates given as text. getWorld returns null for an unknown
        // name, so the world must exist. The int cast truncates toward zero: "-3.7" becomes -3 and
        // "12.9" becomes 12.
        World tWorld = Bukkit.getWorld(treasureWorld);
        int treasureX = (int) Double.parseDouble(X);
        int treasureY = (int) Double.parseDouble(Y);
        int treasureZ = (int) Double.parseDouble(Z);
        @NotNull Block tBlock = tWorld.getBlockAt(treasureX, treasureY, treasureZ);
        // Built before the blur below, so it holds the exact x and z.
        lastLocation = "world: " + treasureWorld + " x:" + treasureX + " z:" + treasureZ;

        int rangeX = WorldSet.get().getInt("World." + treasureWorld + ".Range_X");
        int rangeZ = WorldSet.get().getInt("World." + treasureWorld + ".Range_Z");
        // Only the announced coordinates are blurred; the head stays at the exact block. With
        // treasureX 100 and Range_X 20, players see a value from Utils.getRandom(80, 120).
        // lastLocation above keeps the exact x and z.
        treasureX = Utils.getRandom(treasureX - rangeX, treasureX + rangeX);
        treasureZ = Utils.getRandom(treasureZ - rangeZ, treasureZ + rangeZ);

        // String.matches with "random" is an exact, case-sensitive whole-string match; "Random"
        // falls through and is used as a literal type key, while getTreasureType ignores case.
        if (type.matches("random")) {
            AtomicReference<String> whatTypeOfTreasure = new AtomicReference<>(null);
            // Passing "random" makes getTreasureType roll a type from the chance tables.
            getTreasureType(treasureWorld, type, whatTypeOfTreasure);
            chestRange.put(tBlock, "&6" + treasureX + "&7, &6" + treasureZ);
            tBlock.setType(Material.PLAYER_HEAD);
            Utils.changeSkin(tBlock, Treasure.get().getString("Treasure_texture." + whatTypeOfTreasure.get()));

            // Recorded so onDisable can remove it.
            setBlockToStore(tBlock);

            AtomicReference<String> whatNameOfTreasure = new AtomicReference<>(null);
            whatNameOfTreasure.set(Treasure.get().getString("Treasure_name." + whatTypeOfTreasure.get()));

            if (this.getConfig().getBoolean("Treasure_particle")) {
                setParticle(tBlock);
            }

            // Both FindChest collections are shared: the list holds active heads and the map gives
            // each head its type key. The map entry must exist before hologramCreate and
            // setSpawnCommand run, since both read the type from it.
            ArrayList<Block> chests = FindChest.getChests();
            Map<Block, String> chestsMap = FindChest.getMap();
            chestsMap.put(tBlock, whatTypeOfTreasure.get());
            chests.add(tBlock);

            // Also sets the display name from Treasure_name by a case-insensitive match on the
            // type, and returns the World_name alias or the raw world name.
            String newTreasureWorld = setWorldName(whatNameOfTreasure, whatTypeOfTreasure, treasureWorld);

            for (Player player : Bukkit.getOnlinePlayers()) {
                for (String key : Message.get().getStringList("Message")) {
                    // PlaceholderAPI runs first for each player, then this plugin's own tokens;
                    // %time% is the raw Treasure_time value from config, and %treasure_X% and
                    // %treasure_Z% are the blurred coordinates.
                    String setMessage = PlaceholderAPI.setPlaceholders(player, key).replace("%treasure%", whatNameOfTreasure.get()).replace("%world%", newTreasureWorld).replace("%time%", this.getConfig().getString("Treasure_time")).replace("%treasure_X%", String.valueOf(treasureX)).replace("%treasure_Z%", String.valueOf(treasureZ));
                    Utils.msgPlayer(player, setMessage);
                }
            }
            // Minutes to seconds: Treasure_time 10 gives 600, counted down once per second.
            chestCD.put(tBlock, this.getConfig().getInt("Treasure_time") * 60);

            // Must follow the chestCD entry: while that entry is null, each timer run returns
            // without counting.
            setTreasureTimer(tBlock, chests, whatNameOfTreasure);

            hologramCreate(tBlock, tWorld);
            setSpawnCommand(tBlock);
            return;
        }

        // Named-type path: the same steps, with type used directly as the key and no roll.
        chestRange.put(tBlock, "&6" + treasureX + "&7, &6" + treasureZ);
        tBlock.setType(Material.PLAYER_HEAD);
        Utils.changeSkin(tBlock, Treasure.get().getString("Treasure_texture." + type));

        setBlockToStore(tBlock);

        AtomicReference<String> whatNameOfTreasure = new AtomicReference<>(null);
        AtomicReference<String> whatTypeOfTreasure = new AtomicReference<>(type);
        whatNameOfTreasure.set(Treasure.get().getString("Treasure_name." + whatTypeOfTreasure.get()));

        if (this.getConfig().getBoolean("Treasure_particle")) {
            setParticle(tBlock);
        }

        ArrayList<Block> chests = FindChest.getChests();
        Map<Block, String> chestsMap = FindChest.getMap();
        chestsMap.put(tBlock, whatTypeOfTreasure.get());
        chests.add(tBlock);

        String newTreasureWorld = setWorldName(whatNameOfTreasure, whatTypeOfTreasure, treasureWorld);

        for (Player player : Bukkit.getOnlinePlayers()) {
            for (String key : Message.get().getStringList("Message")) {
                String setMessage = PlaceholderAPI.setPlaceholders(player, key).replace("%treasure%", whatNameOfTreasure.get()).replace("%world%", newTreasureWorld).replace("%time%", this.getConfig().getString("Treasure_time")).replace("%treasure_X%", String.valueOf(treasureX)).replace("%treasure_Z%", String.valueOf(treasureZ));
                Utils.msgPlayer(player, setMessage);
            }
        }
        chestCD.put(tBlock, this.getConfig().getInt("Treasure_time") * 60);

        setTreasureTimer(tBlock, chests, whatNameOfTreasure);

        hologramCreate(tBlock, tWorld);
        setSpawnCommand(tBlock);
    }

    public void setTreasure(World tWorld, String treasureWorld, String type) {
        // Draws x and z between the configured lower and upper bounds and starts the search at
        // Treasure_Y; all values come from WorldSet under World.<name>.
        int treasureX = Utils.getRandom(WorldSet.get().getInt("World." + treasureWorld + ".Treasure_X_lower"), WorldSet.get().getInt("World." + treasureWorld + ".Treasure_X"));
        int treasureY = WorldSet.get().getInt("World." + treasureWorld + ".Treasure_Y");
        int treasureZ = Utils.getRandom(WorldSet.get().getInt("World." + treasureWorld + ".Treasure_Z_lower"), WorldSet.get().getInt("World." + treasureWorld + ".Treasure_Z"));

        Random r = new Random();
        float chance = r.nextFloat();

        /* Configured chances for negative x and/or z */
        float halfChance = (float) WorldSet.get().getDouble("World." + treasureWorld + ".Half_Neg_location");
        float typeChance = (float) WorldSet.get().getDouble("World." + treasureWorld + ".Neg_location");
        // One roll chooses the signs. With Half_Neg_location 0.2 and Neg_location 0.5, a roll of
        // 0.1 negates x or z, 0.3 negates both and 0.7 keeps both positive, so both are negative
        // with chance 0.3, not 0.5.
        if (chance <= halfChance) {
            r = new Random();
            chance = r.nextFloat();
            // A second, even roll picks the axis: z negative here, handed to deepSetTreasure2, and
            // x negative below, handed to deepSetTreasure.
            if (chance <= 0.5f) {
                int j = 0;
                @NotNull Block block = tWorld.getBlockAt(treasureX, treasureY + j, -treasureZ);
                // Climbs from Treasure_Y while the block is air, stopping at the first non-air
                // block. j is an offset above Treasure_Y, so Treasure_Y_Max limits the climb
                // height, not the absolute y: with Treasure_Y 60 and Treasure_Y_Max 40 a column is
                // checked up to y 100, then x and z are redrawn and the climb restarts.
                while (block.getType().equals(Material.AIR)) {
                    if (j >= WorldSet.get().getInt("World." + treasureWorld + ".Treasure_Y_Max")) {
                        treasureY = WorldSet.get().getInt("World." + treasureWorld + ".Treasure_Y");
                        j = 0;
                        treasureX = Utils.getRandom(WorldSet.get().getInt("World." + treasureWorld + ".Treasure_X_lower"), WorldSet.get().getInt("World." + treasureWorld + ".Treasure_X"));
                        treasureZ = Utils.getRandom(WorldSet.get().getInt("World." + treasureWorld + ".Treasure_Z_lower"), WorldSet.get().getInt("World." + treasureWorld + ".Treasure_Z"));
                    }
                    j++;
                    block = tWorld.getBlockAt(treasureX, treasureY + j, -treasureZ);
                }
                // The negated z is passed on, so the location text and the announcement carry the
                // sign.
                deepSetTreasure2(block, treasureWorld, treasureX, -treasureZ, type);
                return;
            }
            int j = 0;
            @NotNull Block block = tWorld.getBlockAt(-treasureX, treasureY + j, treasureZ);
            while (block.getType().equals(Material.AIR)) {
                if (j >= WorldSet.get().getInt("World." + treasureWorld + ".Treasure_Y_Max")) {
                    treasureY = WorldSet.get().getInt("World." + treasureWorld + ".Treasure_Y");
                    j = 0;
                    treasureX = Utils.getRandom(WorldSet.get().getInt("World." + treasureWorld + ".Treasure_X_lower"), WorldSet.get().getInt("World." + treasureWorld + ".Treasure_X"));
                    treasureZ = Utils.getRandom(WorldSet.get().getInt("World." + treasureWorld + ".Treasure_Z_lower"), WorldSet.get().getInt("World." + treasureWorld + ".Treasure_Z"));
                }
                j++;
                block = tWorld.getBlockAt(-treasureX, treasureY + j, treasureZ);
            }
            deepSetTreasure(block, treasureWorld, -treasureX, treasureZ, type);
            return;
        } else if (chance <= typeChance) {
            int j = 0;
            // Same climb for the case where both coordinates are negative.
            @NotNull Block block = tWorld.getBlockAt(-treasureX, treasureY + j, -treasureZ);
            while (block.getType().equals(Material.AIR)) {
                if (j >= WorldSet.get().getInt("World." + treasureWorld + ".Treasure_Y_Max")) {
                    treasureY = WorldSet.get().getInt("World." + treasureWorld + ".Treasure_Y");
                    j = 0;
                    treasureX = Utils.getRandom(WorldSet.get().getInt("World." + treasureWorld + ".Treasure_X_lower"), WorldSet.get().getInt("World." + treasureWorld + ".Treasure_X"));
                    treasureZ = Utils.getRandom(WorldSet.get().getInt("World." + treasureWorld + ".Treasure_Z_lower"), WorldSet.get().getInt("World." + treasureWorld + ".Treasure_Z"));
                }
                j++;
                block = tWorld.getBlockAt(-treasureX, treasureY + j, -treasureZ);
            }
            /* -----Determine block--------*/
            int i = 0;
            // From the solid block found, climbs to the first block at or above it whose material
            // is listed in Replace_check, and that block becomes the head. i is raised before each
            // check and lowered on a match, so tBlock ends on the matching block itself. Names
            // that Material.matchMaterial cannot resolve give null and never match.
            Block tBlock = block.getRelative(0, i, 0);
            boolean getAIR = false;
            while (!getAIR) {
                i++;
                for (String key : this.getConfig().getStringList("Replace_check")) {
                    if (tBlock.getType().equals(Material.matchMaterial(key))) {
                        getAIR = true;
                        i--;
                        break;
                    }
                }
                tBlock = block.getRelative(0, i, 0);
            }
            // treasureX and treasureZ are still positive here, so the minus signs are written into
            // the text.
            lastLocation = "world: " + treasureWorld + " x:-" + treasureX + " z:-" + treasureZ;

            int rangeX = WorldSet.get().getInt("World." + treasureWorld + ".Range_X");
            int rangeZ = WorldSet.get().getInt("World." + treasureWorld + ".Range_Z");
            // The blurred values are negated here, as the real block sits at negative x and z.
            treasureX = -Utils.getRandom(treasureX - rangeX, treasureX + rangeX);
            treasureZ = -Utils.getRandom(treasureZ - rangeZ, treasureZ + rangeZ);

            AtomicReference<String> whatTypeOfTreasure = new AtomicReference<>(null);
            AtomicReference<String> whatNameOfTreasure = new AtomicReference<>(null);
            // A null type from the scheduler makes getTreasureType roll.
            getTreasureType(treasureWorld, type, whatTypeOfTreasure);

            whatNameOfTreasure.set(Treasure.get().getString("Treasure_name." + whatTypeOfTreasure.get()));
            chestRange.put(tBlock, "&6" + treasureX + "&7, &6" + treasureZ);
            tBlock.setType(Material.PLAYER_HEAD);
            Utils.changeSkin(tBlock, Treasure.get().getString("Treasure_texture." + whatTypeOfTreasure.get()));

            setBlockToStore(tBlock);

            if (this.getConfig().getBoolean("Treasure_particle")) {
                setParticle(tBlock);
            }

            ArrayList<Block> chests = FindChest.getChests();
            Map<Block, String> chestsMap = FindChest.getMap();
            chestsMap.put(tBlock, whatTypeOfTreasure.get());
            chests.add(tBlock);

            String newTreasureWorld = setWorldName(whatNameOfTreasure, whatTypeOfTreasure, treasureWorld);

            for (Player player : Bukkit.getOnlinePlayers()) {
                for (String key : Message.get().getStringList("Message")) {
                    String setMessage = PlaceholderAPI.setPlaceholders(player, key).replace("%treasure%", whatNameOfTreasure.get()).replace("%world%", newTreasureWorld).replace("%time%", this.getConfig().getString("Treasure_time")).replace("%treasure_X%", String.valueOf(treasureX)).replace("%treasure_Z%", String.valueOf(treasureZ));
                    Utils.msgPlayer(player, setMessage);
                }
            }
            chestCD.put(tBlock, this.getConfig().getInt("Treasure_time") * 60);

            setTreasureTimer(tBlock, chests, whatNameOfTreasure);

            hologramCreate(tBlock, tWorld);
            setSpawnCommand(tBlock);
            return;
        }

        int j = 0;
        // Both-positive case: the same climb and Replace_check search as above, with no sign
        // changes.
        @NotNull Block block = tWorld.getBlockAt(treasureX, treasureY + j, treasureZ);
        while (block.getType().equals(Material.AIR)) {
            if (j >= WorldSet.get().getInt("World." + treasureWorld + ".Treasure_Y_Max")) {
                treasureY = WorldSet.get().getInt("World." + treasureWorld + ".Treasure_Y");
                j = 0;
                treasureX = Utils.getRandom(WorldSet.get().getInt("World." + treasureWorld + ".Treasure_X_lower"), WorldSet.get().getInt("World." + treasureWorld + ".Treasure_X"));
                treasureZ = Utils.getRandom(WorldSet.get().getInt("World." + treasureWorld + ".Treasure_Z_lower"), WorldSet.get().getInt("World." + treasureWorld + ".Treasure_Z"));
            }
            j++;
            block = tWorld.getBlockAt(treasureX, treasureY + j, treasureZ);
        }
        int i = 0;
        Block tBlock = block.getRelative(0, i, 0);
        boolean getAIR = false;
        while (!getAIR) {
            i++;
            for (String key : this.getConfig().getStringList("Replace_check")) {
                if (tBlock.getType().equals(Material.matchMaterial(key))) {
                    getAIR = true;
                    i--;
                    break;
                }
            }
            tBlock = block.getRelative(0, i, 0);
        }
        lastLocation = "world: " + treasureWorld + " x:" + treasureX + " z:" + treasureZ;

        int rangeX = WorldSet.get().getInt("World." + treasureWorld + ".Range_X");
        int rangeZ = WorldSet.get().getInt("World." + treasureWorld + ".Range_Z");
        treasureX = Utils.getRandom(treasureX - rangeX, treasureX + rangeX);
        treasureZ = Utils.getRandom(treasureZ - rangeZ, treasureZ + rangeZ);

        AtomicReference<String> whatTypeOfTreasure = new AtomicReference<>(null);
        AtomicReference<String> whatNameOfTreasure = new AtomicReference<>(null);
        getTreasureType(treasureWorld, type, whatTypeOfTreasure);

        whatNameOfTreasure.set(Treasure.get().getString("Treasure_name." + whatTypeOfTreasure.get()));
        chestRange.put(tBlock, "&6" + treasureX + "&7, &6" + treasureZ);
        tBlock.setType(Material.PLAYER_HEAD);
        Utils.changeSkin(tBlock, Treasure.get().getString("Treasure_texture." + whatTypeOfTreasure.get()));

        setBlockToStore(tBlock);

        if (this.getConfig().getBoolean("Treasure_particle")) {
            setParticle(tBlock);
        }

        ArrayList<Block> chests = FindChest.getChests();
        Map<Block, String> chestsMap = FindChest.getMap();
        chestsMap.put(tBlock, whatTypeOfTreasure.get());
        chests.add(tBlock);

        String newTreasureWorld = setWorldName(whatNameOfTreasure, whatTypeOfTreasure, treasureWorld);

        for (Player player : Bukkit.getOnlinePlayers()) {
            for (String key : Message.get().getStringList("Message")) {
                String setMessage = PlaceholderAPI.setPlaceholders(player, key).replace("%treasure%", whatNameOfTreasure.get()).replace("%world%", newTreasureWorld).replace("%time%", this.getConfig().getString("Treasure_time")).replace("%treasure_X%", String.valueOf(treasureX)).replace("%treasure_Z%", String.valueOf(treasureZ));
                Utils.msgPlayer(player, setMessage);
            }
        }
        chestCD.put(tBlock, this.getConfig().getInt("Treasure_time") * 60);

        setTreasureTimer(tBlock, chests, whatNameOfTreasure);

        hologramCreate(tBlock, tWorld);
        setSpawnCommand(tBlock);
    }

    public static int getTreasureTime() {
        return treasureTime;
    }

    public static String getLastLocation() {
        return lastLocation;
    }

    /**
     * Use for half chance to spawn on positive x and negative z
     */
    public void deepSetTreasure2(Block block, String treasureWorld, int treasureX, int treasureZ, String type) {

        // i is an offset from block, so the search starts at the block found by setTreasure.
        int i = 0;
        Block tBlock = block.getRelative(0, i, 0);

        /* -----Determine block--------*/
        int x = 1;
        int z = 1;

        boolean getAIR = false;
        while (!getAIR) {
            // After Treasure_Y_Max steps without a match, the base block is moved by
            // getRelative(x, Treasure_Y, z), which shifts it diagonally by 1, then 2 and so on and
            // up by Treasure_Y, and the offset restarts at Treasure_Y.
            if (i >= WorldSet.get().getInt("World." + treasureWorld + ".Treasure_Y_Max")) {
                i = WorldSet.get().getInt("World." + treasureWorld + ".Treasure_Y");
                block = block.getRelative(x, i, z);
                x++;
                z++;
            }
            i++;
            for (String key : this.getConfig().getStringList("Replace_check")) {
                if (tBlock.getType().equals(Material.matchMaterial(key))) {
                    getAIR = true;
                    i--;
                    break;
                }
            }
            tBlock = block.getRelative(0, i, 0);
        }
        // treasureX and treasureZ are the parameters, not the coordinates of tBlock, so the stored
        // and announced position does not follow the base shifts above.
        lastLocation = "world: " + treasureWorld + " x:" + treasureX + " z:" + treasureZ;

        int rangeX = WorldSet.get().getInt("World." + treasureWorld + ".Range_X");
        int rangeZ = WorldSet.get().getInt("World." + treasureWorld + ".Range_Z");
        treasureX = Utils.getRandom(treasureX - rangeX, treasureX + rangeX);
        treasureZ = Utils.getRandom(treasureZ - rangeZ, treasureZ + rangeZ);

        AtomicReference<String> whatTypeOfTreasure = new AtomicReference<>(null);
        AtomicReference<String> whatNameOfTreasure = new AtomicReference<>(null);
        getTreasureType(treasureWorld, type, whatTypeOfTreasure);

        whatNameOfTreasure.set(Treasure.get().getString("Treasure_name." + whatTypeOfTreasure.get()));
        chestRange.put(tBlock, "&6" + treasureX + "&7, &6" + treasureZ);
        tBlock.setType(Material.PLAYER_HEAD);
        Utils.changeSkin(tBlock, Treasure.get().getString("Treasure_texture." + whatTypeOfTreasure.get()));

        setBlockToStore(tBlock);

        if (this.getConfig().getBoolean("Treasure_particle")) {
            setParticle(tBlock);
        }

        ArrayList<Block> chests = FindChest.getChests();
        Map<Block, String> chestsMap = FindChest.getMap();
        chestsMap.put(tBlock, whatTypeOfTreasure.get());
        chests.add(tBlock);

        String newTreasureWorld = setWorldName(whatNameOfTreasure, whatTypeOfTreasure, treasureWorld);

        for (Player player : Bukkit.getOnlinePlayers()) {
            for (String key : Message.get().getStringList("Message")) {
                String setMessage = PlaceholderAPI.setPlaceholders(player, key).replace("%treasure%", whatNameOfTreasure.get()).replace("%world%", newTreasureWorld).replace("%time%", this.getConfig().getString("Treasure_time")).replace("%treasure_X%", String.valueOf(treasureX)).replace("%treasure_Z%", String.valueOf(treasureZ));
                Utils.msgPlayer(player, setMessage);
            }
        }
        chestCD.put(tBlock, this.getConfig().getInt("Treasure_time") * 60);

        setTreasureTimer(tBlock, chests, whatNameOfTreasure);

        // The world is looked up again by name for the hologram.
        hologramCreate(tBlock, Bukkit.getWorld(treasureWorld));
        setSpawnCommand(tBlock);
    }

    /**
     * Use for half chance to spawn on negative x and positive z
     */
    public void deepSetTreasure(Block block, String treasureWorld, int treasureX, int treasureZ, String type) {

        // Same search as deepSetTreasure2, reached with a negated x instead of a negated z.
        int i = 0;
        Block tBlock = block.getRelative(0, i, 0);

        /* -----Determine block--------*/
        int x = 1;
        int z = 1;

        boolean getAIR = false;
        while (!getAIR) {
            if (i >= WorldSet.get().getInt("World." + treasureWorld + ".Treasure_Y_Max")) {
                i = WorldSet.get().getInt("World." + treasureWorld + ".Treasure_Y");
                block = block.getRelative(x, i, z);
                x++;
                z++;
            }
            i++;
            for (String key : this.getConfig().getStringList("Replace_check")) {
                if (tBlock.getType().equals(Material.matchMaterial(key))) {
                    getAIR = true;
                    i--;
                    break;
                }
            }
            tBlock = block.getRelative(0, i, 0);
        }
        // As in deepSetTreasure2, the text uses the parameter coordinates, not those of tBlock.
        lastLocation = "world: " + treasureWorld + " x:" + treasureX + " z:" + treasureZ;

        int rangeX = WorldSet.get().getInt("World." + treasureWorld + ".Range_X");
        int rangeZ = WorldSet.get().getInt("World." + treasureWorld + ".Range_Z");
        treasureX = Utils.getRandom(treasureX - rangeX, treasureX + rangeX);
        treasureZ = Utils.getRandom(treasureZ - rangeZ, treasureZ + rangeZ);

        AtomicReference<String> whatTypeOfTreasure = new AtomicReference<>(null);
        AtomicReference<String> whatNameOfTreasure = new AtomicReference<>(null);
        getTreasureType(treasureWorld, type, whatTypeOfTreasure);

        whatNameOfTreasure.set(Treasure.get().getString("Treasure_name." + whatTypeOfTreasure.get()));
        chestRange.put(tBlock, "&6" + treasureX + "&7, &6" + treasureZ);
        tBlock.setType(Material.PLAYER_HEAD);
        Utils.changeSkin(tBlock, Treasure.get().getString("Treasure_texture." + whatTypeOfTreasure.get()));

        setBlockToStore(tBlock);

        if (this.getConfig().getBoolean("Treasure_particle")) {
            setParticle(tBlock);
        }

        ArrayList<Block> chests = FindChest.getChests();
        Map<Block, String> chestsMap = FindChest.getMap();
        chestsMap.put(tBlock, whatTypeOfTreasure.get());
        chests.add(tBlock);

        String newTreasureWorld = setWorldName(whatNameOfTreasure, whatTypeOfTreasure, treasureWorld);

        for (Player player : Bukkit.getOnlinePlayers()) {
            for (String key : Message.get().getStringList("Message")) {
                String setMessage = PlaceholderAPI.setPlaceholders(player, key).replace("%treasure%", whatNameOfTreasure.get()).replace("%world%", newTreasureWorld).replace("%time%", this.getConfig().getString("Treasure_time")).replace("%treasure_X%", String.valueOf(treasureX)).replace("%treasure_Z%", String.valueOf(treasureZ));
                Utils.msgPlayer(player, setMessage);
            }
        }
        chestCD.put(tBlock, this.getConfig().getInt("Treasure_time") * 60);

        setTreasureTimer(tBlock, chests, whatNameOfTreasure);

        hologramCreate(tBlock, Bukkit.getWorld(treasureWorld));
        setSpawnCommand(tBlock);
    }

    public Material materialList() {
        // Returns the material of the first Replace_check entry only; null when the list is empty
        // or that name is unknown to Material.matchMaterial.
        for (String key : this.getConfig().getStringList("Replace_check")) {
            return Material.matchMaterial(key);
        }
        return null;
    }

    public void setBlockToStore(Block tBlock) {
        // Linear scan for the first empty slot; a full table leaves the block unrecorded.
        for (int y = 0; y < storeTreasures.length; y++) {
            if (storeTreasures[y] == null) {
                storeTreasures[y] = tBlock;
                break;
            }
        }
    }

    public void getTreasureType(String world, String type, AtomicReference<String> whatTypeOfTreasure) {
        // Fills the caller's reference, which must start as null for the rolls below to run. A
        // given type other than "random", in any case, is used as is.
        if ((type != null) && (!type.equalsIgnoreCase("random"))) {
            whatTypeOfTreasure.set(type);
        } else {
            // Global table: the keys of Chance are rolled in the order the section returns them,
            // each with its own nextFloat, and the first success stops the rest. With rare 0.1
            // then epic 0.2, rare comes out 10% of the time, epic 0.9 × 0.2 = 18%, and common the
            // remaining 72%.
            if ((WorldSet.get().get("World." + world + ".Treasure.override") == null) || (!WorldSet.get().getBoolean("World." + world + ".Treasure.override"))) {
                Treasure.get().getConfigurationSection("Chance").getKeys(false).forEach(key -> {
                    if (whatTypeOfTreasure.get() != null) {
                        return;
                    }
                    Random rCheck = new Random();
                    float chanceCheck = rCheck.nextFloat();
                    if (chanceCheck <= (float) Treasure.get().getDouble("Chance." + key)) {
                        whatTypeOfTreasure.set(key);
                    }
                });

                // No key hit, so the literal type common is used.
                if (whatTypeOfTreasure.get() == null) {
                    whatTypeOfTreasure.set("common");
                }
            } else {
                // Per-world table when Treasure.override is true: every key is rolled with no
                // early stop, so the last key that succeeds wins. With rare 0.1 then epic 0.2,
                // epic wins whenever its roll hits (20%), and rare only when it hits and epic
                // misses (0.1 × 0.8 = 8%).
                WorldSet.get().getConfigurationSection("World." + world + ".Treasure.chance").getKeys(false).forEach(key -> {
                    Random rCheck = new Random();
                    float chanceCheck = rCheck.nextFloat();
                    if (chanceCheck <= (float) WorldSet.get().getDouble("World." + world + ".Treasure.chance." + key)) {
                        whatTypeOfTreasure.set(key);
                    }
                });

                if (whatTypeOfTreasure.get() == null) {
                    whatTypeOfTreasure.set("common");
                }
            }
        }
    }

    public void setParticle(Block tBlock) {
        // Spawns one happy-villager particle every 5 ticks, four per second, at the horizontal
        // center of the head block. cancel() stops later runs, but the current run still spawns
        // its particle.
        new BukkitRunnable() {

            @Override
            public void run() {
                if (!tBlock.getType().equals(Material.PLAYER_HEAD)) {
                    this.cancel();
                }
                tBlock.getWorld().spawnParticle(Particle.VILLAGER_HAPPY, tBlock.getLocation().add(0.5, 0, 0.5), 1, 0.25, 0.2, 0.25);
            }
        }.runTaskTimer(getProvidingPlugin(LuckyTreasure.class), 0L, 5L);
    }

    public String setWorldName(AtomicReference<String> whatNameOfTreasure, AtomicReference<String> whatTypeOfTreasure, String treasureWorld) {
        // Side effect: sets whatNameOfTreasure from the Treasure_name key that matches the type
        // ignoring case, so a type "Rare" takes the name under the key rare. Returns
        // World_name.<world> from config.yml when set, else the world name itself.
        Treasure.get().getConfigurationSection("Treasure_name").getKeys(false).forEach(key -> {
            if (key.equalsIgnoreCase(whatTypeOfTreasure.get())) {
                whatNameOfTreasure.set(Treasure.get().getString("Treasure_name." + key));
            }
        });

        String newTreasureWorld = null;
        if (this.getConfig().get("World_name." + treasureWorld) != null) {
            newTreasureWorld = this.getConfig().getString("World_name." + treasureWorld);
        }
        if (newTreasureWorld == null) {
            newTreasureWorld = treasureWorld;
        }

        return newTreasureWorld;
    }

    public static Block[] getStoreTreasures() {
        return storeTreasures;
    }

    public static void setStoreTreasures(Block[] blocks) {
        storeTreasures = blocks;
    }

    public void hologramCreate(Block tBlock, World tWorld) {
        // Returns early when holograms are disabled and leaves no chestHolo entry, which makes
        // hologramTime and hologramRemove do nothing for that head.
        if (!this.getConfig().getBoolean("Treasure_hologram_enable")) {
            return;
        }

        ArmorStand[] holograms = new ArmorStand[2];

        // Name hologram
        ArmorStand name = (ArmorStand) tWorld.spawnEntity(tBlock.getLocation().add(0.5, -1, 0.5), EntityType.ARMOR_STAND);
        // The map value is the type key, used to look up the display name.
        String treasureName = FindChest.getMap().get(tBlock);
        name.setCustomName(Utils.color(Treasure.get().getString("Treasure_name." + treasureName)));
        name.setCustomNameVisible(true);
        name.setGravity(false);
        name.setVisible(false);
        holograms[0] = name;

        // Time hologram
        ArmorStand time = (ArmorStand) tWorld.spawnEntity(tBlock.getLocation().add(0.5, -1.3, 0.5), EntityType.ARMOR_STAND);
        // Shows Hologram_message_ready until the first countdown update replaces it.
        time.setCustomName(Utils.color(this.getConfig().getString("Hologram_message_ready")));
        time.setCustomNameVisible(true);
        time.setGravity(false);
        time.setVisible(false);
        holograms[1] = time;

        chestHolo.put(tBlock, holograms);
    }

    public static void hologramRemove(Block tBlock) {
        // Removes both stands, then stores null instead of removing the key, so later calls find
        // null and do nothing.
        if (chestHolo.get(tBlock) != null) {
            ArmorStand[] holograms = chestHolo.get(tBlock);
            for (int i = 0; i < holograms.length; i++) {
                if (holograms[i] != null) {
                    holograms[i].remove();
                }
            }

            chestHolo.put(tBlock, null);
        }
    }

    public void hologramTime(Block tBlock, int time) {
        if (chestHolo.get(tBlock) != null) {
            ArmorStand[] holograms = chestHolo.get(tBlock);
            // Converts seconds into minutes and seconds for Hologram_message: 125 gives %min% 2
            // and %sec% 5, with no zero padding. Index 1 is the time stand.
            int min = time / 60;
            int sec = time % 60;
            holograms[1].setCustomName(Utils.color(this.getConfig().getString("Hologram_message").replace("%min%", String.valueOf(min)).replace("%sec%", String.valueOf(sec))));
        }
    }

    public static Map<Block, ArmorStand[]> getChestHolo() {
        return chestHolo;
    }

    public void setSpawnCommand(Block treasureBlock) {
        // Runs the configured console commands for the head's type; the type is read from
        // FindChest's map, so that entry must be set first.
        if (!this.getConfig().getBoolean("Spawn_treasure_command_enable")){
            return;
        }
        // getLocation gives the block's corner as doubles, so %x% becomes text such as 100.0.
        double x = treasureBlock.getLocation().getX();
        double y = treasureBlock.getLocation().getY();
        double z = treasureBlock.getLocation().getZ();
        String world = treasureBlock.getWorld().getName();
        String type = FindChest.getMap().get(treasureBlock);

        // Each key under Spawn_treasure_command.<type> holds its own chance and command text.
        // Treasure_command.<type> is the finder's command list, not these.
        Treasure.get().getConfigurationSection("Spawn_treasure_command." + type).getKeys(false).forEach(command -> {
            float chance = (float) Treasure.get().getDouble("Spawn_treasure_command." + type + "." + command + ".chance");

            //Set Random
            Random r = new Random();
            float randomChance = r.nextFloat();

            //Replace text and Setting
            if (randomChance < chance) {
                String key = Treasure.get().getString("Spawn_treasure_command." + type + "." + command + ".command");
                // Commands run as the console sender, with %world%, %x%, %y% and %z% filled in.
                Bukkit.dispatchCommand(this.getServer().getConsoleSender(), key.replace("%world%", world).replace("%x%", String.valueOf(x)).replace("%y%", String.valueOf(y)).replace("%z%", String.valueOf(z)));
            }
        });
    }

    public void setBlockSpace(Block treasureBlock, Block[] blocks) {
        // Removes one block from the table in place and packs the rest to the front. First the
        // first matching entry is nulled; then each empty slot whose left neighbour is filled, or
        // slot 0, pulls the next non-null entry from its right. Trace: removing B from [A, B, C,
        // null] gives [A, null, C, null], then slot 1 pulls C to give [A, C, null, null], so
        // setBlockToStore keeps appending after the last head.
        for (int y = 0; y < blocks.length; y++) {
            if (blocks[y] != null) {
                if (blocks[y].equals(treasureBlock)) {
                    blocks[y] = null;
                    break;
                }
            }
        }

        for (int i = 0; i < blocks.length; i++) {
            if ((i == 0) && (blocks[i] == null)) {
                for (int j = i; j < blocks.length; j++) {
                    if (blocks[j] != null) {
                        blocks[i] = blocks[j];
                        blocks[j] = null;
                        break;
                    }
                }
            } else if ((i != 0) && (blocks[i - 1] != null) && (blocks[i] == null)) {
                for (int j = i; j < blocks.length; j++) {
                    if (blocks[j] != null) {
                        blocks[i] = blocks[j];
                        blocks[j] = null;
                        break;
                    }
                }
            }
        }

    }

    public void setTreasureTimer(Block tBlock, ArrayList<Block> chests, AtomicReference<String> whatNameOfTreasure) {
        // Runs every 20 ticks, once per second. Each run either ends the treasure or lowers its
        // countdown by one and updates the time hologram. cancel() does not leave the current run,
        // so the later checks still execute and return at the null checks.
        new BukkitRunnable() {

            @Override
            public void run() {
                // Head gone, for example broken or replaced: clears its countdown, range text,
                // table slot, list entry and holograms; the block itself is left as it is.
                if (!tBlock.getType().equals(Material.PLAYER_HEAD)) {
                    chestCD.put(tBlock, null);
                    chestRange.put(tBlock, null);

                    setBlockSpace(tBlock, storeTreasures);

                    // A head removed from the menu or broken can no longer be found.
                    chests.remove(tBlock);
                    hologramRemove(tBlock);
                    this.cancel();
                }

                // A head that still stands but has been dropped from FindChest's list loses its
                // countdown and holograms; its chestRange text and table slot stay.
                if (!chests.contains(tBlock)) {
                    chestCD.put(tBlock, null);
                    hologramRemove(tBlock);
                    this.cancel();
                }

                // No active countdown, either cleared by a branch above or not yet set.
                if (chestCD.get(tBlock) == null) {
                    return;
                }
                // Expiry: starting from 600, runs 1 to 600 count down to 0 and run 601 lands here,
                // tells every player Gone_message, turns the head to air and clears every record.
                if (chestCD.get(tBlock) <= 0) {
                    for (Player player : Bukkit.getOnlinePlayers()) {
                        Utils.msgPlayer(player, Message.get().getString("Gone_message").replace("%treasure%", whatNameOfTreasure.get()));
                    }
                    chestCD.put(tBlock, null);
                    chestRange.put(tBlock, null);

                    setBlockSpace(tBlock, storeTreasures);
                    tBlock.setType(Material.AIR);

                    chests.remove(tBlock);
                    hologramRemove(tBlock);
                    this.cancel();
                }

                // Reached after the expiry branch cleared the entry; stops before the decrement
                // would unbox null.
                if (chestCD.get(tBlock) == null) {
                    return;
                }

                // The hologram shows the value after this run's decrement, so 600 appears as 9 min
                // 59 sec on the first run.
                chestCD.put(tBlock, chestCD.get(tBlock) - 1);
                hologramTime(tBlock, chestCD.get(tBlock));
            }
        }.runTaskTimer(getProvidingPlugin(LuckyTreasure.class), 0L, 20L);
    }
}
