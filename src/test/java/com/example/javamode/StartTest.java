/*
 * Checks the mod against a running game. Every deferred registry entry must resolve, and the
 * creative tab must list its items in a fixed order under its title. Item tooltips must show
 * resolved text and read values from custom data. JavaModeWorldData must save each player's
 * research and the block links to a json file in the world folder and read them back. The world
 * tests use the game and steve that GameTest supplies, and the static calls that JavaModeWorldData
 * offers with no level, which read whatever the last loadGlobalData left.
 */
package com.example.javamode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.javamode.registration.ModBlockEntities;
import com.example.javamode.registration.ModBlocks;
import com.example.javamode.registration.ModCreativeTabs;
import com.example.javamode.registration.ModItems;
import com.example.javamode.registration.ModMenuTypes;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import host.GameHost;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.junit.jupiter.api.Test;

class StartTest extends GameTest {

    @Test
    void everyEntryIsRegisteredAndTheTabListsTheItemsInOrder() {
        for (DeferredRegister<?> register : List.of(ModBlocks.BLOCKS, ModItems.ITEMS, ModBlockEntities.BLOCK_ENTITIES,
                ModMenuTypes.MENUS, ModCreativeTabs.CREATIVE_MODE_TABS)) {
            // Resolving each holder fails the test for any entry that is unbound or null, with the
            // entry's id as the message.
            register.getEntries().forEach(entry -> assertNotNull(entry.get(), entry.getId().toString()));
        }
        List<String> tab = ModCreativeTabs.JAVAMODE_TAB.get().getDisplayItems().stream()
                .map(stack -> BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath()).toList();
        // assertEquals on lists compares position by position, so a change in the tab's output
        // order fails this just like a missing item.
        assertEquals(List.of("wrench", "furnace", "duplicator", "power_bank", "schematic_speed_t1", "schematic_speed_t2",
                "schematic_speed_t3", "schematic_energy_t1", "schematic_energy_t2", "schematic_energy_t3", "speed_upgrade_t1",
                "speed_upgrade_t2", "speed_upgrade_t3", "fuel_upgrade", "fuel_upgrade_t2", "fuel_upgrade_t3", "double_upgrade",
                "double_upgrade_t2", "double_upgrade_t3", "double_upgrade_t4", "double_upgrade_t5", "double_upgrade_t6",
                "power_bank_upgrade_t1", "power_bank_upgrade_t2", "wireless_terminal", "remote_control"), tab);
        // getString() resolves the translatable title, so a missing language entry would show its
        // key and fail the match.
        assertEquals("Advanced Research", ModCreativeTabs.JAVAMODE_TAB.get().getDisplayName().getString());
    }

    /**
     * Uses the empty item context, no player and the normal flag, then flattens each line to plain
     * text with its colour codes kept.
     */
    private static List<String> tooltip(ItemStack stack) {
        return stack.getTooltipLines(Item.TooltipContext.EMPTY, null, TooltipFlag.NORMAL).stream().map(Component::getString).toList();
    }

    @Test
    void tooltipsShowTheirText() {
        for (Item item : List.of(ModItems.DOUBLE_UPGRADE_T6.get(), ModItems.POWER_BANK_UPGRADE_T2.get(),
                ModItems.SCHEMATIC_ENERGY_T3.get(), ModItems.DUPLICATOR.get(), ModItems.FUEL_UPGRADE.get())) {
            List<String> lines = tooltip(new ItemStack(item));
            // Two lines: the item's name plus one line of description.
            assertEquals(2, lines.size());
            // A line containing the mod id means a translation key came through unresolved.
            assertTrue(lines.stream().noneMatch(line -> line.contains("javamode")), lines.toString());
        }
        ItemStack remote = new ItemStack(ModItems.REMOTE_CONTROL.get());
        CompoundTag tag = new CompoundTag();
        // BlockPos.asLong packs the three coordinates into one long, which the tooltip must unpack
        // back to 1, 2, 3.
        tag.putLong("SourcePos", new BlockPos(1, 2, 3).asLong());
        remote.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        // Index 2 is the third line, so two lines come before the source line.
        assertEquals("§aSource Selected: §e1, 2, 3", tooltip(remote).get(2));
        ItemStack terminal = new ItemStack(ModItems.WIRELESS_TERMINAL.get());
        // The tag still holds SourcePos from the remote, so the terminal's data carries both keys.
        tag.putInt("Energy", 12345);
        terminal.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        // 12345 must come out with comma grouping and colour codes; the 500,000 capacity is not in
        // the tag.
        assertEquals("§aEnergy: §e12,345 §a/ §e500,000 FE", tooltip(terminal).get(1));
    }

    @Test
    void theResearchFileKeepsEachPlayersEntriesAndTheLinks() throws Exception {
        Path world = game.server.getWorldPath(LevelResource.ROOT);
        UUID id = steve.getUUID();
        JavaModeWorldData.addResearchedItem(game.level, id, new ItemStack(Items.APPLE));
        JavaModeWorldData.addEatenCount(game.level, id, new ItemStack(Items.DIAMOND), 42);
        JavaModeWorldData.addItemLink(game.level, new BlockPos(1, 2, 3), new BlockPos(4, 5, 6));
        // Each add call writes the file at once, with no separate save step.
        assertTrue(Files.exists(world.resolve("javamode_research.json")));

        // another world of the same name
        JavaModeWorldData.loadGlobalData(GameHost.start(Files.createDirectories(Files.createTempDirectory("twin").resolve(world.getFileName()))).level);
        // The twin folder has the same name but no research file, so loading it must drop the
        // links held from the first world.
        assertTrue(JavaModeWorldData.getItemLinks().isEmpty());
        JavaModeWorldData.loadGlobalData(GameHost.start(world).level);
        assertEquals(Items.APPLE, JavaModeWorldData.getResearchedItems(id).get(0).getItem());
        assertEquals(42, JavaModeWorldData.getEatenCount(id, new ItemStack(Items.DIAMOND)));
        // The first link's target is the second position given to addItemLink.
        assertEquals(new BlockPos(4, 5, 6), JavaModeWorldData.getItemLinks().get(0).target);
    }

    @Test
    void aLegacyFileGoesToTheFirstPlayerWhoAsks() throws Exception {
        Path world = Files.createTempDirectory("legacy");
        Files.writeString(world.resolve("javamode_research.json"), "{\"researched\": [\"{count:1,id:\\\"minecraft:apple\\\"}\"],"
                + " \"partial\": [{\"item\": \"{count:1,id:\\\"minecraft:diamond\\\"}\", \"count\": 7}]}");
        // a link saved before anyone asks keeps the old research in the file
        JavaModeWorldData.addItemLink(GameHost.start(world).level, new BlockPos(1, 2, 3), new BlockPos(4, 5, 6));
        // Loading a fresh world in between means the checks below see what the file holds, not
        // what stayed in memory.
        JavaModeWorldData.loadGlobalData(GameHost.start().level);
        JavaModeWorldData.loadGlobalData(GameHost.start(world).level);
        assertEquals(1, JavaModeWorldData.getItemLinks().size());
        // A never-seen id: the legacy entries go to whichever player asks first.
        UUID first = UUID.randomUUID();
        assertEquals(Items.APPLE, JavaModeWorldData.getResearchedItems(first).get(0).getItem());
        assertEquals(7, JavaModeWorldData.getEatenCount(first, new ItemStack(Items.DIAMOND)));
        // A second new player gets nothing, so the legacy data is handed over once, not shared.
        assertTrue(JavaModeWorldData.getResearchedItems(UUID.randomUUID()).isEmpty());
    }
}
