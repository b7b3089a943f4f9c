/*
 * Opens the /tr chest menus through console lines and clicks, then checks slot contents, window
 * titles and what each edit writes into config.yml, treasure.yml and world.yml. A click names a
 * slot and can add a button (middle, right or shift_right), and the chat lines that follow answer
 * the prompt the click started. Several tests put a second player on page 2 of the same list, to
 * check that one player's page does not change what another player's clicks act on.
 */
package me.almevex.luckytreasure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/**
 * The chest menus of /tr, with their chat prompts and paging.
 */
class MenuTest extends ServerTest {

    /**
     * A null open inventory counts as no menu open, which is how the close button in slot 8 is
     * checked.
     */
    private boolean closed(String player) {
        return server.getPlayer(player).getOpenInventory() == null;
    }

    @Test
    void trOpensTheAdminOrThePlayerMenu() throws Exception {
        run("join Steve op", "join Alex");
        YamlConfiguration config = file("config.yml");
        // The value is written straight to the file with no /trreload, and the settings page still
        // shows 9 in slot 23.
        config.set("Max_treasure", 9);
        config.save(dataFile("config.yml"));
        run("chat Steve /tr");
        assertEquals("LuckyTreasure", title("Steve"));
        assertTrue(slot("Steve", 13).startsWith("PLAYER_HEAD Treasures | "));
        assertTrue(slot("Steve", 16).startsWith("PLAYER_HEAD Commands and blocks | "));
        // Slot 10 of the admin menu opens the settings page.
        run("click Steve 10");
        assertEquals("PLAYER_HEAD Max treasure | Now: 9 | Click to change", slot("Steve", 23));
        run("click Steve 7", "click Steve 7");
        assertEquals("PLAYER_HEAD Settings | Edit config.yml", slot("Steve", 10));
        run("click Steve 8");
        assertTrue(closed("Steve"));

        run("chat Alex /tr");
        assertTrue(slot("Alex", 12).startsWith("PLAYER_HEAD Treasure types | "));
        // Alex gets the player menu, where slot 10, the admin settings slot, is empty.
        assertNull(slot("Alex", 10));
        // The console has no inventory to open, so /tr from it only gets the player-only message.
        assertTrue(run("/tr").contains("You should be a player to do this"));
    }

    @Test
    void playerMenuOpensTheListsAndRunsTheBackCommand() throws Exception {
        // The rare treasure is placed first so that the placed treasures list has an entry to
        // show.
        run("join Alex", "/tr test world 10 64 10 rare", "chat Alex /tr", "click Alex 12");
        assertEquals("Treasure types - page 1", title("Alex"));
        // Admins get an add button in slot 44 of the type list, and players get this barrier
        // instead.
        assertEquals("BARRIER Admins only", slot("Alex", 44));
        // The placed treasures page fills its slots on a later tick, so every test waits one tick
        // before reading it.
        run("click Alex 7", "click Alex 14", "tick 1");
        assertEquals("Placed treasures - page 1", title("Alex"));
        assertTrue(slot("Alex", 9).startsWith("PLAYER_HEAD Rare Treasure | World: Overworld | Around: "));
        run("click Alex 7");
        // While GUI_back_button is off, slot 7 of the player main menu runs no command, so no help
        // text appears.
        assertFalse(run("click Alex 7").contains("/tr help"));

        set("config.yml", "GUI_back_button", true, "GUI_back_command", "tr help");
        run("chat Alex /tr");
        assertEquals("ORANGE_STAINED_GLASS_PANE Back", slot("Alex", 7));
        // The back command "tr help" runs for Alex, and its help line shows up in his chat.
        assertTrue(run("click Alex 7").contains("[Alex] /tr help - get this help command list"));
        run("click Alex 8");
        assertTrue(closed("Alex"));
    }

