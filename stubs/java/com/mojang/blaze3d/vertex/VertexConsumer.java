// Stand-in for Mojang's blaze3d (not served here): takes vertices.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

/**
 * Lacks Minecraft's uv, light and normal methods.
 */
public interface VertexConsumer {
    VertexConsumer vertex(Matrix4f matrix, float x, float y, float z);

    VertexConsumer color(float red, float green, float blue, float alpha);

    void endVertex();
}
