/*
 * Container menu for the generator, made of two block slots (fuel and coolant) followed by the 27
 * main-inventory slots and 9 hotbar slots, plus eight synced data values. On the server it wraps
 * the block entity's item handler and its live ContainerData. On the client it reads the block
 * position from the open buffer and fills a SimpleContainerData through sync. The energy getters
 * rebuild 32-bit values from the two 16-bit halves the block entity sends.
 */
package com.example.javamode;

import com.example.javamode.registration.ModMenuTypes;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

public class GeneratorMenu extends AbstractContainerMenu {
    private final BlockEntity blockEntity;
    private final IItemHandler itemHandler;
    private final ContainerData data;

    // Client constructor
    public GeneratorMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf buf) {
        // The client may have no generator at that position, in which case the other constructor
        // falls back to an empty two-slot handler.
        this(containerId, playerInventory, playerInventory.player.level().getBlockEntity(buf.readBlockPos()), new SimpleContainerData(8));
    }

    // Server constructor
    public GeneratorMenu(int containerId, Inventory playerInventory, BlockEntity be, ContainerData data) {
        super(ModMenuTypes.GENERATOR_MENU.get(), containerId);
        // Throws if the data holds fewer than 8 values.
        checkContainerDataCount(data, 8);
        this.blockEntity = be;
        this.data = data;

        if (be instanceof GeneratorBlockEntity generatorBE) {
            this.itemHandler = generatorBE.getItemHandler();
        } else {
            this.itemHandler = new ItemStackHandler(2);
        }

        // Registers the 8 values so they sync to the client copy.
        addDataSlots(data);

        // Fuel slot
        this.addSlot(new SlotItemHandler(itemHandler, 0, 44, 35));
        // Coolant slot
        this.addSlot(new SlotItemHandler(itemHandler, 1, 116, 35));

        // Player inventory (3 rows)
        for (int r = 0; r < 3; ++r) {
            for (int c = 0; c < 9; ++c) {
                // Inventory index 9 + c + r * 9 covers the 27 main slots, which become menu
                // indices 2 to 28; the hotbar follows at 29 to 37.
                this.addSlot(new Slot(playerInventory, 9 + c + (r * 9), 8 + (c * 18), 84 + (r * 18)));
            }
        }
        // Hotbar
        for (int k = 0; k < 9; ++k) {
            this.addSlot(new Slot(playerInventory, k, 8 + (k * 18), 142));
        }
    }

    public int getEnergy() {
        int low = this.data.get(0) & 0xFFFF;
        int high = this.data.get(1) & 0xFFFF;
        // For example, a low half of 34464 and a high half of 1 give (1 << 16) | 34464 = 100000.
        return (high << 16) | low;
    }

    public int getMaxEnergy() {
        int low = this.data.get(2) & 0xFFFF;
        int high = this.data.get(3) & 0xFFFF;
        return (high << 16) | low;
    }

    /**
     * Burn and max burn are read back as 16-bit values.
     */
    public int getBurnTime() { return this.data.get(4) & 0xFFFF; }
    public int getMaxBurnTime() { return this.data.get(5) & 0xFFFF; }
    public int getCoolantTime() { return this.data.get(6); }
    public int getMaxCoolantTime() { return this.data.get(7); }

    @Override
    public boolean stillValid(Player player) {
        // Valid within 8 blocks of the block centre (64 is 8 squared); a menu with no block entity
        // never closes for distance.
        return blockEntity == null || player.distanceToSqr(blockEntity.getBlockPos().getX() + 0.5, blockEntity.getBlockPos().getY() + 0.5, blockEntity.getBlockPos().getZ() + 0.5) <= 64.0;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack result = ItemStack.EMPTY;
        Slot slot = this.slots.get(index);
        if (slot != null && slot.hasItem()) {
            ItemStack slotStack = slot.getItem();
            result = slotStack.copy();

            // Indices 0 and 1 are the block slots and 2 to 37 are the player's; the range end of
            // 38 is exclusive.
            if (index < 2) {
                // From block to player
                if (!this.moveItemStackTo(slotStack, 2, 38, true)) {
                    return ItemStack.EMPTY;
                }
            } else if (slotStack.getBurnTime(RecipeType.SMELTING) > 0) {
                // Fuel slot
                if (!this.moveItemStackTo(slotStack, 0, 1, false)) {
                    return ItemStack.EMPTY;
                }
            } else {
                // Coolant slot
                if (!this.moveItemStackTo(slotStack, 1, 2, false)) {
                    return ItemStack.EMPTY;
                }
            }

            if (slotStack.isEmpty()) {
                // Clears the slot once the whole stack has moved.
                slot.setByPlayer(ItemStack.EMPTY);
            } else {
                slot.setChanged();
            }

            // Returning EMPTY when nothing moved ends the shift-click repeat loop.
            if (slotStack.getCount() == result.getCount()) {
                return ItemStack.EMPTY;
            }
            slot.onTake(player, slotStack);
        }
        return result;
    }
}