    @Test
    void typeListShowsRenamesCreatesAndDeletesTypes() {
        run("join Steve op", "chat Steve /tr", "click Steve 13");
        assertEquals("Treasure types - page 1", title("Steve"));
        // Types fill the slots from 9 in treasure.yml order, so rare, the third, sits in slot 11.
        // An empty lore line shows as two spaces between the bars.
        assertEquals("PLAYER_HEAD Rare Treasure | Chance: 10% | Exp: 100 |  | Left click to see its drops | Middle click to rename"
                + " | Shift + right click to delete", slot("Steve", 11));
        run("click Steve 9");
        assertEquals("Common Treasure drops - page 1", title("Steve"));
        run("click Steve 7");
        // A middle click on uncommon in slot 10 asks for a name. The next chat line is stored
        // exactly as typed, colour code included, and the head shows it coloured.
        assertTrue(run("click Steve 10 middle").contains("[Steve] Rename - Enter a name"));
        run("chat Steve &dShiny");
        assertEquals("&dShiny", file("treasure.yml").getString("Treasure_name.uncommon"));
        assertTrue(slot("Steve", 10).startsWith("PLAYER_HEAD Shiny | "));

        // Slot 44 adds customTreasure_1 from template values: a 0.5 chance, one money command and
        // a DIAMOND drop with an upper amount of 300. Its head reads Custom Treasure 1 at 50%.
        run("click Steve 44");
        YamlConfiguration treasure = file("treasure.yml");
        assertEquals(0.5, treasure.getDouble("Chance.customTreasure_1"));
        assertEquals(List.of("money give %player% 1"), treasure.getStringList("Treasure_command.customTreasure_1"));
        assertEquals(300, treasure.getInt("Treasure.customTreasure_1.DIAMOND.upper"));
        assertTrue(slot("Steve", 12).startsWith("PLAYER_HEAD Custom Treasure 1 | Chance: 50% | Exp: 0 | "));
        // Shift-right deletes the type from every section, here both Treasure and Treasure_name,
        // which leaves the three defaults in their order.
        run("click Steve 12 shift_right");
        treasure = file("treasure.yml");
        assertEquals(List.of("common", "uncommon", "rare"), List.copyOf(treasure.getConfigurationSection("Treasure").getKeys(false)));
        assertNull(treasure.get("Treasure_name.customTreasure_1"));
        assertNull(slot("Steve", 12));
        run("click Steve 7");
        assertEquals("LuckyTreasure", title("Steve"));
    }

    @Test
    void typeListPagesPast35Types() {
        run("join Steve op", "chat Steve /tr gui");
        // The 33 adds bring the list to 36 types. A page shows 35 of them in slots 9 to 43, so
        // Custom Treasure 32 lands in slot 43 (12 + 31) and Custom Treasure 33 moves to slot 9 of
        // page 2.
        for (int i = 0; i < 33; i++) {
            run("click Steve 44");
        }
        assertTrue(slot("Steve", 43).startsWith("PLAYER_HEAD Custom Treasure 32 | "));
        run("click Steve 50");
        assertEquals("Treasure types - page 2", title("Steve"));
        assertTrue(slot("Steve", 9).startsWith("PLAYER_HEAD Custom Treasure 33 | "));
        assertNull(slot("Steve", 10));
        // On the last page, next page leaves the title at page 2.
        run("click Steve 50");
        assertEquals("Treasure types - page 2", title("Steve"));
        run("click Steve 48", "click Steve 48");
        assertEquals("Treasure types - page 1", title("Steve"));
        assertTrue(slot("Steve", 9).startsWith("PLAYER_HEAD Common Treasure | "));

        // Another player's page 2 leaves Steve's slots as his own page shows them.
        run("join Alex", "chat Alex /tr gui", "click Alex 50", "click Steve 9");
        // Steve's slot 9 is still common, so its drops open instead of page 2's Custom Treasure
        // 33.
        assertEquals("Common Treasure drops - page 1", title("Steve"));
    }

