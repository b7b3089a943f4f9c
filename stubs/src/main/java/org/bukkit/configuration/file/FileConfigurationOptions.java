/*
 * Stand-in for the Bukkit API's FileConfigurationOptions (the Minecraft server is served by no
 * registry here). The stand-in keeps no defaults apart from the file, so there is nothing to copy.
 */
package org.bukkit.configuration.file;

public class FileConfigurationOptions {
    public boolean copyDefaults() {
        return false;
    }
}
