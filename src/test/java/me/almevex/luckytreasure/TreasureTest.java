/*
 * Checks how a placed treasure behaves in play: /tr test in each argument form, the hologram
 * countdown and expiry, the find and its rewards, and the near notice. It also checks the type
 * roll, the blurred announcement and the order of the placed-treasure menu. Each test places heads
 * through console or chat lines, then reads blocks, holograms, skins, inventories or printed chat
 * back from the server. Printed lines carry the receiving player's name in brackets, which is how
 * a test tells who was told.
 */
package me.almevex.luckytreasure;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.block.Skull;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/**
 * Placing a treasure, its countdown, finding it and the near notice, with the rules of
 * the type roll, the blurred coordinates, the store and the rewards.
 */
class TreasureTest extends ServerTest {
    /**
     * The skin address a rare head must carry; matching it shows the type was recognised and that
     * Utils.createProfile found the SKIN url in the texture value.
     */
    private static final String RARE_SKIN = "http://textures.minecraft.net/texture/9a26c45d4094268a534d4c3c5a1722e449aef3ea5dbc80251751a8de839eb50";

    private String skin(int x, int y, int z) {
        // String.valueOf turns a profile without a skin into the text null, so a head with no
        // texture fails as a plain mismatch instead of throwing.
        return String.valueOf(((Skull) block(x, y, z).getState()).getOwnerProfile().getTextures().getSkin());
    }

    @Test
    void trTestPlacesARandomTreasureAndTellsEveryone() throws Exception {
        run("join Steve op", "join Alex");
        set("config.yml", "Spawn_treasure_command_enable", true);
        String text = run("/tr test world");
        assertTrue(text.contains("[Alex] [Treasure] "));
        assertTrue(text.contains(" appeared in Overworld around "));
        assertTrue(text.contains("Unknown command \"say\"."));
        int[] place = lastPlace();
        assertEquals(Material.PLAYER_HEAD, block(place[0], 64, place[1]).getType());
        assertTrue(skin(place[0], 64, place[1]).startsWith("http://textures.minecraft.net/texture/"));
        // A fresh head carries two holograms, its name first and the countdown second.
        assertEquals(2, holograms().size());
        assertEquals("4 min 59 sec left", holograms().get(1));

        // An unknown world and a sender without admin rights are both refused before anything is
        // placed.
        assertTrue(run("/tr test nowhere").contains("The world you typing is not available"));
        assertTrue(run("chat Alex /tr test world").contains("[Alex] You don't have permission to do this."));
    }

    /**
     * Half_Neg_location 1 takes the branch that moves the treasure to a negative x or z; there
     * too the head sits on the ground, whatever Treasure_Y is below it.
     */
    @Test
    void trTestPlacesTheGivenType() throws Exception {
        run("join Steve op");
        set("world.yml", "World.world.Half_Neg_location", 1.0, "World.world.Treasure_Y", 60);
        // Four rounds give the negative-coordinate branch several draws, and each must still land
        // at height 64 with the rare skin.
        for (int i = 0; i < 4; i++) {
            assertTrue(run("/tr test world Rare").contains("[Steve] [Treasure] Rare Treasure appeared"));
            int[] place = lastPlace();
            assertEquals(RARE_SKIN, skin(place[0], 64, place[1]));
        }
        assertEquals("Rare Treasure", holograms().get(0));
        // A type missing from treasure.yml is refused rather than replaced by a random one.
        assertTrue(run("/tr test world legendary").contains("The treasure type you typing is not available"));
    }

    @Test
    void trTestPlacesAtTheGivenOrThePlayersBlock() {
        // The type is matched whatever its case, and a negative z is used as given.
        run("join Steve op", "/tr test world 10 64 -10 RARE");
        assertEquals(Material.PLAYER_HEAD, block(10, 64, -10).getType());
        assertEquals(RARE_SKIN, skin(10, 64, -10));
        // X, Y and Z take the sender's block: a player standing at 20.5, 64, 30.5 gives the block
        // at 20, 64, 30.
        run("move Steve 20.5 64 30.5", "chat Steve /tr test world X Y Z Random");
        assertEquals(Material.PLAYER_HEAD, block(20, 64, 30).getType());
        // From the console there is no player to read X, Y and Z from, so the command is refused.
        assertTrue(run("/tr test world X 64 Z random").contains("You should be a player to do this"));
    }

