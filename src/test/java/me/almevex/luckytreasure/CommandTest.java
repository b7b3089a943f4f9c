/*
 * Drives the plug-in with console lines and checks the chat it prints. The tests cover which /tr
 * subcommands answer an operator and which answer a plain player, that /trreload rereads edited
 * config and message files, what tab completion offers at each argument, and that the placeholders
 * fill a spawn announcement and the main menu lore. Every test joins Steve as an operator and Alex
 * with no permissions.
 */
package me.almevex.luckytreasure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

/**
 * /tr time, location and help, /trreload, tab completion and the placeholders.
 */
class CommandTest extends ServerTest {

    @Test
    void timeLocationAndHelpAnswerByPermission() {
        run("join Steve op", "join Alex");
        // With (?s), .* also crosses the line breaks in the rest of the output, so only the start
        // of the first line has to match.
        assertTrue(run("chat Steve /tr time").matches("(?s)\\[Steve] Today's treasure appears at tick \\d+\\..*"));
        assertTrue(run("/tr location").contains("No treasure has appeared yet."));
        run("/tr test world 10 64 -20 common");
        // /tr location gives back the exact x and z that were passed to /tr test, 10 and -20.
        assertTrue(run("chat Steve /tr location").contains("[Steve] The last treasure: world: world x:10 z:-20"));
        assertTrue(run("chat Steve /tr help").contains("[Steve] /tr test [worldName] ([Type]) - create a treasure"));

        // Alex's help lists only what he may use, so the test line is missing from it. Time and
        // location are refused, while dig and test are unknown commands to him.
        String help = run("chat Alex /tr help");
        assertTrue(help.contains("[Alex] /tr gui - open the treasure type and content gui"));
        assertFalse(help.contains("/tr test"));
        assertTrue(run("chat Alex /tr time").contains("[Alex] You don't have permission to do this."));
        assertTrue(run("chat Alex /tr location").contains("[Alex] You don't have permission to do this."));
        assertTrue(run("chat Alex /tr dig").contains("[Alex] Unknown command. Type /tr help"));
        assertTrue(run("chat Alex /tr test").contains("[Alex] Unknown command. Type /tr help"));
    }

    @Test
    void reloadReadsTheEditedFiles() throws Exception {
        run("join Steve op", "join Alex");
        YamlConfiguration config = file("config.yml");
        config.set("World_name.world", "Homeland");
        config.save(dataFile("config.yml"));
        YamlConfiguration messages = file("messages.yml");
        messages.set("Gone_message", "%treasure% left");
        messages.save(dataFile("messages.yml"));

        // The Homeland rename is saved before this spawn but is not read until /trreload, so the
        // first announcement still names Overworld.
        assertTrue(run("/tr test world 10 64 10 common").contains("appeared in Overworld"));
        assertTrue(run("chat Alex /trreload").contains("[Alex] You don't have permission to do this."));
        assertTrue(run("chat Steve /trreload").contains("[Steve] LuckyTreasure reloaded."));
        assertTrue(run("/tr test world 20 64 10 common").contains("appeared in Homeland"));
        // 6020 ticks outlast the first treasure's five-minute stay of 6000 ticks, and its gone
        // message already uses the reloaded text.
        assertTrue(run("tick 6020").contains("[Alex] Common Treasure left"));
    }

    @Test
    void tabCompletesTheSubcommandsAndTestArguments() {
        run("join Steve op", "join Alex");
        assertEquals("gui help time location test\n", run("tab Steve /tr "));
        assertEquals("gui help\n", run("tab Alex /tr "));
        // The console types tr without a slash and is offered every subcommand that starts with t.
        assertEquals("time test\n", run("tab console tr t"));
        assertEquals("world world_nether world_the_end\n", run("tab Steve /tr test w"));
        assertEquals("common uncommon rare X\n", run("tab Steve /tr test world "));
        assertEquals("Y\n", run("tab Steve /tr test world 1 "));
        assertEquals("Z\n", run("tab Steve /tr test world 1 2 "));
        assertEquals("rare random\n", run("tab Steve /tr test world 1 2 3 r"));
        assertEquals("(no completions)\n", run("tab Alex /tr test w"));
    }

    @Test
    void placeholdersFillMessagesAndMenuLore() {
        run("join Steve op", "join Alex", "/tr test world 10 64 10 common");
        assertTrue(run("/tr test world 20 64 10 common").contains("[Alex] It stays 5 minutes. Treasures out now: 2"));
        // The tick number is taken out of /tr time so that the lore is compared against the same
        // rolled value.
        String time = run("/tr time").replaceAll("(?s).*tick (\\d+)\\..*", "$1");
        run("chat Alex /tr");
        assertTrue(slot("Alex", 14).endsWith("| Treasures now: 2 | Today's treasure tick: " + time));
    }
}
