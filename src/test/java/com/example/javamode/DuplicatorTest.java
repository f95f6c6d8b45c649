/*
 * JUnit tests that drive a duplicator, and in the last test a wireless terminal, through a running
 * GameHost world. Steve's client clicks slots and presses screen buttons while the server ticks,
 * and the assertions read the client menu, the block entity, the saved research data and the
 * rendered output. setup builds the shared fixture and must run before the click helpers, which
 * act on whatever menu Steve's client has open. The slot numbers assume the research menu layout:
 * 0 is the input, 1 the output, 2 to 25 the catalog grid, and 26 onward the player's main
 * inventory starting at index 9.
 */
package com.example.javamode;

import static org.junit.jupiter.api.Assertions.*;

import com.example.javamode.registration.ModItems;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.storage.LevelResource;

import org.junit.jupiter.api.Test;

class DuplicatorTest extends GameTest {
    /**
     * Must match the duplicator position placed in setup.
     */
    private static final BlockPos D = new BlockPos(2, 1, 2);
    private static final ClickType PICK = ClickType.PICKUP, QUICK = ClickType.QUICK_MOVE;

    /** A duplicator fed 100000 FE by a linked furnace, its menu open on Steve's client. */
    private DuplicatorBlockEntity setup() {
        BlockPos f = place(ModItems.FURNACE.get(), 0, 1, 2);
        place(ModItems.DUPLICATOR.get(), 2, 1, 2);
        link(f, D);
        // The energy goes straight into the generator's storage without any fuel burning, and the
        // ten ticks let the link carry it on to the duplicator, whose later energy checks start
        // from 100000.
        this.<GeneratorBlockEntity>at(f).getEnergyStorage().receiveEnergy(100000, false);
        game.tick(10);
        // With nothing held, the right-click opens the duplicator's menu.
        hold(steve, Items.AIR, 0);
        use(steve, D, false);
        return at(D);
    }

    private void put(int n) {
        // Menu slot 26 is inventory index 9, so the shift-click moves these apples into the input.
        steve.getInventory().setItem(9, new ItemStack(Items.APPLE, n));
        click(26, 0, QUICK);
    }

    private void research() {
        // Puts in 100 apples, the count an ordinary item needs, in two steps because a stack holds
        // at most 64.
        put(64);
        game.tick();
        put(36);
        game.tick();
    }

    /**
     * Reads the client's copy of the menu, which shows server changes only after a tick.
     */
    private ResearchMenu cm() { return (ResearchMenu) game.client.player.containerMenu; }

    private static List<Item> catalog(Player p) {
        return JavaModeWorldData.getResearchedItems(p.getUUID()).stream().map(ItemStack::getItem).toList();
    }

    private List<Item> grid() {
        // Empty slots are dropped, so the list holds only the shown entries, in grid order.
        return game.client.player.containerMenu.slots.subList(2, 26).stream().map(Slot::getItem).filter(s -> !s.isEmpty()).map(ItemStack::getItem).toList();
    }

    private void press(String label) {
        // Presses every button whose label matches exactly.
        game.client.screen.children().stream().filter(w -> w instanceof Button && w.getMessage().getString().equals(label)).forEach(w -> ((Button) w).onPress());
    }

    private void search(Screen s, String q) {
        ((EditBox) s.getFocused()).setValue("");
        // Types each character through the screen as key presses would, then ticks before the grid
        // is read.
        for (char c : q.toCharArray()) s.charTyped(c, 0);
        game.tick();
    }

    @Test
    void researchGoesToTheViewersSavedCatalogAndOthersCantTouchTheInput() throws Exception {
        DuplicatorBlockEntity d = setup();
        ServerPlayer alex = game.player("Alex");
        hold(alex, Items.AIR, 0);
        use(alex, D, false);
        // put clicks on Steve's client, so these are Steve's apples while Alex watches the same
        // duplicator.
        put(64);
        Slot in = alex.containerMenu.getSlot(0);
        // Alex can't take the input: his click leaves his cursor empty and all 64 apples in place.
        assertFalse(in.mayPickup(alex));
        alex.containerMenu.clicked(0, 0, PICK, alex);
        assertTrue(alex.containerMenu.getCarried().isEmpty());
        assertEquals(64, in.getItem().getCount());
        game.tick();
        assertEquals(64, cm().getEaten());
        game.render(0, 0);
        // The first item drawn is the apple being researched.
        assertEquals(Items.APPLE, game.itemRenderer.rendered.get(0).getItem());
        put(36);
        // Research completes on the 80th tick after the last apples go in, not on the 79th.
        game.tick(79);
        assertTrue(catalog(steve).isEmpty());
        game.tick();
        assertEquals(List.of(Items.APPLE), catalog(steve));
        assertTrue(catalog(alex).isEmpty());
        // 80 ticks of research at 40 FE each cost 3200 FE.
        assertEquals(100000 - 80 * 40, d.getEnergyStorage().getEnergyStored());
        // The catalog is saved in the world folder keyed by the player's UUID and the item's id.
        String file = Files.readString(game.server.getWorldPath(LevelResource.ROOT).resolve("javamode_research.json"));
        assertTrue(file.contains(steve.getUUID().toString()) && file.contains("minecraft:apple"), file);
        assertEquals(List.of(Items.APPLE), grid());
    }

