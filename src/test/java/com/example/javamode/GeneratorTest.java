/*
 * Tests of the furnace generator in a running game: coal with ice makes energy, schematics change
 * its output and burn time, its renderer draws a beam for each link, and the wrench links, unlinks
 * and breaks furnaces, power banks and duplicators. fill opens either the main menu or the upgrade
 * menu and shift-clicks two items in; in both menus, inventory slots 9 and 10 sit at menu slots 2
 * and 3. The link and break checks read each block entity's connection lists directly.
 */
package com.example.javamode;

import static org.junit.jupiter.api.Assertions.*;

import com.example.javamode.registration.ModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import org.junit.jupiter.api.Test;

class GeneratorTest extends GameTest {
    /** Opens the menu (sneaking: the upgrade menu) and shift-clicks a and b in from inventory slots 9, 10. */
    private void fill(BlockPos p, boolean sneak, ItemLike a, ItemLike b) {
        hold(steve, Items.AIR, 0);
        use(steve, p, sneak);
        steve.getInventory().setItem(9, new ItemStack(a));
        steve.getInventory().setItem(10, new ItemStack(b));
        // Menu slots 2 and 3 are inventory slots 9 and 10.
        click(2, 0, ClickType.QUICK_MOVE);
        click(3, 0, ClickType.QUICK_MOVE);
    }

    private GeneratorBlockEntity gen(BlockPos p) { return at(p); }

    @Test
    void coalWithIceMakesEnergyForALinkedDuplicator() {
        BlockPos f = place(ModItems.FURNACE.get(), 0, 0, 0), f2 = place(ModItems.FURNACE.get(), 0, 0, 2), d = place(ModItems.DUPLICATOR.get(), 2, 0, 0);
        // This furnace gets an apple instead of ice, so it makes nothing and keeps its coal.
        fill(f2, false, Items.COAL, Items.APPLE);
        steve.closeContainer();
        fill(f, false, Items.COAL, Items.ICE);
        game.tick();
        // One tick of coal with ice makes 100 FE.
        assertEquals(100, gen(f).getEnergyStorage().getEnergyStored());
        assertEquals(0, gen(f2).getEnergyStorage().getEnergyStored());
        assertEquals(1, gen(f2).getItemHandler().getStackInSlot(0).getCount());
        // burn 1599 of 1600 ticks left
        GeneratorScreen s = (GeneratorScreen) game.client.screen;
        // The mouse rests over the energy gauge so that its tooltip is drawn.
        game.render(s.getGuiLeft() + 60, s.getGuiTop() + 60);
        assertTrue(game.gui.strings.contains("99%"));
        assertEquals("100 / 100000 FE", game.gui.tooltips.get(0).getString());
        steve.closeContainer();
        link(f, d);
        game.tick();
        DuplicatorBlockEntity dup = at(d);
        // After linking, the furnace's 100 FE and another tick's 100 FE both end up in the
        // duplicator.
        assertEquals(200, dup.getEnergyStorage().getEnergyStored());
        assertEquals(0, gen(f).getEnergyStorage().getEnergyStored());
    }

    @Test
    void rendererDrawsABeamPerConnection() {
        BlockPos f = place(ModItems.FURNACE.get(), 0, 0, 0), d = place(ModItems.DUPLICATOR.get(), 2, 0, 0), p = place(ModItems.POWER_BANK.get(), 0, 0, 2);
        link(f, d);
        link(f, p);
        game.render(0, 0);
        // Two links, one to the duplicator and one to the bank, give 64 vertices, 32 per beam.
        assertEquals(64, game.buffers.vertices.size());
    }

    @Test
    void schematicsSpeedUpAndLengthenTheBurn() {
        BlockPos f = place(ModItems.FURNACE.get(), 0, 0, 0);
        // Sneaking opens the upgrade menu, where the energy schematic goes into slot 1.
        fill(f, true, ModItems.SCHEMATIC_ENERGY_T1.get(), ModItems.SCHEMATIC_SPEED_T1.get());
        steve.getInventory().setItem(11, new ItemStack(ModItems.SCHEMATIC_SPEED_T2.get()));
        click(4, 0, ClickType.PICKUP);
        // A speed schematic carried onto the energy slot is refused, and the energy schematic
        // stays there.
        click(1, 0, ClickType.PICKUP);
        assertTrue(gen(f).getUpgradeHandler().getStackInSlot(1).is(ModItems.SCHEMATIC_ENERGY_T1.get()));
        steve.closeContainer();
        fill(f, false, Items.COAL, Items.ICE);
        game.tick();
        // With these schematics a tick makes 200 FE instead of 100, and a coal burn lasts 2400
        // ticks instead of 1600.
        assertEquals(200, gen(f).getEnergyStorage().getEnergyStored());
        assertEquals(2400, ((GeneratorMenu) game.client.player.containerMenu).getMaxBurnTime());
    }

    @Test
    void wrenchLinksUnlinksAndBreaks() {
        BlockPos f = place(ModItems.FURNACE.get(), 0, 0, 0), p = place(ModItems.POWER_BANK.get(), 0, 0, 2), f2 = place(ModItems.FURNACE.get(), 2, 0, 2);
        BlockPos[] d = new BlockPos[4];
        for (int i = 0; i < 4; i++) d[i] = place(ModItems.DUPLICATOR.get(), -2, 0, i - 2);
        link(f, p);
        PowerBankBlockEntity bank = at(p);
        assertEquals(f, bank.getConnectedGenerator());
        // The bank already takes one of the furnace's four places, so the fourth duplicator is
        // refused.
        for (int i = 0; i < 4; i++) link(f, d[i]);
        assertTrue(lastMessage(steve).contains("maximum of 4"));
        DuplicatorBlockEntity d0 = at(d[0]), d1 = at(d[1]), d3 = at(d[3]);
        assertNull(d3.getConnectedGenerator());
        assertEquals(f, d0.getConnectedGenerator());
        // relinked elsewhere, the bank and a duplicator free their places on the first furnace
        link(f2, p);
        link(f2, d[2]);
        assertEquals(java.util.List.of(d[0], d[1]), gen(f).getConnectedDuplicators());
        hold(steve, ModItems.WRENCH.get(), 1);
        use(steve, d[0], true);
        assertNull(d0.getConnectedGenerator());
        assertFalse(gen(f).getConnectedDuplicators().contains(d[0]));
        // A destroy progress of 1 means the wrench breaks the furnace at once, and the furnace
        // drops itself.
        assertEquals(1F, game.level.getBlockState(f).getDestroyProgress(steve, game.level, f));
        assertTrue(game.breakBlock(steve, f).get(0).is(ModItems.FURNACE.get()));
        // Breaking the furnace unlinks what it fed.
        assertNull(d1.getConnectedGenerator());
        game.breakBlock(steve, d[2]);
        // The bank is counted among a generator's connected duplicators.
        assertEquals(java.util.List.of(p), gen(f2).getConnectedDuplicators());
        hold(steve, Items.AIR, 0);
        // With an empty hand the furnace drops nothing but is still removed.
        assertEquals(java.util.List.of(), game.breakBlock(steve, f2));
        assertTrue(game.level.getBlockState(f2).isAir());
    }
}
