// Stand-in for Minecraft's ItemEnchantments (see README): enchantment ids and levels.
package net.minecraft.world.item.enchantment;

import java.util.Map;
import java.util.TreeMap;

import net.minecraft.nbt.CompoundTag;

/**
 * Keys levels by string id, unlike Minecraft, which keys them by enchantment holder.
 */
public final class ItemEnchantments {
    private final Map<String, Integer> levels;

    public ItemEnchantments(Map<String, Integer> levels) { this.levels = new TreeMap<>(levels); }

    public boolean isEmpty() { return levels.isEmpty(); }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        levels.forEach(tag::putInt);
        return tag;
    }

    public static ItemEnchantments load(CompoundTag tag) {
        Map<String, Integer> levels = new TreeMap<>();
        for (String key : tag.getAllKeys()) levels.put(key, tag.getInt(key));
        return new ItemEnchantments(levels);
    }
}
