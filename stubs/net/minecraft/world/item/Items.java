// Stand-in for Minecraft's Items (see README): the vanilla items the mod and its tests use, with their burn times.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;

public class Items {
    /**
     * A plain BlockItem here; Minecraft's air item is an AirItem.
     */
    public static final Item AIR = register("air", new BlockItem(Blocks.AIR, new Item.Properties()));
    public static final Item STONE = register("stone", new BlockItem(Blocks.STONE, new Item.Properties()));
    public static final Item CHEST = register("chest", new BlockItem(Blocks.CHEST, new Item.Properties()));
    public static final Item COAL = fuel(register("coal", new Item(new Item.Properties())), 1600);
    public static final Item DIAMOND_PICKAXE = register("diamond_pickaxe", new PickaxeItem(new Item.Properties().durability(1561)));
    public static final Item ENCHANTED_BOOK = register("enchanted_book", new EnchantedBookItem(new Item.Properties().stacksTo(1)));
    public static final Item APPLE = register("apple", new Item(new Item.Properties()));
    public static final Item DIAMOND = register("diamond", new Item(new Item.Properties()));
    /**
     * ICE, PACKED_ICE and BLUE_ICE are plain items here, not block items as in Minecraft.
     */
    public static final Item ICE = register("ice", new Item(new Item.Properties()));
    public static final Item PACKED_ICE = register("packed_ice", new Item(new Item.Properties()));
    public static final Item BLUE_ICE = register("blue_ice", new Item(new Item.Properties()));

    private static Item register(String name, Item item) { return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), item); }

    private static Item fuel(Item item, int ticks) {
        Item.FUELS.put(item, ticks);
        return item;
    }
}
