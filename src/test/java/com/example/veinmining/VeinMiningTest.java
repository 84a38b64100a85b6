/*
 * Tests vein mining end to end. Each test builds blocks with the base helpers, sets config values,
 * breaks one block and counts which neighbours went with it. Together the tests cover drops,
 * experience, hunger and tool wear; trigger modes, permission, cooldown and a cancelled break;
 * block lists and allow switches; tool checks and enchantment protection; connectivity, size caps
 * and range; mixed mining; protected blocks; replanting; torches and the history log; and the
 * switches that turn effects off.
 */
package com.example.veinmining;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.junit.jupiter.api.Test;

class VeinMiningTest extends GameTestBase {

    /** Five coal ores, connected face to face and across an edge, in a wall of stone. */
    private BlockPos[] coalVein() {
        // A 4 by 4 by 4 box of stone (64 blocks) is placed first, and the five ores then overwrite
        // part of it. The vein is thus surrounded by stone that must not be taken.
        for (int x = 2; x <= 5; x++) for (int y = 0; y <= 3; y++) for (int z = -1; z <= 2; z++) game.place(x, y, z, Blocks.STONE);
        // The first four ores touch face to face along (2,0,0), (3,0,0), (3,1,0) and (4,1,0).
        // (5,2,1) differs from (4,1,0) on all three axes, so it joins only under the default
        // 26-way connectivity.
        return put(Blocks.COAL_ORE, 2, 0, 0, 3, 0, 0, 3, 1, 0, 4, 1, 0, 5, 2, 1);
    }

    private int inInventory(net.minecraft.world.item.Item item) {
        int n = 0;
        // Stack sizes are summed across every inventory slot holding the item, so drops split over
        // several stacks still count in full.
        for (int i = 0; i < game.player.m_150109_().m_6643_(); i++) {
            ItemStack stack = game.player.m_150109_().m_8020_(i);
            if (stack.m_150930_(item)) n += stack.m_41613_();
        }
        return n;
    }

    @Test
    void sneakBreakingOneOreMinesTheVeinIntoTheInventory() {
        BlockPos[] vein = coalVein();
        ItemStack pickaxe = hold(Items.IRON_PICKAXE);
        sneakBreak(vein[0]);
        assertEquals(0, count(Blocks.COAL_ORE, vein));
        // The stone above the first ore survives, because coal ore and stone are not joined even
        // with mixed mining on.
        assertEquals(Blocks.STONE, game.level.m_8055_(new BlockPos(2, 1, 0)).m_60734_());
        // Five ores give five coal and five experience, all into the inventory, which is why no
        // item entity lies within 10 blocks of the origin.
        assertEquals(5, inInventory(Items.COAL));
        assertEquals(5, game.player.totalExperience);
        assertEquals(1, pickaxe.m_41773_(), "durability saving: the vein costs one block's wear");
        assertTrue(game.level.m_45976_(ItemEntity.class, new AABB(vein[0]).m_82400_(10)).isEmpty());
        // 0.4 equals the four extra blocks at the default 0.10 each.
        assertEquals(0.4f, game.player.m_36324_().getExhaustionLevel(), 1e-6);
    }

    /** Breaks the first of two coal ores side by side; whether the second went with it. */
    private boolean veinOfTwo(int x, int z, boolean sneaking) {
        // Each call is given a fresh x and z so the new pair never touches one placed by an
        // earlier call.
        BlockPos[] pair = put(Blocks.COAL_ORE, x, 0, z, x + 1, 0, z);
        game.player.setShiftKeyDown(sneaking);
        game.breakBlock(pair[0]);
        game.tick();
        // True only when both ores are gone, which means the second one was vein mined.
        return count(Blocks.COAL_ORE, pair) == 0;
    }

