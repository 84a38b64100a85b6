// Stand-in for Mojang's blaze3d (not served here): a stack of JOML matrices. Pairs of names do the same.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new Pose(new Matrix4f()));
    }

    public Pose last() {
        return poses.peek();
    }

    /** pushPose */
    public void m_85836_() {
        poses.push(new Pose(new Matrix4f(last().pose())));
    }

    public void pushPose() {
        m_85836_();
    }

    /** popPose */
    public void m_85849_() {
        poses.pop();
    }

    public void popPose() {
        m_85849_();
    }

    /** translate */
    public void m_85837_(double x, double y, double z) {
        last().pose().translate((float) x, (float) y, (float) z);
    }

    public void translate(double x, double y, double z) {
        m_85837_(x, y, z);
    }

    /** scale */
    public void m_85841_(float x, float y, float z) {
        last().pose().scale(x, y, z);
    }

    /**
     * No normal matrix, unlike Minecraft's Pose, so push and scale touch only the position matrix.
     */
    public record Pose(Matrix4f pose) {}
}
