/*
 * Draws the item a duplicator is working on as a small spinning, bobbing, full-bright model
 * floating above the block. It shows the research item in mode 1 and the duplication target in
 * mode 2. In every other mode, or when that stack is empty, nothing is drawn. All motion comes
 * from the level's game time plus partial tick, so it animates smoothly between ticks.
 */
package com.example.javamode;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class DuplicatorRenderer implements BlockEntityRenderer<DuplicatorBlockEntity> {
    private final ItemRenderer itemRenderer;

    public DuplicatorRenderer(BlockEntityRendererProvider.Context context) {
        this.itemRenderer = context.getItemRenderer();
    }

    @Override
    public void render(DuplicatorBlockEntity be, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int combinedLight, int combinedOverlay) {
        int mode = be.getActiveMode();
        if (mode != 1 && mode != 2) return;

        ItemStack active;
        if (mode == 1) {
            active = be.getActiveResearchItem();
        } else {
            active = be.getDuplicationTarget();
        }

        if (active.isEmpty()) return;

        // Smooth rotation + gentle bob
        float gameTime = (be.getLevel() != null ? be.getLevel().getGameTime() : 0) + partialTick;
        // The bob amplitude is 0.06 block, so the item moves between 1.29 and 1.41 above the block
        // origin, with a period of about 2π/0.08 ≈ 78.5 ticks.
        float bobOffset = (float) Math.sin(gameTime * 0.08f) * 0.06f;
        float floatY = 1.35f + bobOffset;
        // At 2.5 degrees per tick, one full turn takes 144 ticks.
        float rotAngle = gameTime * 2.5f;

        poseStack.pushPose();
        poseStack.translate(0.5F, floatY, 0.5F);

        // Subtle wobble tilt
        float pitchWobble = 12.0f * ((float) Math.sin(gameTime * 0.06f));
        float rollWobble = 8.0f * ((float) Math.cos(gameTime * 0.06f));
        // The tilts are applied before the spin, so the spin axis itself wobbles by up to 12° in
        // pitch and 8° in roll.
        poseStack.mulPose(Axis.XP.rotationDegrees(pitchWobble));
        poseStack.mulPose(Axis.ZP.rotationDegrees(rollWobble));
        poseStack.mulPose(Axis.YP.rotationDegrees(rotAngle));

        // Slightly smaller scale
        poseStack.scale(0.75F, 0.75F, 0.75F);

        // The renderer draws a count-1 copy, leaving the block entity's stack untouched.
        ItemStack displayStack = active.copy();
        displayStack.setCount(1);

        BakedModel bakedModel = itemRenderer.getModel(displayStack, be.getLevel(), null, 0);
        // FULL_BRIGHT is used in place of combinedLight, so the item glows the same in darkness.
        itemRenderer.render(displayStack, ItemDisplayContext.GROUND, false, poseStack, bufferSource, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, bakedModel);

        poseStack.popPose();
    }
}
