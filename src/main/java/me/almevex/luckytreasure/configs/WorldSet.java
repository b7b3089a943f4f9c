package me.almevex.luckytreasure.configs;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * world.yml: per world under World.<name>, where a treasure may spawn (X, Y and Z bounds), how
 * often it lands on negative coordinates, and how far the announced coordinates are blurred.
 */
public class WorldSet {
    private static final ConfigFile file = new ConfigFile("world.yml");

    public static void setup() {
        file.setup();
    }

    public static FileConfiguration get() {
        return file.get();
    }

    public static void save() {
        file.save();
    }

    public static void load() {
        file.load();
    }

    /**
     * The overworld with the values the config editor gives an added world.
     */
    public static void saveDefaultConfigValues() {
        get().set("World.world.Half_Neg_location", 0.2);
        get().set("World.world.Neg_location", 0.5);
        get().set("World.world.Treasure_X_lower", 0);
        get().set("World.world.Treasure_X", 30000);
        get().set("World.world.Treasure_Z_lower", 0);
        get().set("World.world.Treasure_Z", 30000);
        get().set("World.world.Treasure_Y", 5);
        get().set("World.world.Treasure_Y_Max", 100);
        get().set("World.world.Range_X", 30);
        get().set("World.world.Range_Z", 30);
    }
}
