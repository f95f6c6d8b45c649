// Stand-in for Minecraft's BakedModel (see README): the model of the item it was asked for.
package net.minecraft.client.resources.model;

import net.minecraft.world.item.ItemStack;

public record BakedModel(ItemStack stack) {
}
