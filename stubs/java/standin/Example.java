// The start: plays the host's part once. A client with its integrated server loads the mod, the player sneaks
// and breaks one ore of a vein with an iron pickaxe, and what came back is printed.
package standin;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

public final class Example {

    public static void main(String[] args) throws Exception {
        Game game = Game.start(Path.of("target", "example-game"));
        // A 4 x 3 x 3 wall of stone with a vein of seven coal ores in it, two blocks east of the player.
        for (int x = 2; x <= 5; x++) {
            for (int y = 0; y <= 2; y++) {
                for (int z = -1; z <= 1; z++) game.place(x, y, z, Blocks.STONE);
            }
        }
        int[][] vein = {{2, 0, 0}, {3, 0, 0}, {3, 1, 0}, {4, 1, 0}, {4, 1, 1}, {5, 2, 1}, {2, 1, -1}};
        for (int[] p : vein) game.place(p[0], p[1], p[2], Blocks.COAL_ORE);

        ItemStack pickaxe = game.give(0, Items.IRON_PICKAXE);
        game.select(0);
        // Sets sneaking on the server player directly, where Minecraft gets it from the client's
        // sneak key over the network.
        game.player.setShiftKeyDown(true);
        BlockPos origin = new BlockPos(2, 0, 0);
        game.lookAt(origin);
        game.breakBlock(origin);
        game.tick();

        int left = 0;
        for (int[] p : vein) if (game.level.m_8055_(new BlockPos(p[0], p[1], p[2])).m_60713_(Blocks.COAL_ORE)) left++;
        System.out.println("coal ore broken: " + (vein.length - left) + " of " + vein.length);
        System.out.print("inventory:");
        for (int i = 0; i < game.player.m_150109_().m_6643_(); i++) {
            ItemStack stack = game.player.m_150109_().m_8020_(i);
            if (!stack.m_41619_()) System.out.print("  [" + i + "] " + stack);
        }
        System.out.println();
        System.out.println("experience: " + game.player.totalExperience);
        System.out.println("pickaxe damage: " + pickaxe.m_41773_() + " of " + pickaxe.m_41776_());
        System.out.println("chat: " + game.player.chat);
        System.out.println("HUD: " + game.frame().texts());
    }
}
