// Stand-in for Minecraft's RecipeType (see README): only the smelting type that fuel burn times are asked for.
package net.minecraft.world.item.crafting;

public interface RecipeType<T> {
    RecipeType<Object> SMELTING = new RecipeType<>() { };
}
