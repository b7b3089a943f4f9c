/*
 * Drives a freshly loaded server through console lines and checks three things: the files the
 * plug-in writes when it starts, the removal of placed heads when it stops, and the day-start roll
 * with its data.yml counters. Each test begins at world time 1, so a roll happens only where
 * newDay moves the time to 50 and then to 0. set rewrites a data file and reloads it before the
 * next step.
 */
package me.almevex.luckytreasure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;

/**
 * Start and stop, the daily roll and the timed spawn, with the roll's counting rules.
 */
class StartAndRollTest extends ServerTest {

    @Test
    void startWritesTheFilesAndStopClearsTheTreasures() {
        // This first run also returns everything printed while start() loaded the plug-in, which
        // is where the start-up banner shows up.
        String log = run("join Steve op");
        assertTrue(log.contains("[LuckyTreasure] The plugin is created by JDOE"));
        // Each file is read back from disk, so these checks prove the defaults were saved and not
        // only held in memory.
        assertEquals("world", file("config.yml").getString("Detect_world"));
        assertEquals("Treasure types - page %page%", file("messages.yml").getString("GUI_title"));
        assertEquals(100, file("treasure.yml").getInt("Treasure_exp.rare"));
        assertEquals(0, file("data.yml").getInt("Day"));
        assertEquals(30000, file("world.yml").getInt("World.world.Treasure_X"));
        assertTrue(run("/tr help").contains("/tr location - check the treasure location"));

        // The two heads have different types and spots, so stop must clear both blocks and every
        // hologram, not just the last one placed.
        run("/tr test world 10 64 10 rare", "/tr test world 20 64 20 common");
        server.stop();
        assertEquals(Material.AIR, block(10, 64, 10).getType());
        assertEquals(Material.AIR, block(20, 64, 20).getType());
        assertEquals(List.of(), holograms());
    }

    @Test
    void treasureDayIsCountedAndToldToAdmins() throws Exception {
        // The second player joins without op, so only the admin should see the roll's notice.
        run("join Steve op", "join Alex");
        set("config.yml", "No_treasure", 0);
        // No_treasure 0 makes every roll a treasure day, so one day start moves both counters from
        // 0 to 1.
        String text = newDay();
        assertTrue(text.contains("[Steve] A treasure will appear today."));
        assertFalse(text.contains("[Alex] A treasure"));
        assertEquals(1, file("data.yml").getInt("Day"));
        assertEquals(1, file("data.yml").getInt("Treasure_Show"));
    }

    @Test
    void treasureSpawnsAtTheRolledTick() throws Exception {
        run("join Steve op");
        set("config.yml", "No_treasure", 0, "Treasure_time_lower", 200, "Treasure_time_upper", 200);
        newDay();
        assertTrue(run("/tr time").contains("Today's treasure appears at tick 200."));
        // This run stops short of tick 200 and the next single tick crosses it, so the head must
        // appear exactly at the rolled tick and not earlier.
        assertFalse(run("time world 197", "tick 1").contains("appeared in"));
        assertTrue(run("tick 1").contains("[Steve] [Treasure]"));
        int[] place = lastPlace();
        assertEquals(Material.PLAYER_HEAD, block(place[0], 64, place[1]).getType());
    }

    /**
     * Treasure_Show stops the treasure days once it reaches Max_treasure; after day 5 both
     * counters start again; a No_treasure day counts only the day.
     */
    @Test
    void dailyRollCountersFollowMaxTreasureAndResetAfterDayFive() throws Exception {
        run("join Steve op");
        set("config.yml", "No_treasure", 0, "Max_treasure", 2);
        assertTrue(newDay().contains("A treasure will appear today."));
        assertTrue(newDay().contains("A treasure will appear today."));
        assertEquals(2, file("data.yml").getInt("Treasure_Show"));
        assertFalse(newDay().contains("A treasure will appear today."));
        assertEquals(3, file("data.yml").getInt("Day"));
        assertEquals(2, file("data.yml").getInt("Treasure_Show"));

        set("data.yml", "Day", 6);
        assertTrue(newDay().contains("A treasure will appear today."));
        assertEquals(0, file("data.yml").getInt("Day"));
        assertEquals(1, file("data.yml").getInt("Treasure_Show"));

        set("config.yml", "No_treasure", 1);
        assertFalse(newDay().contains("A treasure will appear today."));
        assertEquals(1, file("data.yml").getInt("Day"));
        assertEquals(1, file("data.yml").getInt("Treasure_Show"));
    }

    @Test
    void dailyRollStopsWhenDisabledAndWarnsWithoutItsWorld() throws Exception {
        set("config.yml", "Disable_random_treasure", true);
        newDay();
        assertEquals(0, file("data.yml").getInt("Day"));

        set("config.yml", "Disable_random_treasure", false, "Detect_world", "nowhere");
        String log = run("tick 240");
        assertEquals(2, count(log, "Can't find the detect world!"));
        newDay();
        assertEquals(0, file("data.yml").getInt("Day"));
    }
}