    /**
     * Wrong input is answered and the prompt stays for the next line.
     */
    @Test
    void dropsEditorEditsDropsForAdminsOnly() throws Exception {
        run("join Steve op", "join Alex", "chat Steve /tr gui", "click Steve 9");
        // An item placed in an empty drop slot is stored as a drop keyed by its material, with the
        // stack amount of 3 kept in Data. A second EMERALD gets the key EMERALD_1.
        run("place Steve 20 EMERALD 3", "place Steve 21 EMERALD");
        YamlConfiguration treasure = file("treasure.yml");
        assertEquals(3, treasure.getItemStack("Treasure.common.EMERALD.Data").getAmount());
        assertEquals(Material.EMERALD, treasure.getItemStack("Treasure.common.EMERALD_1.Data").getType());
        // New drops start with a 50% chance and an amount of 100 - 300.
        assertTrue(slot("Steve", 12).startsWith("EMERALD  | Chance: 50% | Amount: 100 - 300 | "));

        // A left click on a drop asks for its chance. "lots" is refused while the prompt stays
        // open, so the 0.25 that follows sets it, shown as 25%.
        String text = run("click Steve 10", "chat Steve lots");
        assertTrue(text.contains("[Steve] Item chance set - Enter an double"));
        assertTrue(text.contains("[Steve] Please enter an double for item chance"));
        run("chat Steve 0.25");
        assertTrue(slot("Steve", 10).startsWith("DIAMOND  | Chance: 25% | Amount: 1 - 2 | "));
        // A middle click asks for the lower amount and then the upper. "many" is refused between
        // them, and the 8 after it completes 4 - 8.
        text = run("click Steve 10 middle", "chat Steve 4", "chat Steve many", "chat Steve 8");
        assertTrue(text.contains("[Steve] Please enter an integer for upper quantity"));
        assertTrue(slot("Steve", 10).startsWith("DIAMOND  | Chance: 25% | Amount: 4 - 8 | "));
        // Shift-right on slot 12 deletes that drop, EMERALD_1 here. On the drops page, a left
        // click on slot 44 sets the type's chance and a right click sets its exp.
        run("click Steve 12 shift_right", "click Steve 44", "chat Steve 0.7", "click Steve 9", "click Steve 44 right", "chat Steve 55");
        treasure = file("treasure.yml");
        assertNull(treasure.get("Treasure.common.EMERALD_1"));
        assertEquals(0.7, treasure.getDouble("Chance.common"));
        assertEquals(55, treasure.getInt("Treasure_exp.common"));

        run("chat Alex /tr gui", "place Alex 40 GOLD_INGOT");
        // A player's item placed on the drops page is not kept, so the slot stays empty.
        assertNull(slot("Alex", 40));
        run("click Alex 9");
        // Players see drop lore without the editing lines.
        assertEquals("IRON_INGOT  | Chance: 100% | Amount: 2 - 5", slot("Alex", 9));
        assertEquals("BARRIER Admins only", slot("Alex", 44));
        // Alex's clicks on a drop and on the barrier start no prompt.
        assertFalse(run("click Alex 10", "click Alex 44").contains("set - Enter"));
        run("place Alex 30 GOLD_INGOT", "tick 1");
        // Even after a tick, the gold Alex placed was never written to treasure.yml.
        assertNull(file("treasure.yml").get("Treasure.common.GOLD_INGOT"));
        assertNull(slot("Alex", 30));

        // Common's short page was the last one; uncommon's full first page is not.
        treasure = file("treasure.yml");
        // These 35 diamonds plus uncommon's existing drops are more than one page holds, so
        // uncommon gets a page 2.
        for (int i = 0; i < 35; i++) {
            treasure.set("Treasure.uncommon.D" + i + ".Data", new ItemStack(Material.DIAMOND));
        }
        treasure.save(dataFile("treasure.yml"));
        // The file is reloaded, common's drops are opened and closed with back, then uncommon's
        // drops open and slot 50 turns to page 2.
        run("/trreload", "chat Steve /tr gui", "click Steve 9", "click Steve 7", "click Steve 10", "click Steve 50");
        assertEquals("Uncommon Treasure drops - page 2", title("Steve"));
    }

