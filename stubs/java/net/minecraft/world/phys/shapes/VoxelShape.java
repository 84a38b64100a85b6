// Stand-in for the host (Minecraft 1.20.1): a block's outline, here a full cube or nothing.
package net.minecraft.world.phys.shapes;

public class VoxelShape {
    public static final VoxelShape EMPTY = new VoxelShape(false), BLOCK = new VoxelShape(true);

    private final boolean full;

    private VoxelShape(boolean full) {
        this.full = full;
    }

    public boolean isEmpty() {
        return !full;
    }

    /** Calls the consumer once for each of the cube's 12 edges, in block coordinates 0..1. */
    public void forAllEdges(DoubleLineConsumer consumer) {
        if (!full) return;
        for (int a = 0; a <= 1; a++) {
            for (int b = 0; b <= 1; b++) {
                consumer.consume(0, a, b, 1, a, b);
                consumer.consume(a, 0, b, a, 1, b);
                consumer.consume(a, b, 0, a, b, 1);
            }
        }
    }

    public interface DoubleLineConsumer {
        void consume(double x1, double y1, double z1, double x2, double y2, double z2);
    }
}
