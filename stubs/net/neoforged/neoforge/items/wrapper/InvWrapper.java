// Stand-in for NeoForge's InvWrapper (see README): a vanilla container seen as an item handler.
package net.neoforged.neoforge.items.wrapper;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandlerModifiable;

public class InvWrapper implements IItemHandlerModifiable {
    private final Container inv;

    public InvWrapper(Container inv) { this.inv = inv; }

    @Override public int getSlots() { return inv.getContainerSize(); }
    @Override public ItemStack getStackInSlot(int slot) { return inv.getItem(slot); }
    @Override public int getSlotLimit(int slot) { return inv.getMaxStackSize(); }
    /**
     * Accepts every stack for every slot; NeoForge's InvWrapper asks the container's canPlaceItem
     * here and in insertItem, which this stub skips.
     */
    @Override public boolean isItemValid(int slot, ItemStack stack) { return true; }
    @Override public void setStackInSlot(int slot, ItemStack stack) { inv.setItem(slot, stack); inv.setChanged(); }

    @Override public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.isEmpty()) return stack;
        ItemStack existing = inv.getItem(slot);
        if (!existing.isEmpty() && !ItemStack.isSameItemSameComponents(stack, existing)) return stack;
        int moved = Math.min(stack.getCount(), inv.getMaxStackSize(stack) - existing.getCount());
        if (moved <= 0) return stack;
        if (!simulate) {
            if (existing.isEmpty()) inv.setItem(slot, stack.copyWithCount(moved)); else existing.grow(moved);
            inv.setChanged();
        }
        return moved == stack.getCount() ? ItemStack.EMPTY : stack.copyWithCount(stack.getCount() - moved);
    }

    @Override public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack existing = inv.getItem(slot);
        if (amount <= 0 || existing.isEmpty()) return ItemStack.EMPTY;
        int moved = Math.min(amount, existing.getCount());
        if (simulate) return existing.copyWithCount(moved);
        ItemStack taken = inv.removeItem(slot, moved);
        inv.setChanged();
        return taken;
    }
}