    @Test
    void triggerModesGameModePermissionCooldownAndACancelledBreak() {
        hold(Items.IRON_PICKAXE);
        assertFalse(veinOfTwo(2, 0, false), "mode 0 wants sneaking");
        VeinMiningConfig.TRIGGER_MODE.set(2);
        assertTrue(veinOfTwo(2, 2, false), "mode 2 always mines a vein");
        VeinMiningConfig.TRIGGER_MODE.set(3);
        assertFalse(veinOfTwo(2, 4, true), "mode 3 never does");
        VeinMiningConfig.TRIGGER_MODE.set(0);
        game.player.setGameMode(GameType.CREATIVE);
        assertFalse(veinOfTwo(2, 6, true), "no vein in creative");
        game.player.setGameMode(GameType.SURVIVAL);

        // Level 2 is required and the player is below it, so nothing is vein mined until the
        // player is raised to 2.
        VeinMiningServerConfig.PERMISSION_LEVEL.set(2);
        assertFalse(veinOfTwo(5, 0, true));
        game.player.permissionLevel = 2;
        // The 60 second cooldown starts with the vein at x 5, z 2. The next break, a tick later,
        // falls inside it.
        VeinMiningServerConfig.COOLDOWN_MS.set(60000);
        assertTrue(veinOfTwo(5, 2, true));
        assertFalse(veinOfTwo(5, 4, true), "within the cooldown only the block itself breaks");

        VeinMiningServerConfig.COOLDOWN_MS.set(0);
        // This listener runs at HIGH priority and cancels every break, so both ores of the pair
        // below stay.
        MinecraftForge.EVENT_BUS.register(new Object() {
            @SubscribeEvent(priority = EventPriority.HIGH)
            public void protect(BlockEvent.BreakEvent event) {
                event.setCanceled(true);
            }
        });
        BlockPos[] pair = put(Blocks.COAL_ORE, 8, 0, 0, 9, 0, 0);
        sneakBreak(pair[0]);
        assertEquals(2, count(Blocks.COAL_ORE, pair), "a cancelled break keeps the block and mines no vein");
    }

    @Test
    void listsAndAllowSwitchesDecideWhichBlocksVeinMine() {
        hold(Items.IRON_PICKAXE);
        BlockPos[] stone = put(Blocks.STONE, 2, 0, 0, 3, 0, 0);
        // A count of 1 means the clicked stone broke as usual while its neighbour at x 3 was kept.
        VeinMiningConfig.addToBlacklist("minecraft:stone");
        sneakBreak(stone[0]);
        assertEquals(1, count(Blocks.STONE, stone), "blacklisted even with allow-all on");

        VeinMiningConfig.removeFromBlacklist("minecraft:stone");
        VeinMiningConfig.ALLOW_ALL_BLOCKS.set(false);
        // stone[1] is the stone the blacklist kept. Breaking it now clears the pair before the ore
        // and log checks.
        sneakBreak(stone[1]);
        BlockPos[] ores = put(Blocks.IRON_ORE, 2, 0, 2, 3, 0, 2);
        sneakBreak(ores[0]);
        assertEquals(0, count(Blocks.IRON_ORE, ores), "ores still allowed");
        BlockPos[] logs = put(Blocks.OAK_LOG, 2, 0, 4, 2, 1, 4);
        sneakBreak(logs[0]);
        assertEquals(0, count(Blocks.OAK_LOG, logs), "and logs");
        VeinMiningConfig.ALLOW_ALL_LOGS.set(false);
        // The same two log positions are filled again so logs[0] can be broken a second time, now
        // with allow-all-logs off.
        put(Blocks.OAK_LOG, 2, 0, 4, 2, 1, 4);
        sneakBreak(logs[0]);
        assertEquals(1, count(Blocks.OAK_LOG, logs));

        // A leading # names a block tag, and this tag covers the birch logs placed next.
        VeinMiningConfig.addToWhitelist("#minecraft:logs");
        BlockPos[] tagged = put(Blocks.BIRCH_LOG, 4, 0, 4, 4, 1, 4);
        sneakBreak(tagged[0]);
        assertEquals(0, count(Blocks.BIRCH_LOG, tagged), "a whitelisted tag");
        BlockPos[] plain = put(Blocks.STONE, 6, 0, 0, 7, 0, 0);
        sneakBreak(plain[0]);
        assertEquals(1, count(Blocks.STONE, plain), "with every switch off only the whitelist counts");
    }

