// Stand-in for the host (Minecraft 1.20.1): a block's extra data; the stand-in world keeps none.
package net.minecraft.world.level.block.entity;

public class BlockEntity {
}
