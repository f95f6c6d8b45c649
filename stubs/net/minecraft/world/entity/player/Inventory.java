// Stand-in for Minecraft's Inventory (see README): 36 slots, the selected hotbar slot and the offhand.
package net.minecraft.world.entity.player;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public class Inventory extends SimpleContainer {
    public final Player player;
    public int selected;
    public ItemStack offhand = ItemStack.EMPTY;

    public Inventory(Player player) {
        super(36);
        this.player = player;
    }

    public ItemStack getSelected() { return getItem(selected); }

    public boolean add(ItemStack stack) {
        // Merges in slot order from 0; the game first tries the selected hotbar slot and then the
        // offhand.
        for (int i = 0; i < 36 && !stack.isEmpty(); i++) {
            ItemStack slot = getItem(i);
            if (!slot.isEmpty() && ItemStack.isSameItemSameComponents(slot, stack)) {
                int moved = Math.min(stack.getCount(), getMaxStackSize(slot) - slot.getCount());
                if (moved > 0) {
                    slot.grow(moved);
                    stack.shrink(moved);
                }
            }
        }
        for (int i = 0; i < 36 && !stack.isEmpty(); i++) {
            if (getItem(i).isEmpty()) setItem(i, stack.split(getMaxStackSize(stack)));
        }
        return stack.isEmpty();
    }
}