    @Test
    void theToolMustHarvestTheBlockAndMaySwitchToOneThatDoes() {
        BlockPos[] iron = put(Blocks.IRON_ORE, 2, 0, 0, 3, 0, 0, 4, 0, 0);
        ItemStack wooden = hold(Items.WOODEN_PICKAXE);
        sneakBreak(iron[0]);
        // Two of three are left: the clicked ore breaks as usual and the vein stops there.
        assertEquals(2, count(Blocks.IRON_ORE, iron), "a wooden pickaxe can't harvest iron");

        VeinMiningConfig.AUTO_SWITCH_TOOL.set(true);
        // The stone pickaxe sits in slot 5. The assertion reading 5 below checks that auto-switch
        // moved the selection there, and that pickaxe takes the vein's single point of wear.
        ItemStack stonePick = game.give(5, Items.STONE_PICKAXE);
        sneakBreak(iron[1]);
        assertEquals(0, count(Blocks.IRON_ORE, iron));
        assertEquals(5, game.player.m_150109_().f_35977_);
        assertEquals(1, wooden.m_41773_(), "the wooden pickaxe wore once, for its own break");
        assertEquals(1, stonePick.m_41773_());

        VeinMiningConfig.AUTO_SWITCH_TOOL.set(false);
        VeinMiningConfig.REQUIRE_MATCHING_TOOL.set(false);
        // Raw iron is counted first, so the later check shows this vein added none.
        int rawIron = inInventory(Items.RAW_IRON);
        BlockPos[] unharvested = put(Blocks.IRON_ORE, 2, 0, 2, 3, 0, 2);
        hold(Items.WOODEN_PICKAXE);
        sneakBreak(unharvested[0]);
        assertEquals(0, count(Blocks.IRON_ORE, unharvested), "without tool matching the vein breaks");
        assertEquals(rawIron, inInventory(Items.RAW_IRON), "but a tool that can't harvest it gets no drops");
    }

    @Test
    void silkTouchAndFortuneProtectionRefuseEnchantedTools() {
        BlockPos[] vein = put(Blocks.COAL_ORE, 2, 0, 0, 3, 0, 0, 4, 0, 0, 5, 0, 0);
        ItemStack pickaxe = hold(Items.IRON_PICKAXE);
        pickaxe.enchant(Enchantments.SILK_TOUCH, 1);
        VeinMiningConfig.SILK_TOUCH_PROTECTION.set(true);
        sneakBreak(vein[0]);
        // The clicked ore still breaks under silk touch protection, leaving three, but no vein
        // follows.
        assertEquals(3, count(Blocks.COAL_ORE, vein));

        ItemStack fortune = hold(Items.IRON_PICKAXE);
        fortune.enchant(Enchantments.BLOCK_FORTUNE, 3);
        // The Fortune III pickaxe now in slot 0 breaks vein[1], and vein[2] and vein[3] go with
        // it.
        sneakBreak(vein[1]);
        assertEquals(0, count(Blocks.COAL_ORE, vein), "fortune protection is off by default");
        BlockPos[] more = put(Blocks.COAL_ORE, 2, 2, 0, 3, 2, 0);
        VeinMiningConfig.FORTUNE_PROTECTION.set(true);
        sneakBreak(more[0]);
        assertEquals(1, count(Blocks.COAL_ORE, more));
    }

    @Test
    void connectivitySizeAndRangeShapeTheVein() {
        hold(Items.IRON_PICKAXE);
        // (2,0,0) and (3,1,0) differ on two axes and share only an edge.
        BlockPos[] diagonal = put(Blocks.COAL_ORE, 2, 0, 0, 3, 1, 0);
        VeinMiningConfig.CONNECTIVITY.set(0);
        sneakBreak(diagonal[0]);
        assertEquals(1, count(Blocks.COAL_ORE, diagonal), "6-way: an edge neighbour is not connected");
        VeinMiningConfig.CONNECTIVITY.set(1);
        // (2,0,2) and (3,1,3) differ on all three axes and share only a corner.
        BlockPos[] corner = put(Blocks.COAL_ORE, 2, 0, 2, 3, 1, 3);
        sneakBreak(corner[0]);
        assertEquals(0, count(Blocks.COAL_ORE, corner), "26-way: a corner neighbour is");

        BlockPos[] line = put(Blocks.DIAMOND_ORE, -5, 0, 5, -4, 0, 5, -3, 0, 5, -2, 0, 5, -1, 0, 5, 0, 0, 5, 1, 0, 5);
        // Seven ores with a cap of 3: line[0] breaks along with line[1] to line[3], which leaves
        // line[4] to line[6].
        VeinMiningConfig.MAX_BLOCKS.set(3);
        sneakBreak(line[0]);
        assertEquals(3, count(Blocks.DIAMOND_ORE, line), "the block itself and three more");
        VeinMiningConfig.MAX_BLOCKS.set(64);
        VeinMiningServerConfig.MAX_BLOCKS_CAP.set(1);
        // With the personal cap back at 64, the server cap of 1 applies. Breaking line[4] takes
        // only line[5], so line[6] is the one left.
        sneakBreak(line[4]);
        assertEquals(1, count(Blocks.DIAMOND_ORE, line), "the server cap wins");

        VeinMiningServerConfig.MAX_BLOCKS_CAP.set(0);
        // The gold ores at x 0 and x 2 have a gap at x 1, so only a range box reaching 2 blocks
        // sideways can join them.
        BlockPos[] apart = put(Blocks.GOLD_ORE, 0, 0, -6, 2, 0, -6);
        VeinMiningConfig.RANGE_HORIZONTAL.set(2);
        sneakBreak(apart[0]);
        assertEquals(0, count(Blocks.GOLD_ORE, apart), "range mode takes unconnected blocks in its box");
    }

