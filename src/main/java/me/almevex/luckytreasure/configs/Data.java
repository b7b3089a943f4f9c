package me.almevex.luckytreasure.configs;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * data.yml: the daily roll's counters. Day counts the day starts since the last reset and
 * Treasure_Show the treasure days among them.
 */
public class Data {
    private static final ConfigFile file = new ConfigFile("data.yml");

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

    public static void saveDefaultConfigValues() {
        get().set("Day", 0);
        get().set("Treasure_Show", 0);
    }
}
