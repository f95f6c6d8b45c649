/*
 * Draws pulsing beams from a generator block to each position its block entity reports as
 * connected. render works out a time-based brightness and each target's offset from the generator,
 * then calls drawBeam twice per target: a wide dim glow and a thin bright core, both starting at
 * the block centre. drawBeam builds a square tube around the segment from two unit vectors
 * perpendicular to it, and emits the tube's four side faces through addVertex.
 */
package com.example.javamode;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;

public class GeneratorRenderer implements BlockEntityRenderer<GeneratorBlockEntity> {

    public GeneratorRenderer(BlockEntityRendererProvider.Context context) {
        // Context might contain block renderer dispatcher, etc. Not needed for a simple line renderer.
    }

    @Override
    public void render(GeneratorBlockEntity blockEntity, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int combinedLight, int combinedOverlay) {
        List<BlockPos> connections = blockEntity.getConnectedDuplicators();
        if (connections.isEmpty()) return;

        VertexConsumer consumer = buffer.getBuffer(RenderType.lightning());
        PoseStack.Pose pose = poseStack.last();

        // Pulsing effect (based on game time)
        float gameTime = (blockEntity.getLevel() != null ? blockEntity.getLevel().getGameTime() : 0) + partialTicks;
        // The sine keeps pulse between 0.7 and 1.0. At sine 1, alphaCore is 255 and alphaGlow is
        // 120; at sine -1 they are 178 and 84.
        float pulse = 0.85f + 0.15f * (float) Math.sin(gameTime * 0.15f);
        int alphaCore = (int) (255 * pulse);
        int alphaGlow = (int) (120 * pulse);

        BlockPos genPos = blockEntity.getBlockPos();
        for (BlockPos dupPos : connections) {
            // The offset is taken from the generator's own block, so adding 0.5 to each end puts
            // both ends at block centres.
            float dx = dupPos.getX() - genPos.getX();
            float dy = dupPos.getY() - genPos.getY();
            float dz = dupPos.getZ() - genPos.getZ();

            // Slightly thicker outer glow
            drawBeam(consumer, pose, 0.5f, 0.5f, 0.5f, dx + 0.5f, dy + 0.5f, dz + 0.5f, 0.04f, 0, 80, 255, alphaGlow);
            // Inner bright core
            drawBeam(consumer, pose, 0.5f, 0.5f, 0.5f, dx + 0.5f, dy + 0.5f, dz + 0.5f, 0.015f, 0, 240, 255, alphaCore);
        }
    }

    private void drawBeam(VertexConsumer consumer, PoseStack.Pose pose,
                          float x1, float y1, float z1, float x2, float y2, float z2,
                          float width, int r, int g, int b, int a) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        float dz = z2 - z1;
        float length = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        // A target at the generator's own position has zero length and would divide by zero when
        // normalized below, so it draws nothing.
        if (length <= 0.0f) return;

        // Normalize direction
        float nx = dx / length;
        float ny = dy / length;
        float nz = dz / length;

        // Find perpendicular vectors for the quad face
        float ux, uy, uz;
        // When the direction is nearly vertical, its cross product with Y shrinks towards zero,
        // and normalizing it would be unstable.
        if (Math.abs(ny) < 0.999f) {
            // cross product of Y-axis (0, 1, 0) with the direction
            float cx = 0, cy = 1, cz = 0;
            // With Y fixed, this reduces to (nz, 0, -nx). For direction (1, 0, 0) that gives U =
            // (0, 0, -1).
            ux = nz * cy - ny * cz;
            uy = nx * cz - nz * cx;
            uz = ny * cx - nx * cy;
            float uLen = (float) Math.sqrt(ux * ux + uy * uy + uz * uz);
            ux /= uLen;
            uy /= uLen;
            uz /= uLen;
        } else {
            // Line is vertical, use X axis as U
            ux = 1.0f; uy = 0.0f; uz = 0.0f;
        }
        // V vector = normal cross U
        float vx = ny * uz - nz * uy;
        float vy = nz * ux - nx * uz;
        float vz = nx * uy - ny * ux;

        // V is unit length because the direction and U are orthogonal unit vectors. The corners
        // sit at plus or minus width along U and V, so a width of 0.04 gives a tube 0.08 blocks
        // across.
        float[][] offsets = {
            {-width * ux - width * vx, -width * uy - width * vy, -width * uz - width * vz},
            { width * ux - width * vx, width * uy - width * vy, width * uz - width * vz},
            { width * ux + width * vx, width * uy + width * vy, width * uz + width * vz},
            {-width * ux + width * vx, -width * uy + width * vy, -width * uz + width * vz}
        };

        // nextI wraps 3 back to 0, so the fourth face closes the tube; the ends are left open.
        for (int i = 0; i < 4; i++) {
            int nextI = (i + 1) % 4;

            // Side quad between corner i and the next corner, from start to end
            addVertex(consumer, pose, x1 + offsets[i][0], y1 + offsets[i][1], z1 + offsets[i][2], r, g, b, a);
            addVertex(consumer, pose, x2 + offsets[i][0], y2 + offsets[i][1], z2 + offsets[i][2], r, g, b, a);
            addVertex(consumer, pose, x2 + offsets[nextI][0], y2 + offsets[nextI][1], z2 + offsets[nextI][2], r, g, b, a);
            addVertex(consumer, pose, x1 + offsets[nextI][0], y1 + offsets[nextI][1], z1 + offsets[nextI][2], r, g, b, a);
        }
    }

    private void addVertex(VertexConsumer consumer, PoseStack.Pose pose, float x, float y, float z, int r, int g, int b, int a) {
        // Only position and colour are set per vertex, and the position is transformed by the
        // current pose matrix.
        consumer.addVertex(pose.pose(), x, y, z).setColor(r, g, b, a);
    }
}