    /**
     * The expiry also clears the store: the next treasure is the only one counted.
     */
    @Test
    void countdownShowsTheTimeLeftAndExpiryRemovesTheTreasure() throws Exception {
        run("join Alex");
        set("config.yml", "Treasure_time", 1);
        run("/tr test world 10 64 10 common");
        assertEquals("0 min 59 sec left", holograms().get(1));
        // tick 39, plus the tick that run adds, makes 40 ticks, which is two seconds at 20 ticks a
        // second, so 59 becomes 57.
        run("tick 39");
        assertEquals("0 min 57 sec left", holograms().get(1));
        // A full minute of ticks outlasts the head: the block turns to air, its holograms go and
        // every online player is told.
        String text = run("tick 1200");
        assertTrue(text.contains("[Alex] The Common Treasure is gone."));
        assertEquals(Material.AIR, block(10, 64, 10).getType());
        assertEquals(List.of(), holograms());
        // A count of 1 shows that the expired head left the store.
        assertTrue(run("/tr test world 30 64 30 common").contains("Treasures out now: 1"));
    }

    @Test
    void finderIsToldToEveryoneAndRewarded() {
        run("join Steve op", "join Alex", "/tr test world 10 64 10 rare");
        // The non-op player clicks the head; the rare type's command reward calls a money command
        // the server lacks, hence the Unknown command reply.
        String text = run("use Alex 10 64 10");
        assertTrue(text.contains("[Steve] Alex found the Rare Treasure!"));
        assertTrue(text.contains("Unknown command \"money\"."));
        Player alex = server.getPlayer("Alex");
        ItemStack diamonds = alex.getInventory().getItem(0);
        assertEquals(Material.DIAMOND, diamonds.getType());
        // The amount comes from Utils.getRandom over the drop's lower and upper, both included, so
        // 3 to 6 here.
        assertTrue(diamonds.getAmount() >= 3 && diamonds.getAmount() <= 6);
        // The same 100 that treasure.yml holds for Treasure_exp.rare.
        assertEquals(100, alex.getTotalExperience());
        assertEquals(Material.AIR, block(10, 64, 10).getType());
        // onFind only turns the block to air; a second of ticks lets the treasure timer remove the
        // holograms.
        run("tick 20");
        assertEquals(List.of(), holograms());
        // The found head has already left FindChest's list, so a second click at the same spot
        // gives nothing.
        assertFalse(run("use Alex 10 64 10").contains("found"));
    }

    @Test
    void walkingIntoTheDistanceTellsThePlayerOnce() {
        run("join Alex", "/tr test world 10 64 10 common");
        // The step into range tells the player; the next step stays inside it and stays silent,
        // since NearChest reacts only to crossing the distance.
        assertTrue(run("move Alex 5 64 5").contains("[Alex] You are near a treasure!"));
        assertFalse(run("move Alex 6 64 6").contains("near a treasure"));
        // Leaving and coming back crosses the distance again, so the notice repeats.
        assertTrue(run("move Alex 40 64 40", "move Alex 12 64 12").contains("near a treasure"));
        run("use Alex 10 64 10", "move Alex 40 64 40");
        // A found head is no longer in FindChest's list, so crossing its distance gives no notice.
        assertFalse(run("move Alex 12 64 12").contains("near a treasure"));
    }