    @Test
    void toolsNeedThreeItemsEnchantedBooksFiveAndTheRestAHundred() {
        setup();
        List<Integer> required = new ArrayList<>();
        // Each item replaces the last one in inventory slot 9 and is shifted in, and a tick lets
        // the required count reach the client.
        for (Item item : List.of(Items.DIAMOND_PICKAXE, Items.ENCHANTED_BOOK, Items.APPLE)) {
            steve.getInventory().setItem(9, new ItemStack(item));
            click(26, 0, QUICK);
            game.tick();
            required.add(cm().getRequired());
        }
        assertEquals(List.of(3, 5, 100), required);
    }

    @Test
    void gridClicksSetTheLimitAndTheOutputFillsToItUntilStopped() {
        DuplicatorBlockEntity d = setup();
        research();
        game.tick(80);
        // A left click on the researched apple sets a limit of 64 and starts mode 2, and S sets
        // the mode back to 0.
        click(2, 0, PICK);
        game.tick();
        assertEquals(64, cm().getDuplicationLimit());
        assertEquals(2, cm().getActiveMode());
        press("S");
        game.tick();
        assertEquals(0, cm().getActiveMode());
        // A shift-click sets a limit of 10 instead.
        click(2, 0, QUICK);
        game.tick();
        assertEquals(10, cm().getDuplicationLimit());
        press("S");
        int e = d.getEnergyStorage().getEnergyStored();
        // A right click sets a limit of 1; the single item appears on the 40th tick, and the mode
        // drops back to 0 once the limit is reached.
        click(2, 1, PICK);
        game.tick(39);
        assertEquals(1, cm().getDuplicationLimit());
        assertTrue(d.getItemHandler().getStackInSlot(1).isEmpty());
        game.tick();
        assertEquals(1, d.getItemHandler().getStackInSlot(1).getCount());
        assertEquals(0, cm().getActiveMode());
        // 40 ticks at 20 FE each make 800 FE per duplicated item.
        assertEquals(e - 40 * 20, d.getEnergyStorage().getEnergyStored());
    }

    @Test
    void theCatalogIsSearchedScrolledErasedAndUndone() {
        setup();
        // Fills the catalog directly with every mod item plus the apple, 27 entries in all,
        // without researching them.
        ModItems.ITEMS.getEntries().forEach(e -> JavaModeWorldData.addResearchedItem(game.level, steve.getUUID(), new ItemStack(e.get())));
        JavaModeWorldData.addResearchedItem(game.level, steve.getUUID(), new ItemStack(Items.APPLE));
        game.tick();
        Screen s = game.client.screen;
        // The mouse positions below are offsets from the screen's top-left corner.
        int x = ((DuplicatorScreen<?>) s).getGuiLeft(), y = ((DuplicatorScreen<?>) s).getGuiTop();
        assertEquals(24, grid().size());
        s.mouseScrolled(x + 40, y + 60, 0, -1);
        game.tick();
        // 27 entries, one row (6) down: the apple, sorted last, is the 21st shown
        assertEquals(21, grid().size());
        assertEquals(Items.APPLE, grid().get(20));
        // Clicks the search box so that typed characters go to it.
        s.mouseClicked(x + 40, y + 47, 0);
        search(s, "Advanced Research");
        // The mod's own items match the mod name and the apple does not.
        assertEquals(26, cm().getTotalResearchedCount());
        assertFalse(grid().contains(Items.APPLE));
        search(s, "wrench");
        assertEquals(List.of(ModItems.WRENCH.get()), grid());
        // Only the apple matches minecraft, which leaves it in the first grid slot for the erase
        // click.
        search(s, "minecraft");
        assertEquals(List.of(Items.APPLE), grid());
        // In erase mode, a left click on a grid entry removes it from the saved catalog.
        press("E");
        click(2, 0, PICK);
        assertFalse(catalog(steve).contains(Items.APPLE));
        assertEquals(26, catalog(steve).size());
        put(64);
        game.tick();
        assertEquals(64, JavaModeWorldData.getEatenCount(steve.getUUID(), new ItemStack(Items.APPLE)));
        // Undo resets the eaten count and gives the 64 apples back to Steve's empty selected slot.
        press("U");
        assertEquals(0, JavaModeWorldData.getEatenCount(steve.getUUID(), new ItemStack(Items.APPLE)));
        assertEquals(64, steve.getInventory().getItem(0).getCount());
    }

