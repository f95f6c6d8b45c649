/*
 * A container menu that places a block entity's upgrade handler slots in a centred row above the
 * 27 main inventory slots and 9 hotbar slots. Both public constructors end in the protected one,
 * which a subclass can call with its own menu type and handler. The client constructor finds the
 * generator from a position in the opening buffer, and the server constructor is handed it. Menu
 * indices 0 to upgradeSlots - 1 are upgrades and the next 36 belong to the player; quickMoveStack
 * moves stacks between these two ranges.
 */
package com.example.javamode;

import com.example.javamode.registration.ModMenuTypes;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

// The upgrade slots of a generator, or of a duplicator through DuplicatorUpgradeMenu
public class UpgradeMenu extends AbstractContainerMenu {
    private final BlockEntity blockEntity;
    /**
     * Read once from the handler, this count also marks where the player slots begin in the menu's
     * index space.
     */
    private final int upgradeSlots;

    // Client constructor
    public UpgradeMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf buf) {
        // Looks the block entity up in the client's own level at the position read from the
        // buffer, and the cast needs a generator to be there.
        this(containerId, playerInventory, (GeneratorBlockEntity) playerInventory.player.level().getBlockEntity(buf.readBlockPos()));
    }

    // Server constructor
    public UpgradeMenu(int containerId, Inventory playerInventory, GeneratorBlockEntity be) {
        this(ModMenuTypes.UPGRADE_MENU.get(), containerId, playerInventory, be, be.getUpgradeHandler());
    }

    protected UpgradeMenu(MenuType<?> menuType, int containerId, Inventory playerInventory, BlockEntity be, IItemHandler upgrades) {
        super(menuType, containerId);
        this.blockEntity = be;
        this.upgradeSlots = upgrades.getSlots();

        // Upgrade slots, 36 apart and centred (generator: speed, energy; duplicator: speed, fuel, double)
        for (int i = 0; i < upgradeSlots; ++i) {
            // x = 80 - 18(n-1) + 36i centres the row, so three slots sit at 44, 80 and 116 and two
            // sit at 62 and 98.
            this.addSlot(new SlotItemHandler(upgrades, i, 80 - 18 * (upgradeSlots - 1) + 36 * i, 35));
        }

        // Player inventory (3 rows)
        for (int r = 0; r < 3; ++r) {
            for (int c = 0; c < 9; ++c) {
                // Inventory indices 9 to 35 are the main inventory, so the hotbar (0 to 8) is
                // added separately below it at y 142.
                this.addSlot(new Slot(playerInventory, 9 + c + (r * 9), 8 + (c * 18), 84 + (r * 18)));
            }
        }
        // Hotbar
        for (int k = 0; k < 9; ++k) {
            this.addSlot(new Slot(playerInventory, k, 8 + (k * 18), 142));
        }
    }

    @Override
    public boolean stillValid(Player player) {
        // A null block entity never closes the menu; otherwise the player must stay within 8
        // blocks (64 squared distance) of the block's centre.
        return blockEntity == null || player.distanceToSqr(blockEntity.getBlockPos().getX() + 0.5, blockEntity.getBlockPos().getY() + 0.5, blockEntity.getBlockPos().getZ() + 0.5) <= 64.0;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack result = ItemStack.EMPTY;
        Slot slot = this.slots.get(index);
        if (slot != null && slot.hasItem()) {
            ItemStack slotStack = slot.getItem();
            result = slotStack.copy();

            // Upgrades move to the player range filled from its last slot, so the hotbar is tried
            // first; player stacks go to the first upgrade slot that accepts them.
            if (index < upgradeSlots) {
                // From upgrade slots to player
                if (!this.moveItemStackTo(slotStack, upgradeSlots, upgradeSlots + 36, true)) {
                    return ItemStack.EMPTY;
                }
            } else {
                // From player to upgrade slots
                if (!this.moveItemStackTo(slotStack, 0, upgradeSlots, false)) {
                    return ItemStack.EMPTY;
                }
            }

            if (slotStack.isEmpty()) {
                slot.setByPlayer(ItemStack.EMPTY);
            } else {
                slot.setChanged();
            }

            // If the count is unchanged nothing moved, and EMPTY tells the caller to stop
            // repeating the quick move.
            if (slotStack.getCount() == result.getCount()) {
                return ItemStack.EMPTY;
            }
            slot.onTake(player, slotStack);
        }
        return result;
    }
}
