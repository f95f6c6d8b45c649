// Stand-in for Minecraft's SimpleContainer (see README): a plain list of stacks.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final List<ItemStack> items;

    public SimpleContainer(int size) { items = new ArrayList<>(Collections.nCopies(size, ItemStack.EMPTY)); }

    @Override public int getContainerSize() { return items.size(); }
    @Override public ItemStack getItem(int slot) { return items.get(slot); }
    /**
     * Stored as given; Minecraft also trims the count to the limit.
     */
    @Override public void setItem(int slot, ItemStack stack) { items.set(slot, stack); }
    @Override public ItemStack removeItem(int slot, int amount) { return items.get(slot).split(amount); }
}