    /**
     * The global Chance table takes its first success; a world's override table takes its last;
     * with no success the type is common.
     */
    @Test
    void randomTypeFollowsTheChanceTables() throws Exception {
        run("join Steve op");
        set("treasure.yml", "Chance.rare", 1.0);
        assertTrue(run("/tr test world").contains("Rare Treasure appeared"));
        set("treasure.yml", "Chance.rare", 0, "Chance.uncommon", 0, "Chance.common", 0);
        assertTrue(run("/tr test world").contains("Common Treasure appeared"));
        set("world.yml", "World.world.Treasure.override", true, "World.world.Treasure.chance.rare", 1.0,
                "World.world.Treasure.chance.uncommon", 1.0);
        assertTrue(run("/tr test world").contains("Uncommon Treasure appeared"));
    }

    @Test
    void announcedCoordinatesStayWithinTheRanges() throws Exception {
        run("join Steve op");
        set("world.yml", "World.world.Range_X", 5, "World.world.Range_Z", 7, "World.world.Treasure_X_lower", 1000,
                "World.world.Treasure_X", 1000, "World.world.Treasure_Z_lower", 2000, "World.world.Treasure_Z", 2000);
        for (int i = 0; i < 12; i++) {
            // Even rounds roll a place and odd rounds give one, so each path has its blur checked
            // six times.
            int[] shown = announced(run(i % 2 == 0 ? "/tr test world" : "/tr test world 100 64 -100 common"));
            int[] exact = lastPlace();
            assertTrue(Math.abs(shown[0] - exact[0]) <= 5, "x " + shown[0] + " from " + exact[0]);
            assertTrue(Math.abs(shown[1] - exact[1]) <= 7, "z " + shown[1] + " from " + exact[1]);
        }
    }

    /**
     * A found treasure leaves the store and the rest close up, so a new one comes last in the
     * placed-treasure menu.
     */
    @Test
    void storeClosesTheGapOfAFoundTreasure() {
        // Heads go in as rare, common and uncommon; the common one is found and its holograms
        // cleared, so a fourth head, also common, should follow rare and uncommon.
        run("join Steve op", "/tr test world 10 64 10 rare", "/tr test world 20 64 10 common",
                "/tr test world 30 64 10 uncommon", "use Steve 20 64 10", "tick 20", "/tr test world 40 64 10 common");
        // Right-clicking slot 13 of the /tr menu opens the placed-treasure menu, whose heads begin
        // at slot 9.
        run("chat Steve /tr", "click Steve 13 right", "tick 1");
        assertTrue(slot("Steve", 9).startsWith("PLAYER_HEAD Rare Treasure"));
        assertTrue(slot("Steve", 10).startsWith("PLAYER_HEAD Uncommon Treasure"));
        assertTrue(slot("Steve", 11).startsWith("PLAYER_HEAD Common Treasure"));
        // An empty slot 12 shows that the found head left neither a gap nor a copy.
        assertNull(slot("Steve", 12));
    }

    @Test
    void findGivesOnlyTheRewardsSwitchedOn() throws Exception {
        run("join Alex");
        set("config.yml", "Treasure_haveExpEarn", false, "Treasure_command_enable", false);
        run("/tr test world 10 64 10 rare");
        String text = run("use Alex 10 64 10");
        Player alex = server.getPlayer("Alex");
        assertNotNull(alex.getInventory().getItem(0));
        assertEquals(0, alex.getTotalExperience());
        assertFalse(text.contains("Unknown command"));

        // The first three slots are recorded so the second find can be shown to add nothing to
        // them.
        ItemStack[] held = {alex.getInventory().getItem(0), alex.getInventory().getItem(1), alex.getInventory().getItem(2)};
        set("config.yml", "Treasure_item_enable", false, "Treasure_haveExpEarn", true, "Treasure_command_enable", true);
        run("/tr test world 20 64 10 rare");
        text = run("use Alex 20 64 10");
        assertArrayEquals(held, new ItemStack[] {alex.getInventory().getItem(0), alex.getInventory().getItem(1), alex.getInventory().getItem(2)});
        assertEquals(100, alex.getTotalExperience());
        assertTrue(text.contains("Unknown command \"money\"."));
    }
}
