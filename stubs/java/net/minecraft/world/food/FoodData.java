// Stand-in for the host (Minecraft 1.20.1): a player's hunger; only exhaustion is kept.
package net.minecraft.world.food;

public class FoodData {
    private float exhaustionLevel;

    /** addExhaustion */
    public void m_38703_(float exhaustion) {
        exhaustionLevel = Math.min(exhaustionLevel + exhaustion, 40.0F);
    }

    public float getExhaustionLevel() {
        return exhaustionLevel;
    }
}
