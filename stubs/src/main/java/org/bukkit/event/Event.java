/* Stand-in for the Bukkit API's Event (the Minecraft server is served by no registry here). */
package org.bukkit.event;

public abstract class Event {
}