    @Test
    void configEditorWritesConfigYml() {
        run("join Steve op", "chat Steve /tr", "click Steve 10");
        assertEquals("Settings", title("Steve"));
        // Slot 19 and a left click on 21 switch Disable_random_treasure and GUI_back_button on. A
        // right click on 21 asks for the back command, and slot 13 asks for the detect world.
        run("click Steve 19", "click Steve 21", "click Steve 21 right", "chat Steve spawn", "click Steve 13", "chat Steve world_nether");
        String text = run("click Steve 23", "chat Steve many", "chat Steve 7");
        assertTrue(text.contains("[Steve] Please enter an integer for max treasure"));
        // Slot 25 sets the no treasure chance, shown as 10% for 0.1. Slot 37 asks for the lower
        // and then the upper spawn time, and slot 38 asks for Treasure_time.
        run("click Steve 25", "chat Steve 0.1", "click Steve 37", "chat Steve 300", "chat Steve 400", "click Steve 38", "chat Steve 2");
        assertEquals("PLAYER_HEAD No treasure chance | Now: 10% | Click to change", slot("Steve", 25));
        // These six clicks flip the six switches that are read back in the asserts below.
        run("click Steve 39", "click Steve 41", "click Steve 41 right", "click Steve 42", "click Steve 42 right", "click Steve 43");
        // Slot 31 adds an enabled world, and a name with no loaded world behind it is refused.
        assertTrue(run("click Steve 31", "chat Steve atlantis").contains("[Steve] Please enter a valid world name!"));
        run("click Steve 31", "chat Steve world_nether");

        YamlConfiguration config = file("config.yml");
        assertTrue(config.getBoolean("Disable_random_treasure"));
        assertTrue(config.getBoolean("GUI_back_button"));
        assertEquals("spawn", config.getString("GUI_back_command"));
        assertEquals("world_nether", config.getString("Detect_world"));
        assertEquals(7, config.getInt("Max_treasure"));
        assertEquals(0.1, config.getDouble("No_treasure"));
        assertEquals(300, config.getInt("Treasure_time_lower"));
        assertEquals(400, config.getInt("Treasure_time_upper"));
        assertEquals(2, config.getInt("Treasure_time"));
        assertFalse(config.getBoolean("Treasure_haveExpEarn"));
        assertFalse(config.getBoolean("Treasure_particle"));
        assertFalse(config.getBoolean("Treasure_hologram_enable"));
        assertFalse(config.getBoolean("Treasure_command_enable"));
        assertTrue(config.getBoolean("Spawn_treasure_command_enable"));
        assertFalse(config.getBoolean("Treasure_item_enable"));
        assertEquals(List.of("world", "world_nether"), config.getStringList("Enable_world"));
        // Adding world_nether also wrote world.yml defaults for it, such as Treasure_Z 30000.
        assertEquals(30000, file("world.yml").getInt("World.world_nether.Treasure_Z"));

        run("/tr test world 10 64 10 common");
        // With holograms switched off, the new treasure spawns no named entities in the world.
        assertEquals(List.of(), holograms());
        // A right click on slot 31 opens the world list.
        run("click Steve 31 right");
        assertEquals("Treasure worlds - page 1", title("Steve"));
        run("click Steve 7", "click Steve 7");
        assertEquals("LuckyTreasure", title("Steve"));
    }

    @Test
    void worldEditorEditsTheMarkedLine() throws Exception {
        run("join Steve op", "chat Steve /tr", "click Steve 10", "click Steve 31 right");
        // Each world is a paper item whose custom name comes from World_name.
        assertTrue(slot("Steve", 9).startsWith("PAPER world | Right click picks a line | Custom Name: Overworld |  | "));
        // A left click is refused until a right click has marked a line.
        assertTrue(run("click Steve 9").contains("[Steve] You haven't select line yet!"));
        // The first right click marks the custom name line, which Home then sets. The next right
        // click marks Half_Neg_location, shown as 20% for 0.2.
        run("click Steve 9 right", "click Steve 9", "chat Steve Home", "click Steve 9 right");
        assertEquals("Home", file("config.yml").getString("World_name.world"));
        assertTrue(slot("Steve", 9).contains(" | ➠ Half_Neg_location: 20% | "));
        // "half" is refused and 0.4 is stored, which later shows as 40%.
        String text = run("click Steve 9", "chat Steve half", "chat Steve 0.4");
        assertTrue(text.contains("[Steve] Please enter an double for half neg location"));
        // Two more right clicks move the marker past Neg_location to X, which asks for the lower
        // and then the upper bound, 100 and 200.
        run("click Steve 9 right", "click Steve 9 right", "click Steve 9", "chat Steve 100", "chat Steve 200");
        assertTrue(slot("Steve", 9).contains(" | Half_Neg_location: 40% | Neg_location: 50% |  | ➠ X: 100-200 | "));
        assertEquals(100, file("world.yml").getInt("World.world.Treasure_X_lower"));

        // Shift-right removes the world from world.yml, Enable_world and World_name.
        run("click Steve 9 shift_right");
        assertNull(file("world.yml").get("World.world"));
        assertEquals(List.of(), file("config.yml").getStringList("Enable_world"));
        assertNull(file("config.yml").get("World_name.world"));
        assertNull(slot("Steve", 9));
        run("click Steve 7");
        assertEquals("Settings", title("Steve"));

        // With Bob on page 2, Steve's shift-right still deletes the world on his own page.
        YamlConfiguration worlds = file("world.yml");
        // 36 worlds at 35 a page put w35 alone on page 2, while w0 stays in slot 9 of Steve's page
        // 1.
        for (int i = 0; i < 36; i++) {
            worlds.set("World.w" + i + ".Range_X", 1);
        }
        worlds.save(dataFile("world.yml"));
        run("/trreload", "click Steve 31 right", "join Bob op", "chat Bob /tr", "click Bob 10", "click Bob 31 right", "click Bob 50");
        // Steve's slot 9 holds w0 even though Bob's page 2 shows w35 in slot 9.
        run("click Steve 9 shift_right");
        assertNull(file("world.yml").get("World.w0"));
        assertEquals(1, file("world.yml").getInt("World.w35.Range_X"));
    }

