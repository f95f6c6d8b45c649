// Stand-in for NeoForge's SlotItemHandler (see README): a menu slot over an item handler's slot.
package net.neoforged.neoforge.items;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.inventory.Slot;

public class SlotItemHandler extends Slot {
    private final IItemHandler itemHandler;

    public SlotItemHandler(IItemHandler itemHandler, int index, int xPosition, int yPosition) {
        super(new SimpleContainer(0), index, xPosition, yPosition);
        this.itemHandler = itemHandler;
    }

    public IItemHandler getItemHandler() { return itemHandler; }
    @Override public ItemStack getItem() { return itemHandler.getStackInSlot(getContainerSlot()); }
    @Override public void set(ItemStack stack) { ((IItemHandlerModifiable) itemHandler).setStackInSlot(getContainerSlot(), stack); setChanged(); }
    @Override public boolean mayPlace(ItemStack stack) { return !stack.isEmpty() && itemHandler.isItemValid(getContainerSlot(), stack); }
    @Override public boolean mayPickup(Player player) { return !itemHandler.extractItem(getContainerSlot(), 1, true).isEmpty(); }
    @Override public int getMaxStackSize() { return itemHandler.getSlotLimit(getContainerSlot()); }
    /**
     * Takes the smaller of the slot and stack limits, unlike NeoForge, which simulates inserting a
     * full stack into the emptied slot.
     */
    @Override public int getMaxStackSize(ItemStack stack) { return Math.min(getMaxStackSize(), stack.getMaxStackSize()); }
    @Override public ItemStack remove(int amount) { return itemHandler.extractItem(getContainerSlot(), amount, false); }
}