    @Test
    void upgradesGoInTheirSlotsAndChangeResearchAndYield() {
        DuplicatorBlockEntity d = setup();
        use(steve, D, true);
        steve.getInventory().setItem(9, new ItemStack(ModItems.FUEL_UPGRADE.get()));
        // Slot 0 refuses the fuel upgrade, which stays on the cursor, so the next click puts it in
        // slot 1; the shift-clicks then sort speed and double into slots 0 and 2.
        click(3, 0, PICK);
        click(0, 0, PICK);
        assertTrue(d.getUpgradeHandler().getStackInSlot(0).isEmpty());
        click(1, 0, PICK);
        for (Item u : List.of(ModItems.SPEED_UPGRADE_T1.get(), ModItems.DOUBLE_UPGRADE.get())) {
            steve.getInventory().setItem(9, new ItemStack(u));
            click(3, 0, QUICK);
        }
        assertEquals(List.of(ModItems.SPEED_UPGRADE_T1.get(), ModItems.FUEL_UPGRADE.get(), ModItems.DOUBLE_UPGRADE.get()),
                List.of(0, 1, 2).stream().map(i -> d.getUpgradeHandler().getStackInSlot(i).getItem()).toList());
        use(steve, D, false);
        put(64);
        game.tick();
        // With these upgrades the apple needs 67 instead of 100.
        assertEquals(67, cm().getRequired());
        put(36);
        game.tick(4);
        assertTrue(catalog(steve).isEmpty());
        game.tick();
        // 80 ticks / 16; only 67 of the 100 apples eaten
        assertEquals(List.of(Items.APPLE), catalog(steve));
        // 100 apples went in and 67 were eaten, so 33 stay in the input.
        assertEquals(33, d.getItemHandler().getStackInSlot(0).getCount());
        click(2, 1, PICK);
        game.tick(2);
        // With the double upgrade, one right-click (a limit of 1) yields two apples within two
        // ticks.
        assertEquals(2, d.getItemHandler().getStackInSlot(1).getCount());
    }

    @Test
    void aWrenchedDuplicatorKeepsItsStateOnTheItem() {
        DuplicatorBlockEntity d = setup();
        research();
        game.tick(80);
        put(5);
        click(2, 0, PICK);
        game.tick();
        // No tick runs between this read and the break, so the dropped item must carry this exact
        // value.
        int e = d.getEnergyStorage().getEnergyStored();
        steve.closeContainer();
        hold(steve, ModItems.WRENCH.get(), 1);
        // The wrench drops the duplicator as an item whose block entity data keeps its energy,
        // input and target.
        ItemStack drop = game.breakBlock(steve, D).get(0);
        assertNull(game.level.getBlockEntity(D));
        assertEquals(e, drop.get(DataComponents.BLOCK_ENTITY_DATA).copyTag().getInt("Energy"));
        steve.getInventory().setItem(0, drop);
        game.place(steve, D);
        DuplicatorBlockEntity p = at(D);
        assertEquals(5, p.getItemHandler().getStackInSlot(0).getCount());
        assertEquals(e, p.getEnergyStorage().getEnergyStored());
        assertEquals(Items.APPLE, p.getDuplicationTarget().getItem());
    }

    @Test
    void theTerminalResearchesAndDuplicatesOnItsOwnEnergy() {
        ItemStack t = new ItemStack(ModItems.WIRELESS_TERMINAL.get());
        CompoundTag tag = new CompoundTag();
        tag.putInt("Energy", 100000);
        // The terminal's energy is held in the stack's custom data rather than in a block.
        t.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        steve.getInventory().setItem(0, t);
        game.tick(20); // the world's first second loads its research data
        game.useItem(steve);
        assertInstanceOf(DuplicatorScreen.class, game.client.screen);
        research();
        // research already ticked once after the 100th apple, so 19 more make up the 20 research
        // ticks.
        game.tick(19);
        assertEquals(List.of(Items.APPLE), catalog(steve));
        click(2, 1, PICK);
        game.tick(4);
        // The output lands in slot 1 of the player's own open menu, since no block holds it.
        assertEquals(1, steve.containerMenu.getSlot(1).getItem().getCount());
        // research: 20 ticks at 40 FE; duplication: 5 at 20
        assertEquals(100000 - 800 - 100, t.get(DataComponents.CUSTOM_DATA).copyTag().getInt("Energy"));
        // The client menu reports the same energy that the stack holds.
        assertEquals(99100, cm().getEnergy());
    }
}