    @Test
    void placedTreasuresTeleportAndRemoveForAdmins() {
        run("join Steve op", "join Alex", "/tr test world 10 64 10 rare", "/tr test world 30 64 -30 common");
        // A right click on slot 13 opens the placed treasures list.
        run("chat Steve /tr", "click Steve 13 right", "tick 1");
        assertEquals("Placed treasures - page 1", title("Steve"));
        assertEquals("BROWN_STAINED_GLASS_PANE Next page", slot("Steve", 50));
        // Time left is the five-minute stay minus the ticks that have run since the head was
        // placed, so it reads 4 min 5x sec.
        assertTrue(slot("Steve", 9).matches("PLAYER_HEAD Rare Treasure \\| World: Overworld \\| Around: -?\\d+, -?\\d+ \\| Time left: 4 min 5\\d sec"
                + " \\|  \\| Left click to teleport \\| Shift \\+ right click to remove"));
        // A left click teleports to the head's exact block, here the common one at 30, 64, -30.
        run("click Steve 10");
        Location place = server.getPlayer("Steve").getLocation();
        assertEquals(List.of(30.0, 64.0, -30.0), List.of(place.getX(), place.getY(), place.getZ()));

        // Shift-right removes the rare head. After 20 ticks its block is air, common has moved up
        // to slot 9, and Alex finds nothing there.
        run("chat Steve /tr", "click Steve 13 right", "tick 1", "click Steve 9 shift_right", "tick 20");
        assertEquals(Material.AIR, block(10, 64, 10).getType());
        assertTrue(slot("Steve", 9).startsWith("PLAYER_HEAD Common Treasure | "));
        assertNull(slot("Steve", 10));
        assertFalse(run("use Alex 10 64 10").contains("found"));

        // Alex's click on a placed head does not teleport him, so his x stays 0.5.
        run("chat Alex /tr", "click Alex 14", "tick 1", "click Alex 9");
        assertFalse(slot("Alex", 9).contains("teleport"));
        assertEquals(0.5, server.getPlayer("Alex").getLocation().getX());
    }

    @Test
    void placedTreasuresPagePast36Heads() {
        run("join Steve op", "chat Steve /tr", "click Steve 13 right", "tick 1");
        for (int i = 0; i < 37; i++) {
            // The placed list uses slots 9 to 44, 36 a page: commons at x 0 to 35 fill page 1, so
            // slot 44 teleports to x 35, and the rare at x 36 opens page 2.
            run("/tr test world " + i + " 64 10 " + (i == 36 ? "rare" : "common"));
        }
        run("tick 20", "click Steve 44");
        assertEquals(35.0, server.getPlayer("Steve").getLocation().getX());
        run("chat Steve /tr", "click Steve 13 right", "tick 1", "click Steve 50", "tick 1");
        assertEquals("Placed treasures - page 2", title("Steve"));
        assertTrue(slot("Steve", 9).startsWith("PLAYER_HEAD Rare Treasure | "));
        assertNull(slot("Steve", 10));

        // The page 2 refresh runs between the page 1 one's runs: the click reads page 1's slots.
        run("tick 8", "click Steve 48", "tick 15", "click Steve 44 shift_right", "tick 3");
        // Shift-right on slot 44 removed page 1's head at x 35, while page 2's rare at x 36 stays.
        assertEquals(Material.AIR, block(35, 64, 10).getType());
        assertEquals(Material.PLAYER_HEAD, block(36, 64, 10).getType());
    }

