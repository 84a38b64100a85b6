// Stand-in for the host (Minecraft 1.20.1): vertex buffers by render type. Nothing is drawn: the vertices are counted.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Matrix4f;

public interface MultiBufferSource {

    VertexConsumer getBuffer(RenderType type);

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, Integer> pending = new HashMap<>();
        /** Vertices drawn by endBatch since the host last cleared the count (each frame). */
        public int drawnVertices;

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            return new VertexConsumer() {
                @Override
                public VertexConsumer vertex(Matrix4f matrix, float x, float y, float z) {
                    return this;
                }

                @Override
                public VertexConsumer color(float red, float green, float blue, float alpha) {
                    return this;
                }

                @Override
                public void endVertex() {
                    pending.merge(type, 1, Integer::sum);
                }
            };
        }

        public void endBatch(RenderType type) {
            Integer count = pending.remove(type);
            if (count != null) drawnVertices += count;
        }
    }
}
