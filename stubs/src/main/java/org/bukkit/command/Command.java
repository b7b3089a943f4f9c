/* Stand-in for the Bukkit API's Command (the Minecraft server is served by no registry here). */
package org.bukkit.command;

public class Command {
    private final String name;

    protected Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
