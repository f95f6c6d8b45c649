// Stand-in for Minecraft's DataComponents (see README): the components this mod reads and writes.
package net.minecraft.core.component;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class DataComponents {
    /**
     * Types are listed here by id, not in Minecraft's component registry, and convert to NBT
     * through plain functions rather than codecs.
     */
    public static final Map<String, DataComponentType<?>> BY_ID = new LinkedHashMap<>();
    public static final DataComponentType<CustomData> CUSTOM_DATA = add("minecraft:custom_data", CustomData::copyTag, t -> CustomData.of((CompoundTag) t));
    public static final DataComponentType<CustomData> BLOCK_ENTITY_DATA = add("minecraft:block_entity_data", CustomData::copyTag, t -> CustomData.of((CompoundTag) t));
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = add("minecraft:enchantments", ItemEnchantments::save, t -> ItemEnchantments.load((CompoundTag) t));
    public static final DataComponentType<ItemEnchantments> STORED_ENCHANTMENTS = add("minecraft:stored_enchantments", ItemEnchantments::save, t -> ItemEnchantments.load((CompoundTag) t));

    private static <T> DataComponentType<T> add(String id, java.util.function.Function<T, net.minecraft.nbt.Tag> write, java.util.function.Function<net.minecraft.nbt.Tag, T> read) {
        DataComponentType<T> type = new DataComponentType<>(id, write, read);
        BY_ID.put(id, type);
        return type;
    }
}
