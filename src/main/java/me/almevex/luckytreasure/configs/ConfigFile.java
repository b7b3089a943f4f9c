package me.almevex.luckytreasure.configs;

import java.io.File;
import java.io.IOException;

import me.almevex.luckytreasure.LuckyTreasure;
import me.almevex.luckytreasure.Utils;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * One YAML file in the plugin's data folder, kept loaded. Message, Treasure, Data and WorldSet
 * each hold one.
 */
class ConfigFile {
    private final String name;
    private File file;
    private FileConfiguration config;

    ConfigFile(String name) {
        this.name = name;
    }

    /**
     * Creates the file when it is missing, then loads it.
     */
    void setup() {
        file = new File(LuckyTreasure.getProvidingPlugin(LuckyTreasure.class).getDataFolder(), name);
        if (!file.exists()) {
            try {
                file.getParentFile().mkdirs();
                file.createNewFile();
            } catch (IOException e) {
                Utils.log(Utils.color("&cCan't create " + name + ": " + e.getMessage()));
            }
        }
        load();
    }

    FileConfiguration get() {
        return config;
    }

    void save() {
        try {
            config.save(file);
        } catch (IOException e) {
            Utils.log(Utils.color("&cCan't save " + name + ": " + e.getMessage()));
        }
    }

    /**
     * Reads the file again, dropping what was set but not saved.
     */
    void load() {
        config = YamlConfiguration.loadConfiguration(file);
    }
}
