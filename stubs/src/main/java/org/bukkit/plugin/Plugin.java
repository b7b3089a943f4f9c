/* Stand-in for the Bukkit API's Plugin (the Minecraft server is served by no registry here). */
package org.bukkit.plugin;

import java.io.File;

public interface Plugin {
    File getDataFolder();

    PluginDescriptionFile getDescription();
}
