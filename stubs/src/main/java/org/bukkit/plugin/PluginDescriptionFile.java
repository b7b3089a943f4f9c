/*
 * Stand-in for the Bukkit API's PluginDescriptionFile (the Minecraft server is served by no
 * registry here): what a plug-in's plugin.yml says of it.
 */
package org.bukkit.plugin;

import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

public class PluginDescriptionFile {
    private final YamlConfiguration yaml;

    public PluginDescriptionFile(Reader reader) {
        yaml = YamlConfiguration.loadConfiguration(reader);
    }

    public String getName() {
        return yaml.getString("name");
    }

    public String getVersion() {
        return yaml.getString("version");
    }

    public String getMain() {
        return yaml.getString("main");
    }

    public List<String> getAuthors() {
        List<String> authors = new ArrayList<>();
        if (yaml.getString("author") != null) authors.add(yaml.getString("author"));
        authors.addAll(yaml.getStringList("authors"));
        return authors;
    }

    /** Each command's name with its section (usage, aliases), in the file's order. */
    public Map<String, ConfigurationSection> getCommands() {
        Map<String, ConfigurationSection> commands = new LinkedHashMap<>();
        ConfigurationSection section = yaml.getConfigurationSection("commands");
        if (section != null) {
            for (String name : section.getKeys(false)) {
                ConfigurationSection command = section.getConfigurationSection(name);
                commands.put(name, command != null ? command : new YamlConfiguration());
            }
        }
        return commands;
    }
}