    @Test
    void mixedMiningJoinsBlocksOfOneCategory() {
        hold(Items.IRON_PICKAXE);
        // Andesite at x 3 links the stones at x 2 and x 4, and dirt sits on top of the first
        // stone.
        BlockPos[] rock = put(Blocks.STONE, 2, 0, 0, 4, 0, 0);
        BlockPos[] andesite = put(Blocks.ANDESITE, 3, 0, 0);
        BlockPos[] dirt = put(Blocks.f_50493_, 2, 1, 0);
        sneakBreak(rock[0]);
        assertEquals(0, count(Blocks.STONE, rock));
        assertEquals(0, count(Blocks.ANDESITE, andesite));
        assertEquals(1, count(Blocks.f_50493_, dirt), "dirt is no stone");
        BlockPos[] deepOre = put(Blocks.DEEPSLATE_IRON_ORE, 2, 0, 6, 3, 0, 6);
        // Deepslate at (4,0,6) touches the second ore and (2,1,6) sits on the first, so both would
        // be taken if the ore counted as stone.
        BlockPos[] deepslate = put(Blocks.DEEPSLATE, 4, 0, 6, 2, 1, 6);
        sneakBreak(deepOre[0]);
        assertEquals(0, count(Blocks.DEEPSLATE_IRON_ORE, deepOre));
        assertEquals(2, count(Blocks.DEEPSLATE, deepslate), "a deepslate ore is no stone");

        VeinMiningConfig.MIXED_MINING.set(false);
        BlockPos[] exact = put(Blocks.STONE, 2, 0, 3, 4, 0, 3);
        // Granite is the only link between the stones, so with mixed mining off the stone at x 4
        // is never reached.
        put(Blocks.GRANITE, 3, 0, 3);
        sneakBreak(exact[0]);
        assertEquals(1, count(Blocks.STONE, exact));
    }

    @Test
    void leavesDangerousBlocksAndContainers() {
        hold(Items.IRON_AXE);
        BlockPos[] logs = put(Blocks.OAK_LOG, 2, 0, 0, 2, 1, 0, 2, 2, 0);
        // The row of leaves at y 3 starts over the column, so only the leaf at x 2 touches a log.
        BlockPos[] leaves = put(Blocks.OAK_LEAVES, 2, 3, 0, 3, 3, 0, 4, 3, 0);
        sneakBreak(logs[0]);
        assertEquals(3, count(Blocks.OAK_LEAVES, leaves), "leaves stay by default");
        VeinMiningConfig.BREAK_LEAVES.set(true);
        // The tree is placed again on the broken column, and the leaves from before are still
        // there to be taken.
        BlockPos[] tree = put(Blocks.OAK_LOG, 2, 0, 0, 2, 1, 0, 2, 2, 0);
        sneakBreak(tree[0]);
        assertEquals(0, count(Blocks.OAK_LEAVES, leaves));

        // With both protections at their defaults, only the clicked block of the row breaks and
        // two remain.
        assertEquals(2, skipped(Blocks.f_50077_), "TNT");
        assertEquals(2, skipped(Blocks.f_50087_), "chests");
        VeinMiningConfig.PROTECT_DANGEROUS.set(false);
        VeinMiningConfig.PROTECT_CONTAINERS.set(false);
        assertEquals(0, skipped(Blocks.f_50077_));
        assertEquals(0, skipped(Blocks.f_50087_));
    }

