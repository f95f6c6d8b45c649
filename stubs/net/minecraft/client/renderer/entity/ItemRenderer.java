// Stand-in for Minecraft's ItemRenderer (see README): records the items it is asked to render.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemRenderer {
    public final List<ItemStack> rendered = new ArrayList<>();

    public BakedModel getModel(ItemStack stack, Level level, LivingEntity entity, int seed) { return new BakedModel(stack); }

    public void render(ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack poseStack, MultiBufferSource buffer,
                       int light, int overlay, BakedModel model) {
        // Records a copy of the stack and draws nothing, unlike the game, which renders the model.
        rendered.add(stack.copy());
    }
}
