// Stand-in for Minecraft's MultiBufferSource (see README): BufferSource records every vertex with its colour.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    class BufferSource implements MultiBufferSource {
        public record Vertex(RenderType type, Vector3f position, int[] rgba) { }

        /**
         * Keeps every vertex in this list instead of drawing it; Minecraft's buffer source batches
         * vertices and draws them on endBatch.
         */
        public final List<Vertex> vertices = new ArrayList<>();

        @Override public VertexConsumer getBuffer(RenderType type) {
            return new VertexConsumer() {
                @Override public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
                    vertices.add(new Vertex(type, pose.transformPosition(new Vector3f(x, y, z)), new int[4]));
                    return this;
                }

                @Override public VertexConsumer setColor(int r, int g, int b, int a) {
                    int[] rgba = vertices.get(vertices.size() - 1).rgba();
                    rgba[0] = r;
                    rgba[1] = g;
                    rgba[2] = b;
                    rgba[3] = a;
                    return this;
                }
            };
        }
    }
}