    /** Breaks one of three blocks in a row; how many of the others were left. */
    private int skipped(Block block) {
        // Every call fills the same three positions, so each row starts full whatever an earlier
        // call left behind.
        BlockPos[] row = put(block, -4, 0, 4, -3, 0, 4, -2, 0, 4);
        sneakBreak(row[0]);
        return count(block, row);
    }

    @Test
    void aFelledTreeAndAHarvestedCropAreReplanted() {
        hold(Items.IRON_AXE);
        // Four saplings in slot 1 and dirt under the bottom log let the felled tree be replanted
        // from the inventory.
        ItemStack saplings = game.give(1, Items.OAK_SAPLING);
        saplings.setCount(4);
        put(Blocks.f_50493_, 2, -1, 0);
        BlockPos[] logs = put(Blocks.OAK_LOG, 2, 0, 0, 2, 1, 0, 2, 2, 0);
        sneakBreak(logs[0]);
        assertEquals(Blocks.OAK_SAPLING, game.level.m_8055_(logs[0]).m_60734_());
        // The sapling stands where the clicked log was and used one of the four.
        assertEquals(3, saplings.m_41613_());

        ItemStack seeds = game.give(2, Items.WHEAT_SEEDS);
        put(Blocks.f_50093_, 4, -1, 0, 5, -1, 0);
        BlockPos[] wheat = put(Blocks.WHEAT, 4, 0, 0, 5, 0, 0);
        sneakBreak(wheat[0]);
        assertEquals(Blocks.WHEAT, game.level.m_8055_(wheat[0]).m_60734_());
        // The replanted wheat took its seed from slot 2, which is now empty.
        assertEquals(0, seeds.m_41613_());
    }

    @Test
    void aTorchGoesDownInTheDarkAndEachVeinIsLogged() throws Exception {
        BlockPos[] vein = put(Blocks.COAL_ORE, 2, 0, 0, 3, 0, 0);
        put(Blocks.STONE, 2, -1, 0, 3, -1, 0, 4, -1, 0, 4, 0, 0);
        hold(Items.IRON_PICKAXE);
        ItemStack torches = game.give(3, Items.f_42000_);
        torches.setCount(2);
        VeinMiningConfig.AUTO_TORCH.set(true);
        VeinMiningConfig.VEIN_HISTORY.set(true);
        // The path is relative to the working directory and not the temporary game directory. The
        // test therefore compares line counts before and after instead of assuming an empty file.
        Path history = Path.of("vein_history.log");
        List<String> before = Files.exists(history) ? Files.readAllLines(history) : List.of();
        // Light 0 is below the default threshold of 7.
        game.level.light = 0;
        sneakBreak(vein[0]);
        assertEquals(1, torches.m_41613_());
        assertEquals(Blocks.f_50081_, game.level.m_8055_(vein[0]).m_60734_(), "on the mined block's place");
        List<String> after = Files.readAllLines(history);
        assertEquals(before.size() + 1, after.size());
        // The entry holds the player name, the clicked block's coordinates, the count of extra
        // blocks (1) and the block.
        assertTrue(after.get(after.size() - 1).contains("Steve @ (2,0,0) 连锁 1个 Block{minecraft:coal_ore}"));
    }

    @Test
    void withoutSavingDurabilityEachBlockWearsTheToolAndSettingsTurnEffectsOff() {
        BlockPos[] vein = coalVein();
        ItemStack pickaxe = hold(Items.IRON_PICKAXE);
        VeinMiningConfig.SAVE_DURABILITY.set(false);
        VeinMiningConfig.AUTO_PICKUP.set(false);
        VeinMiningConfig.COLLECT_XP.set(false);
        VeinMiningConfig.SOUND_EFFECTS.set(false);
        VeinMiningConfig.SHOW_STATS_TITLE.set(true);
        sneakBreak(vein[0]);
        // Without durability saving the pickaxe wears once per ore, five in all.
        assertEquals(5, pickaxe.m_41773_());
        assertEquals(0, game.player.totalExperience);
        assertFalse(game.level.m_45976_(ItemEntity.class, new AABB(vein[0]).m_82400_(10)).isEmpty());
        assertEquals(0, game.level.sounds);
        assertEquals(12, game.level.particles);
        // The stats message counts the four extra blocks and not the clicked one.
        assertEquals(List.of("Vein mined 4 blocks"), game.player.chat);
    }
}
