/*
 * Tests the power bank between a furnace and a duplicator: energy passing through it, its chat
 * status report, its two upgrade tiers in order, charging a wireless terminal from it, and
 * unlinking both ends when it is broken. build places the furnace, bank and duplicator chain and
 * fuels the furnace without any menu, and the order of its links matters. upgrade and charge both
 * sneak-use the bank with the item held in the main hand.
 */
package com.example.javamode;

import static org.junit.jupiter.api.Assertions.*;

import com.example.javamode.registration.ModItems;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class PowerBankTest extends GameTest {
    /**
     * Positions of the furnace, bank and duplicator that build places.
     */
    final BlockPos f = new BlockPos(0, 0, 0), b = new BlockPos(2, 0, 0), d = new BlockPos(4, 0, 0);

    private void build() {
        place(ModItems.FURNACE.get(), 0, 0, 0);
        place(ModItems.POWER_BANK.get(), 2, 0, 0);
        place(ModItems.DUPLICATOR.get(), 4, 0, 0);
        GeneratorBlockEntity g = at(f);
        // Coal and ice go straight into the furnace's two input slots.
        g.getItemHandler().insertItem(0, new ItemStack(Items.COAL), false);
        g.getItemHandler().insertItem(1, new ItemStack(Items.ICE), false);
        // the wrench unlinks a bank fed by a furnace, so the duplicator first
        link(b, d);
        link(f, b);
    }

    @Test
    void energyFlowsFurnaceToBankToDuplicatorAndStatusShowsIt() {
        build();
        game.tick(10);
        int g = ((GeneratorBlockEntity) at(f)).getEnergyStorage().getEnergyStored();
        int pb = ((PowerBankBlockEntity) at(b)).getEnergyStorage().getEnergyStored();
        int e = ((DuplicatorBlockEntity) at(d)).getEnergyStorage().getEnergyStored();
        // Most of the energy has already reached the duplicator.
        assertTrue(e >= 800);
        // 100 FE a tick, none lost on the way
        assertEquals(1000, e + pb + g);
        hold(steve, Items.AIR, 0);
        steve.messages.clear();
        use(steve, b, false);
        String p = "§e[Advanced Research] §";
        // The report lists the tier, the energy with thousands separators, the linked furnace and
        // the connections out of four.
        assertEquals(List.of(p + "aPower Bank Status (Tier 0):", p + "7Energy: §e" + String.format("%,d", pb) + " / 1,000,000 FE",
                p + "7Connected Generator: §a0, 0, 0", p + "7Connected Duplicators: §b1 / 4"), messages(steve));
    }

    private void upgrade(int tier) {
        hold(steve, (tier == 1 ? ModItems.POWER_BANK_UPGRADE_T1 : ModItems.POWER_BANK_UPGRADE_T2).get(), 1);
        use(steve, b, true);
    }

    @Test
    void tierUpgradesGoInOrder() {
        place(ModItems.POWER_BANK.get(), 2, 0, 0);
        PowerBankBlockEntity pb = at(b);
        // A tier 2 upgrade before tier 1 is refused, and the capacity stays at 1,000,000 FE.
        upgrade(2);
        assertEquals("§e[Advanced Research] §cYou must apply a Tier 1 upgrade first!", lastMessage(steve));
        assertEquals(1_000_000, pb.getEnergyStorage().getMaxEnergyStored());
        upgrade(1);
        // An applied upgrade is taken from the hand, and each tier multiplies capacity by four:
        // 1M, then 4M, then 16M.
        assertTrue(steve.getMainHandItem().isEmpty());
        assertEquals(4_000_000, pb.getEnergyStorage().getMaxEnergyStored());
        upgrade(2);
        assertEquals(2, pb.getUpgradeTier());
        assertEquals(16_000_000, pb.getEnergyStorage().getMaxEnergyStored());
        upgrade(1);
        assertEquals("§e[Advanced Research] §cThis Power Bank is already Tier 1 or higher.", lastMessage(steve));
        // A refused upgrade stays in the hand.
        assertEquals(1, steve.getMainHandItem().getCount());
    }

    private int charge() {
        use(steve, b, true);
        // Returns the terminal's energy as read from its custom data after the charge attempt.
        return steve.getMainHandItem().get(DataComponents.CUSTOM_DATA).copyTag().getInt("Energy");
    }

    @Test
    void terminalTakesUpTo500kFromBank() {
        place(ModItems.POWER_BANK.get(), 2, 0, 0);
        var es = ((PowerBankBlockEntity) at(b)).getEnergyStorage();
        hold(steve, ModItems.WIRELESS_TERMINAL.get(), 1);
        es.receiveEnergy(300_000, false);
        // The terminal takes all 300,000 FE, which empties the bank.
        assertEquals(300_000, charge());
        assertEquals(0, es.getEnergyStored());
        assertEquals(300_000, charge());
        assertEquals("§cPower Bank is empty!", lastMessage(steve));
        es.receiveEnergy(1_000_000, false);
        // The terminal holds at most 500,000 FE, so it takes only 200,000 of the bank's 1,000,000.
        assertEquals(500_000, charge());
        assertEquals(800_000, es.getEnergyStored());
        assertEquals(500_000, charge());
        assertEquals("§aWireless Terminal is already fully charged!", lastMessage(steve));
        // A full terminal takes nothing from the bank.
        assertEquals(800_000, es.getEnergyStored());
    }

    @Test
    void breakingBankUnlinksFurnaceAndDuplicator() {
        build();
        hold(steve, ModItems.WRENCH.get(), 1);
        // The wrench breaks the bank and drops it as its item, which unlinks both the furnace and
        // the duplicator.
        assertEquals(ModItems.POWER_BANK.get(), game.breakBlock(steve, b).get(0).getItem());
        assertTrue(((GeneratorBlockEntity) at(f)).getConnectedDuplicators().isEmpty());
        assertNull(((DuplicatorBlockEntity) at(d)).getConnectedGenerator());
    }
}