    @Test
    void replaceBlocksAddAndRemoveMaterials() throws Exception {
        run("join Steve op", "chat Steve /tr", "click Steve 16 right");
        assertEquals("Replace blocks - page 1", title("Steve"));
        // The AIR entry is shown on a barrier item named AIR.
        assertEquals("BARRIER AIR | A treasure may replace this block | Click to remove it", slot("Steve", 9));
        // An item placed in an empty slot is appended to Replace_check as its material name, after
        // the defaults AIR, POPPY and DANDELION.
        run("place Steve 12 DIAMOND", "tick 5");
        assertEquals(List.of("AIR", "POPPY", "DANDELION", "DIAMOND"), file("config.yml").getStringList("Replace_check"));
        assertTrue(slot("Steve", 12).startsWith("DIAMOND  | "));
        // A material already in the list is refused with a message.
        assertTrue(run("place Steve 13 POPPY", "tick 5").contains("[Steve] That block is already in the list."));
        // A click on a listed block removes it, here POPPY in slot 10.
        run("click Steve 10");
        assertEquals(List.of("AIR", "DANDELION", "DIAMOND"), file("config.yml").getStringList("Replace_check"));
        run("click Steve 7");
        assertEquals("LuckyTreasure", title("Steve"));

        // With Bob on page 2, Steve's click still removes the block on his own page.
        List<String> blocks = new ArrayList<>(List.of("AIR"));
        // AIR, 34 poppies and DANDELION make 36 entries, so DANDELION alone sits on page 2.
        blocks.addAll(Collections.nCopies(34, "POPPY"));
        blocks.add("DANDELION");
        set("config.yml", "Replace_check", blocks);
        run("click Steve 16 right", "join Bob op", "chat Bob /tr", "click Bob 16 right", "click Bob 50", "click Steve 9");
        // Steve's click on slot 9 removed AIR from his page 1, which leaves 35 entries.
        assertEquals(blocks.subList(1, 36), file("config.yml").getStringList("Replace_check"));
        // Steve's first page was short when he first saw it, and is full now.
        run("click Steve 50");
        assertEquals("Replace blocks - page 2", title("Steve"));
    }

    @Test
    void treasureCommandsAddAndClearLines() {
        run("join Steve op", "chat Steve /tr", "click Steve 16");
        assertEquals("Treasure commands - page 1", title("Steve"));
        // Each type's head lists its finder commands as lore lines.
        assertEquals("PLAYER_HEAD Common Treasure | Commands run for the finder: | - money give %player% 10 |  | Left click to add a command"
                + " | Shift + right click to clear them", slot("Steve", 9));
        assertTrue(run("click Steve 9").contains("[Steve] Add command - Enter a command without /"));
        // The chat line is appended to common's commands, and shift-right on uncommon in slot 10
        // clears its commands to an empty list.
        run("chat Steve give %player% diamond 1", "click Steve 10 shift_right");
        YamlConfiguration treasure = file("treasure.yml");
        assertEquals(List.of("money give %player% 10", "give %player% diamond 1"), treasure.getStringList("Treasure_command.common"));
        assertEquals(List.of(), treasure.getStringList("Treasure_command.uncommon"));
        assertTrue(slot("Steve", 9).contains(" | - give %player% diamond 1 | "));
        run("click Steve 7");
        assertEquals("LuckyTreasure", title("Steve"));
        run("/tr test world 10 64 10 common");
        // Finding the common head dispatches its commands from the console, and the server reports
        // give as an unknown command.
        assertTrue(run("use Steve 10 64 10").contains("Unknown command \"give\"."));
    }
}
