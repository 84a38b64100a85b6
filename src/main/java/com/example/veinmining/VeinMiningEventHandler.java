/*
 * Extends a player's block break into a chain of further breaks on the server when the trigger
 * mode, permission, cooldown, held-item, enchantment and tool checks all pass. onBlockBreak
 * filters the event, sets a thread-local guard, and calls runVeinMining, which gathers positions
 * either by flood fill or by a box scan, adds connected leaves when the origin is a log, and hands
 * everything to breakBlocks. Each position is destroyed through destroyBlockAsPlayer, and the
 * positions actually broken go into a shared set that scheduleVeinCollection later uses to pull
 * drops and experience toward the player. Replanting and torch placement are queued on the server
 * executor rather than run inline. A per-player timestamp map spaces veins apart by the configured
 * cooldown.
 */
package com.example.veinmining;

import java.io.File;
import java.io.FileWriter;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.LockSupport;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * 连锁挖矿事件处理器
 *
 * 监听方块破坏事件并执行连锁挖矿逻辑。
 * 使用递归防护确保不会二次触发连锁。
 */
public class VeinMiningEventHandler {

    /** 递归防护：防止连锁过程中再次触发连锁 */
    private static final ThreadLocal<Boolean> VEIN_MINING_ACTIVE =
            ThreadLocal.withInitial(() -> false);

    /** 按玩家记录的连锁冷却时间映射 */
    private static final ConcurrentHashMap<UUID, Long> COOLDOWN_MAP = new ConcurrentHashMap<>();

    /** 全部六个方向 */
    private static final Direction[] DIRS = Direction.values();

    /**
     * 方块破坏事件处理入口
     */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public void onBlockBreak(BlockEvent.BreakEvent event) {
        // --- 快速预检查（最便宜的判断放在最前面） ---
        if (VEIN_MINING_ACTIVE.get()) return;
        // The subscription sets receiveCanceled, so canceled events still reach this handler and
        // must be turned away here; the LOWEST priority lets every other handler decide on
        // cancellation first.
        if (event.isCanceled()) return;

        Player player = event.getPlayer();
        if (!(player instanceof ServerPlayer serverPlayer)) return;
        if (serverPlayer.m_7500_() || serverPlayer.m_5833_()) return;

        Level level = (Level) event.getLevel();
        BlockPos pos = event.getPos();
        BlockState state = event.getState();

        if (level.m_5776_()) return;

        // --- 读取触发模式并快速预检查触发条件 ---
        int triggerMode = VeinMiningConfig.TRIGGER_MODE.get();
        // Trigger values other than the three compared here fall through every check, so such a
        // mode starts a vein on each qualifying break.
        if (triggerMode == VeinMiningConfig.TRIGGER_DISABLED) return; // 模式 3 不触发连锁
        if (triggerMode == VeinMiningConfig.TRIGGER_SNEAK && !serverPlayer.m_6144_()) return;
        // The hold-key state is looked up by the same UUID that keys COOLDOWN_MAP.
        if (triggerMode == VeinMiningConfig.TRIGGER_HOLD_KEY && !VeinMining.isHoldKeyDown(serverPlayer.m_20148_())) return;

        // --- 权限等级检查（在冷却检查之前，避免无权限玩家消耗冷却） ---
        int permLevel = VeinMiningServerConfig.PERMISSION_LEVEL.get();
        // A configured level of zero or below turns the permission check off; otherwise m_20310_
        // must accept that level.
        if (permLevel > 0 && !serverPlayer.m_20310_(permLevel)) {
            return;
        }

        // --- 请求级通用冷却检查 ---
        int cooldownMs = VeinMiningServerConfig.COOLDOWN_MS.get();
        // A player with no map entry passes. For example, with a 500 ms cooldown, a stored time of
        // 10 000 and a current time of 10 300, elapsed is 300, which is below 500, so the break
        // stays a normal single break. The timestamp is written only after a vein breaks at least
        // one block, so rejected attempts never restart the wait.
        if (cooldownMs > 0) {
            Long lastTime = COOLDOWN_MAP.get(serverPlayer.m_20148_());
            if (lastTime != null) {
                long elapsed = System.currentTimeMillis() - lastTime;
                if (elapsed < cooldownMs) return;
            }
        }

        // --- 空手检查 ---
        ItemStack heldItem = serverPlayer.m_21205_();
        if (VeinMiningConfig.PREVENT_EMPTY_HAND.get() && heldItem.m_41619_()) return;

        // --- 方块分类检查 ---
        if (!VeinMiningRules.isAllowed(state)) return;

        // --- 精准采集保护 ---
        if (VeinMiningConfig.SILK_TOUCH_PROTECTION.get() && !heldItem.m_41619_()
                && hasEnchantment(heldItem, Enchantments.f_44985_)) return;

        // --- 时运保护 ---
        if (VeinMiningConfig.FORTUNE_PROTECTION.get() && !heldItem.m_41619_()
                && hasEnchantment(heldItem, Enchantments.f_44987_)) return;

        // --- 自动切换最佳工具 ---
        if (VeinMiningConfig.AUTO_SWITCH_TOOL.get() && !heldItem.m_41619_()
                && !heldItem.m_41735_(state)) {
            // Reached only when the held item is not empty and fails m_41735_ for this block.
            // heldItem is replaced by the found stack even when its slot is 9 or higher; in that
            // case the selected slot stays as it was, but the vein still uses and wears the found
            // stack.
            ItemStack better = findBetterTool(serverPlayer, state);
            if (better != null) {
                heldItem = better;
                int slot = findItemSlot(serverPlayer, better);
                if (slot >= 0 && slot < 9) {
                    serverPlayer.m_150109_().f_35977_ = slot;
                }
            }
        }

        // --- 工具是否正确 ---
        if (!toolAllows(heldItem, state)) return;

        // --- 设置递归防护，开始连锁 ---
        VEIN_MINING_ACTIVE.set(true);

        // Each break inside the vein posts another break event on this thread, which re-enters
        // onBlockBreak and returns at the guard check; remove() in finally restores the initial
        // false even if breaking throws.
        try {
            // The origin is put into the set before breaking so the pickup area later covers the
            // block the player broke by hand, even though the vein never breaks it.
            Set<BlockPos> processed = new HashSet<>();
            processed.add(pos);

            int totalBroken = runVeinMining(level, serverPlayer, pos, state, heldItem, processed);

            // The HUD, cooldown, pickup and title steps run only when at least one extra block was
            // broken; leaves do not count toward this number.
            if (totalBroken > 0) {
                VeinMining.notifyHud(totalBroken, state);

                if (VeinMiningServerConfig.COOLDOWN_MS.get() > 0) {
                    COOLDOWN_MAP.put(serverPlayer.m_20148_(), System.currentTimeMillis());
                }
                // 飞行掉落物进包
                boolean autoPickup = VeinMiningConfig.AUTO_PICKUP.get();
                boolean collectXp = VeinMiningConfig.COLLECT_XP.get();
                if (autoPickup || collectXp) {
                    scheduleVeinCollection((ServerLevel) level, serverPlayer, processed);
                }
                // 统计标题
                if (VeinMiningConfig.SHOW_STATS_TITLE.get()) {
                    showStatsTitle(serverPlayer, totalBroken, heldItem);
                }

            }
        } finally {
            VEIN_MINING_ACTIVE.remove();
        }
    }

    /**
     * 开启工具匹配要求时的工具判定。
     * 对于需要正确工具（如铁镐挖钻石）才能挖掘的方块，如果工具不对就不允许连锁。
     */
    private static boolean toolAllows(ItemStack tool, BlockState state) {
        // With matching disabled every state is allowed. Otherwise, only states where m_60834_
        // holds need a check: an empty hand fails them, and any other item must pass m_41735_.
        if (!VeinMiningConfig.REQUIRE_MATCHING_TOOL.get()) return true;
        // 如果方块 requiresCorrectToolForDrops() 则检查工具
        if (state.m_60834_()) {
            if (tool.m_41619_()) return false;
            return tool.m_41735_(state);
        }
        return true;
    }

    // --- 核心连锁逻辑 ---

    /**
     * 执行连锁挖矿的核心算法。
     */
    private int runVeinMining(Level level, ServerPlayer player, BlockPos startPos,
                              BlockState startState, ItemStack tool, Set<BlockPos> processed) {
        List<BlockPos> allPositions = new ArrayList<>();

        int rangeH = VeinMiningConfig.RANGE_HORIZONTAL.get();
        int rangeV = VeinMiningConfig.RANGE_VERTICAL.get();
        int rangeD = VeinMiningConfig.RANGE_DEPTH.get();
        boolean mixedMode = VeinMiningConfig.MIXED_MINING.get();

        // Box mode is chosen as soon as any one range is positive. For example, ranges 0, 0 and 3
        // still run the box scan, with zero horizontal and vertical spread.
        if (rangeH <= 0 && rangeV <= 0 && rangeD <= 0) {
            collectBfsBlocks(level, startPos, startState, tool, allPositions, mixedMode);
        } else {
            collectRangeBlocks(level, startPos, startState, player, tool, allPositions, rangeH, rangeV, rangeD, mixedMode);
        }

        List<BlockPos> leafPositions = new ArrayList<>();
        // Leaves are collected only around log veins and only when BREAK_LEAVES is on; they are
        // broken after the main blocks.
        if (VeinMiningRules.isLog(startState) && VeinMiningConfig.BREAK_LEAVES.get()) {
            collectLeafPositions(level, startPos, allPositions, leafPositions);
        }

        // 执行破坏
        return breakBlocks(level, player, startPos, startState, tool, allPositions, leafPositions, processed);
    }

    /**
     * BFS 标准连锁：从起点向外扩散收集连续的同类方块。
     * 支持精确匹配模式和混合同类模式。
     */
    private void collectBfsBlocks(Level level, BlockPos startPos, BlockState targetState,
                                   ItemStack tool, List<BlockPos> results, boolean mixedMode) {
        // The cap counts only results, and the origin is never added to them, so a vein can break
        // maxBlocks blocks beyond the one the player broke.
        int maxBlocks = VeinMiningServerConfig.getEffectiveMaxBlocks(VeinMiningConfig.MAX_BLOCKS.get());
        // With 26-connectivity, edge and corner contacts join a vein. With 6, only shared faces
        // do.
        boolean fullConn = VeinMiningConfig.CONNECTIVITY.get() == VeinMiningConfig.CONNECTIVITY_26;

        Set<BlockPos> visited = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        visited.add(startPos);
        queue.add(startPos);

        while (!queue.isEmpty() && results.size() < maxBlocks) {
            BlockPos current = queue.poll();

            for (BlockPos neighbor : getNeighbors(current, fullConn)) {
                if (results.size() >= maxBlocks) break;
                if (visited.contains(neighbor)) continue;
                // A neighbour is marked visited before it is tested, so a rejected or unloaded
                // position is never read again during this search.
                visited.add(neighbor);

                if (!level.m_46749_(neighbor)) continue; // 跳过未加载区块

                BlockState neighborState = level.m_8055_(neighbor);
                boolean shouldMine = mixedMode
                        ? VeinMiningRules.isSameCategory(targetState, neighborState)
                        : neighborState.m_60713_(targetState.m_60734_());

                // Only accepted blocks go back into the queue, so any non-matching block breaks
                // the chain and the fill cannot pass through it.
                if (shouldMine && !VeinMiningRules.shouldSkip(neighborState) && toolAllows(tool, neighborState)) {
                    results.add(neighbor);
                    queue.add(neighbor);
                }
            }
        }
    }

    /**
     * 范围连锁模式：直接在指定矩形范围内筛选同类方块，不使用 BFS 连通。
     * 范围方向：玩家朝向 × 水平 × 垂直 × 深度。
     */
    private void collectRangeBlocks(Level level, BlockPos startPos, BlockState targetState,
                                     ServerPlayer player, ItemStack tool, List<BlockPos> results,
                                     int rangeH, int rangeV, int rangeD, boolean mixedMode) {
        int maxBlocks = VeinMiningServerConfig.getEffectiveMaxBlocks(VeinMiningConfig.MAX_BLOCKS.get());
        Set<BlockPos> visited = new HashSet<>();
        visited.add(startPos);

        // 玩家朝向作为深度方向
        var lookDir = player.m_6350_();
        int dx = lookDir.m_122429_();
        int dz = lookDir.m_122431_();

        // For example, rangeH 1, rangeV 0, rangeD 2 and a facing of dx 1, dz 0 give x offsets from
        // -1 + 0 up to 1 + 2, so from -1 to 3. Positions reached by several loop combinations are
        // kept once through visited.
        for (int x = -rangeH; x <= rangeH; x++) {
            for (int y = -rangeV; y <= rangeV; y++) {
                for (int zOffset = -rangeH; zOffset <= rangeH; zOffset++) {
                    for (int depth = 0; depth <= rangeD; depth++) {
                        // Returns from all four loops at once when the cap is reached, so which
                        // blocks survive depends on loop order, starting from the most negative
                        // offsets.
                        if (results.size() >= maxBlocks) return;

                        BlockPos target = new BlockPos(
                                startPos.m_123341_() + x + dx * depth,
                                startPos.m_123342_() + y,
                                startPos.m_123343_() + zOffset + dz * depth
                        );
                        // Only accepted positions and the origin go into visited, so a rejected
                        // position reached again is read and tested again.
                        if (visited.contains(target)) continue;
                        if (!level.m_46749_(target)) continue;

                        BlockState state = level.m_8055_(target);
                        if (state.m_60795_()) continue;

                        boolean shouldMine = mixedMode
                                ? VeinMiningRules.isSameCategory(targetState, state)
                                : state.m_60713_(targetState.m_60734_());

                        if (shouldMine && !VeinMiningRules.shouldSkip(state) && toolAllows(tool, state)) {
                            visited.add(target);
                            results.add(target);
                        }
                    }
                }
            }
        }
    }

    /**
     * 收集连锁区域周围的叶子方块（用于同时采伐原木+树叶）。
     */
    private void collectLeafPositions(Level level, BlockPos origin,
                                       List<BlockPos> logPositions,
                                       List<BlockPos> leafPositions) {
        int maxBlocks = VeinMiningServerConfig.getEffectiveMaxBlocks(VeinMiningConfig.MAX_BLOCKS.get());
        // The leaf cap follows maxBlocks but is clamped between 1024 and 8192. For example, 64
        // gives 1024, 5000 gives 5000 and 20000 gives 8192.
        int maxLeaves = Math.min(8192, Math.max(1024, maxBlocks));
        // Seeding with the log positions and the origin keeps them out of the leaf set, and add()
        // returning false lets each position be examined at most once.
        Set<BlockPos> seenBlocks = new HashSet<>(logPositions);
        seenBlocks.add(origin); // 确保 origin 不会被返回

        Set<BlockPos> leaves = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();

        // 从全部 log 位置开始扩散
        for (BlockPos logPos : new ArrayList<>(seenBlocks)) {
            // This seed pass has no cap; the leaf limit is checked only during the expansion
            // below.
            for (BlockPos neighbor : getNeighbors(logPos, true)) { // 包括对角
                if (!seenBlocks.add(neighbor)) continue;
                if (!level.m_46749_(neighbor)) continue;
                BlockState state = level.m_8055_(neighbor);
                if (VeinMiningRules.isLeaves(state)) {
                    leaves.add(neighbor);
                    queue.add(neighbor);
                }
            }
        }

        // BFS 扩散叶子（连接的叶子）
        while (!queue.isEmpty() && leaves.size() < maxLeaves) {
            BlockPos current = queue.poll();
            for (BlockPos neighbor : getNeighbors(current, true)) {
                if (leaves.size() >= maxLeaves) break;
                if (!seenBlocks.add(neighbor)) continue;
                if (!level.m_46749_(neighbor)) continue;
                BlockState state = level.m_8055_(neighbor);
                if (VeinMiningRules.isLeaves(state)) {
                    leaves.add(neighbor);
                    queue.add(neighbor);
                }
            }
        }

        // The resulting order follows the HashSet's iteration, not the distance from the trunk.
        for (BlockPos leaf : leaves) {
            if (!leafPositions.contains(leaf)) {
                leafPositions.add(leaf);
            }
        }
    }

    // --- 方块破坏 ---

    /**
     * 执行实际的方块破坏。
     */
    private int breakBlocks(Level level, ServerPlayer player, BlockPos startPos, BlockState startState,
                            ItemStack tool, List<BlockPos> blocks, List<BlockPos> leaves,
                            Set<BlockPos> processed) {
        double exhaustion = VeinMiningConfig.EXHAUST_PER_BLOCK.get();
        int delayMs = VeinMiningConfig.BREAK_DELAY_MS.get();
        Block blockType = startState.m_60734_();
        boolean saveDurability = VeinMiningConfig.SAVE_DURABILITY.get();
        // The announced total is the planned count; the final progress value can be lower because
        // positions get skipped or the loop stops on tool wear.
        VeinMining.notifyProgressStart(blocks.size());
        int broken = 0;
        boolean hasTool = !tool.m_41619_();

        // 主要方块破坏
        for (BlockPos pos : blocks) {
            // State is read again at break time, because the world can change between collection
            // and breaking; the fresh state, not the collected one, is passed on.
            if (!level.m_46749_(pos)) continue;
            BlockState state = level.m_8055_(pos);
            if (state.m_60795_()) continue;
            if (VeinMiningRules.shouldSkip(state)) continue;

            // With durability saving on, no chained block wears the tool, so a vein costs what the
            // player's own break of the first block costs, as the saveDurability comment says.
            destroyBlockAsPlayer(level, player, pos, state, tool, !saveDurability);
            processed.add(pos);
            broken++;
            VeinMining.notifyProgress(broken);

            // 音效
            if (VeinMiningConfig.SOUND_EFFECTS.get()) {
                // The pitch is random between 0.8 and 1.2, since Math.random() times 0.4 adds up
                // to 0.4 to 0.8.
                level.m_5594_(null, pos, state.m_60827_().m_56775_(),
                        SoundSource.BLOCKS, 0.5f, 0.8f + (float) Math.random() * 0.4f);
            }
            // 粒子效果
            if (VeinMiningConfig.PARTICLE_EFFECTS.get()) {
                ((ServerLevel) level).m_8767_(
                        new BlockParticleOption(ParticleTypes.f_123794_, state),
                        pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                        3, 0.2, 0.2, 0.2, 0.0);
            }

            // 饥饿消耗（每破一方块）
            if (exhaustion > 0) {
                // Exhaustion adds up per block. For example, 0.025 per block over 40 blocks adds
                // 1.0.
                player.m_36324_().m_38703_((float) exhaustion);
            }

            // 工具耐久度检查
            if (hasTool && (tool.m_41619_() || (tool.m_41763_() && tool.m_41773_() >= tool.m_41776_()))) {
                break;
            }

            // Parks the calling thread after each block. For example, 50 ms over 20 blocks holds
            // this handler for about one second before the leaves start.
            if (delayMs > 0) {
                LockSupport.parkNanos(delayMs * 1_000_000L);
            }
        }

        // 树叶不消耗工具耐久，但仍通过 destroyBlockAsPlayer 触发掉落
        for (BlockPos leafPos : leaves) {
            if (!level.m_46749_(leafPos)) continue;
            BlockState leafState = level.m_8055_(leafPos);
            if (leafState.m_60795_()) continue;
            destroyBlockAsPlayer(level, player, leafPos, leafState, tool, false);
            processed.add(leafPos);
            // 树叶音效
            if (VeinMiningConfig.SOUND_EFFECTS.get()) {
                level.m_5594_(null, leafPos, leafState.m_60827_().m_56775_(),
                        SoundSource.BLOCKS, 0.3f, 1.0f + (float) Math.random() * 0.4f);
            }
        }
        // 自动补种：原位为空时重新种下树苗或作物种子
        VeinMining.notifyProgressEnd();
        // startPos and startState were captured before breaking, so the queued task replants based
        // on the block the player broke.
        if (VeinMiningConfig.AUTO_REPLANT.get() && broken > 0) {
            // 玩家本次破坏完成后原位才变为空气，补种同样交给服务器线程稍后执行
            level.m_7654_().execute(() -> autoReplant((ServerLevel) level, player, startPos, startState, blockType));
        }
        // 自动火把：若连锁后附近光照低，自动在地面放置火把
        if (VeinMiningConfig.AUTO_TORCH.get() && broken > 0 && !VeinMiningRules.isLog(startState) && !VeinMiningRules.isLeaves(startState) && !VeinMiningRules.isCrop(startState)) {
            // 同样等原位变为空气后再放置
            level.m_7654_().execute(() -> autoPlaceTorch((ServerLevel) level, player, startPos));
        }

        // 日志记录
        if (broken > 0) {
            logVeinOperation(player, startPos, blockType, broken);
        }

        // The count covers main-vein blocks only; it excludes the origin and the leaves.
        return broken;
    }

    // --- 辅助方法 ---

    private static boolean hasEnchantment(ItemStack stack, Enchantment ench) {
        // Any enchantment level above zero counts as present.
        return EnchantmentHelper.m_44843_(ench, stack) > 0;
    }

    /**
     * The 3×3×3 cube around pos, minus the centre, gives 26 positions; without diagonal, only
     * offsets whose absolute parts sum to 1 remain, which are the 6 face neighbours.
     */
    private static List<BlockPos> getNeighbors(BlockPos pos, boolean diagonal) {
        List<BlockPos> result = new ArrayList<>(diagonal ? 26 : 6);
        int x = pos.m_123341_(), y = pos.m_123342_(), z = pos.m_123343_();

        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                for (int dz = -1; dz <= 1; dz++) {
                    if (dx == 0 && dy == 0 && dz == 0) continue;
                    if (diagonal || (Math.abs(dx) + Math.abs(dy) + Math.abs(dz)) == 1) {
                        result.add(new BlockPos(x + dx, y + dy, z + dz));
                    }
                }
            }
        }
        return result;
    }

    /**
     * 以玩家身份破坏方块：触发破坏事件、替换为流体方块、处理掉落与工具耐久。
     */
    private static void destroyBlockAsPlayer(Level level, ServerPlayer player, BlockPos pos,
                                             BlockState state, ItemStack tool, boolean effects) {
        if (!level.m_46749_(pos)) return;

        // The fluid is read before the block is replaced, so the position becomes the state
        // derived from that fluid rather than plain empty space.
        FluidState fluid = level.m_6425_(pos);

        // This posts a break event for each chained block, so other handlers can cancel single
        // blocks; -1 marks a canceled event, and the returned experience value is otherwise
        // unused.
        int xp = ForgeHooks.onBlockBreakEvent(level, player.f_8941_.m_9290_(),
                player, pos);
        if (xp == -1) return;

        // Read before the replacement below removes it, so its data reaches the drops.
        BlockEntity blockEntity = level.m_7702_(pos);

        // Flag 3 both notifies neighbours and sends the change to clients.
        level.m_7731_(pos, fluid.m_76188_(), 3);

        state.m_60734_().m_5707_(level, pos, state, player);

        // 与玩家亲手破坏一样，只有能采集该方块的工具才有掉落与经验
        if (!state.m_60795_() && !player.m_7500_() && (!state.m_60834_() || tool.m_41735_(state))) {
            // 处理掉落
            Block.m_49881_(state, level, pos, blockEntity, player, tool);
            // 处理经验等破坏后效果
            state.m_222967_((ServerLevel) level, pos, tool, true);
        }

        // Tool wear happens only here, so callers passing false break blocks without touching the
        // tool.
        if (effects) {
            tool.m_41686_(level, state, pos, player);
        }
    }

    /** 收集中心附近的掉落物并自动拾取 */
    private static void collectNearbyDrops(ServerLevel level, ServerPlayer player, BlockPos center) {
        int range = VeinMiningConfig.PICKUP_RANGE.get();
        // A configured range of zero or below falls back to 8. The box is the centre block grown
        // by that many blocks on every side.
        int safeRadius = range > 0 ? range : 8;
        AABB aabb = new AABB(center).m_82400_(safeRadius);
        for (ItemEntity ie : level.m_45976_(ItemEntity.class, aabb)) {
            if (ie == null || ie.m_213877_()) continue;
            ItemStack stack = ie.m_32055_();
            if (stack.m_41619_()) continue;
            ie.m_32061_();
            // A stack the inventory cannot fully take is moved to the player's position with a
            // small upward push, rather than left where it was.
            boolean added = player.m_150109_().m_36054_(stack);
            if (added) {
                ie.m_146870_();
            } else if (stack.m_41613_() > 0) {
                ie.m_6034_(player.m_20185_(), player.m_20186_(), player.m_20189_());
                ie.m_20334_(0, 0.1, 0);
            }
        }
    }

    /** 收集中心附近的经验球 */
    private static void collectNearbyXp(ServerLevel level, ServerPlayer player, BlockPos center) {
        int range = VeinMiningConfig.PICKUP_RANGE.get();
        int safeRadius = range > 0 ? range : 8;
        AABB aabb = new AABB(center).m_82400_(safeRadius);
        for (ExperienceOrb orb : level.m_45976_(ExperienceOrb.class, aabb)) {
            if (orb == null || orb.m_213877_()) continue;
            // Orbs are placed half a block above the player's position and pushed upward by 0.2.
            orb.m_6034_(player.m_20185_(), player.m_20186_() + 0.5, player.m_20189_());
            orb.m_20334_(0, 0.2, 0);
        }
    }

    /**
     * The flags are read again when scheduling and captured in the task, and the task keeps a
     * reference to the same processed set that breakBlocks filled.
     */
    private static void scheduleVeinCollection(ServerLevel level, ServerPlayer player, Set<BlockPos> minedPositions) {
        boolean autoPickup = VeinMiningConfig.AUTO_PICKUP.get();
        boolean collectXp = VeinMiningConfig.COLLECT_XP.get();
        if (!autoPickup && !collectXp) return;

        Runnable runnable = () -> {
            if (autoPickup) {
                collectVeinDrops(level, player, minedPositions);
            }
            if (collectXp) {
                collectVeinXp(level, player, minedPositions);
            }
        };

        // 交给服务器线程执行
        MinecraftServer server = level.m_7654_();
        // Run later on the server executor, after this break event has finished; with no server
        // instance the collection runs at once, inside the event.
        if (server != null) {
            server.execute(runnable);
        } else {
            // 无服务器实例时立即执行
            runnable.run();
        }
    }

    private static void collectVeinDrops(ServerLevel level, ServerPlayer player, Set<BlockPos> minedPositions) {
        if (minedPositions.isEmpty()) return;
        // The bounding box narrows the entity query; isNearMined then drops entities that lie
        // inside the box but away from any broken block.
        AABB box = veinBounds(minedPositions);
        for (ItemEntity itemEntity : level.m_45976_(ItemEntity.class, box)) {
            if (itemEntity == null || itemEntity.m_213877_()) continue;
            ItemStack stack = itemEntity.m_32055_();
            // Empty stacks and items not within one block of a broken position are left alone.
            if (stack.m_41619_() || !isNearMined(itemEntity.m_20183_(), minedPositions)) continue;
            itemEntity.m_32061_();
            boolean added = player.m_150109_().m_36054_(stack);
            if (added) {
                itemEntity.m_146870_();
            } else if (stack.m_41613_() > 0) {
                itemEntity.m_6034_(player.m_20185_(), player.m_20186_(), player.m_20189_());
                itemEntity.m_20334_(0, 0.1, 0);
            }
        }
    }

    private static void collectVeinXp(ServerLevel level, ServerPlayer player, Set<BlockPos> minedPositions) {
        if (minedPositions.isEmpty()) return;
        AABB box = veinBounds(minedPositions);
        for (ExperienceOrb orb : level.m_45976_(ExperienceOrb.class, box)) {
            if (orb == null || orb.m_213877_()) continue;
            // Orbs use the same one-block proximity rule as item drops.
            if (!isNearMined(orb.m_20183_(), minedPositions)) continue;
            orb.m_6034_(player.m_20185_(), player.m_20186_() + 0.5, player.m_20189_());
            orb.m_20334_(0, 0.2, 0);
        }
    }

    /**
     * Empty input would leave the extreme integer values in place; both callers return before
     * reaching this case.
     */
    private static AABB veinBounds(Set<BlockPos> minedPositions) {
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;
        for (BlockPos p : minedPositions) {
            minX = Math.min(minX, p.m_123341_());
            minY = Math.min(minY, p.m_123342_());
            minZ = Math.min(minZ, p.m_123343_());
            maxX = Math.max(maxX, p.m_123341_());
            maxY = Math.max(maxY, p.m_123342_());
            maxZ = Math.max(maxZ, p.m_123343_());
        }
        // For example, positions (0,64,0) and (2,65,1) span (0,64,0) to (3,66,2), and the 1.5
        // margin widens that to (-1.5,62.5,-1.5) through (4.5,67.5,3.5).
        return new AABB(minX, minY, minZ, maxX + 1, maxY + 1, maxZ + 1).m_82400_(1.5);
    }

    /**
     * Each call scans every mined position, so the cost grows with the vein size times the number
     * of entities found.
     */
    private static boolean isNearMined(BlockPos itemPos, Set<BlockPos> minedPositions) {
        for (BlockPos pos : minedPositions) {
            // Distance is measured per axis, so diagonal neighbours count. For example, an item at
            // (3,64,0) is near (2,65,1), since each difference is 1.
            if (Math.abs(itemPos.m_123341_() - pos.m_123341_()) <= 1
                    && Math.abs(itemPos.m_123342_() - pos.m_123342_()) <= 1
                    && Math.abs(itemPos.m_123343_() - pos.m_123343_()) <= 1) {
                return true;
            }
        }
        return false;
    }

    /** 自动补种：若背包有种子/树苗且原位置变为空气，重新放置 */
    private static void autoReplant(ServerLevel level, ServerPlayer player, BlockPos origin, BlockState originalState, Block blockType) {
        if (VeinMiningRules.isLog(originalState)) {
            // 原木补种树苗：尝试从背包找同类树苗
            ItemStack sapling = findSaplingForLog(player, originalState);
            // The sapling is chosen before the ground is checked, but nothing is placed or
            // consumed unless the block below is dirt-like and the origin still reads m_60795_.
            if (sapling != null && isDirtLike(level.m_8055_(origin.m_7495_()))) {
                var state = getSaplingState(sapling);
                if (state != null && level.m_8055_(origin).m_60795_()) {
                    level.m_7731_(origin, state, 3);
                    sapling.m_41774_(1);
                }
            }
        } else if (VeinMiningRules.isCrop(originalState)) {
            // 作物补种：从背包找对应种子
            ItemStack seeds = findSeedForCrop(player, originalState);
            BlockState below = level.m_8055_(origin.m_7495_());
            // 下界疣长在灵魂沙上，其余作物长在耕地上
            if (seeds != null && (below.m_60713_(Blocks.f_50093_) || below.m_60713_(Blocks.f_50135_)) && level.m_8055_(origin).m_60795_()) {
                var state = getSeedState(seeds);
                if (state != null) {
                    level.m_7731_(origin, state, 3);
                    seeds.m_41774_(1);
                }
            }
        }
    }

    /**
     * The first pass looks in slot order for a sapling whose wood type matches the log; the second
     * accepts any item whose string form contains "_sapling".
     */
    private static ItemStack findSaplingForLog(ServerPlayer player, BlockState logState) {
        String blockName = logState.m_60734_().toString();
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            // For example, for a birch log with an oak sapling in slot 2 and a birch sapling in
            // slot 5, the first pass returns slot 5.
            if (!stack.m_41619_() && stack.m_41720_().toString().contains("_sapling")) {
                if (isMatchingWood(blockName, stack.m_41720_().toString())) return stack;
            }
        }
        // 兜底：任意树苗
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (!stack.m_41619_() && stack.m_41720_().toString().contains("_sapling")) return stack;
        }
        return null;
    }

    private static ItemStack findSeedForCrop(ServerPlayer player, BlockState cropState) {
        String name = cropState.m_60734_().toString();
        // The first substring found, in the order wheat, carrot, potato, beetroot, nether_wart,
        // picks the expected item name; any other crop gets null and is not replanted.
        String seedName = name.contains("wheat") ? "wheat_seeds" : name.contains("carrot") ? "carrot" : name.contains("potato") ? "potato" : name.contains("beetroot") ? "beetroot_seeds" : name.contains("nether_wart") ? "nether_wart" : null;
        if (seedName == null) return null;
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            // The item's string form must equal the chosen name exactly, not merely contain it.
            if (!stack.m_41619_() && stack.m_41720_().toString().equals(seedName)) return stack;
        }
        return null;
    }

    private static boolean isMatchingWood(String logBlockName, String saplingName) {
        String logWood = extractWoodType(logBlockName);
        String saplingWood = extractWoodType(saplingName);
        return logWood.equals(saplingWood);
    }

    /**
     * Lowercased substring matching in listed order, so "dark_oak" and "pale_oak" are found before
     * plain "oak". Text with no listed wood yields "oak", so such a name matches oak saplings.
     */
    private static String extractWoodType(String text) {
        text = text.toLowerCase();
        // 含 "oak" 的复合名称需排在 "oak" 之前
        for (String wood : new String[]{"dark_oak", "pale_oak", "oak", "birch", "spruce", "jungle", "acacia", "mangrove", "cherry", "crimson", "warped"}) {
            if (text.contains(wood)) return wood;
        }
        return "oak";
    }

    private static BlockState getSaplingState(ItemStack sapling) {
        var item = sapling.m_41720_();
        // An item that is not a BlockItem yields null, and the caller then places nothing.
        if (item instanceof BlockItem blockItem) {
            return blockItem.m_40614_().m_49966_();
        }
        return null;
    }

    private static BlockState getSeedState(ItemStack seeds) {
        var item = seeds.m_41720_();
        if (item instanceof BlockItem blockItem) {
            return blockItem.m_40614_().m_49966_();
        }
        return null;
    }

    /**
     * Blocks are compared by identity against a fixed set of eight.
     */
    private static boolean isDirtLike(BlockState state) {
        var block = state.m_60734_();
        return block == Blocks.f_50493_ || block == Blocks.f_50440_ || block == Blocks.f_50599_ || block == Blocks.f_50546_ || block == Blocks.f_50195_ || block == Blocks.f_152549_ || block == Blocks.f_152544_ || block == Blocks.f_220864_;
    }

    /** 自动切换最佳工具：在物品栏中查找适合当前方块的最佳工具 */
    private static ItemStack findBetterTool(ServerPlayer player, BlockState state) {
        ItemStack current = player.m_21205_();
        // 检查物品栏中其他工具槽
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            // The selected slot is skipped, and so are empty stacks and stacks for which m_41763_
            // is false.
            if (i == player.m_150109_().f_35977_) continue; // 跳过当前手持槽位
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_41619_() || !stack.m_41763_()) continue;
            if (stack.m_41735_(state)) {
                // 当前工具不适合时直接选用
                if (current.m_41619_() || !current.m_41735_(state)) {
                    return stack;
                }
                // 如果当前工具也适合，选择耐久更多的
                int stackDur = stack.m_41776_() - stack.m_41773_();
                int curDur = current.m_41776_() - current.m_41773_();
                if (stackDur > curDur) {
                    return stack;
                }
            }
        }
        return null;
    }

    private static int findItemSlot(ServerPlayer player, ItemStack target) {
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            // Compares by reference, so only the very stack object returned by findBetterTool
            // matches, not an equal copy.
            if (player.m_150109_().m_8020_(i) == target) return i;
        }
        return -1;
    }

    /** 显示连锁统计消息 */
    private static void showStatsTitle(ServerPlayer player, int count, ItemStack tool) {
        player.m_5661_(Component.m_237110_(
                "hengchuang_veinmining.hud.stats_title", count), false);
    }

    /** 自动火把：若连锁后附近光照等级低于阈值，在地面自动放置火把 */
    private static void autoPlaceTorch(ServerLevel level, ServerPlayer player, BlockPos origin) {
        int lightLevel = VeinMiningConfig.AUTO_TORCH_LIGHT_LEVEL.get();
        // For example, with a threshold of 8, a reading of 5 continues and a reading of 8 returns.
        int actualLight = level.m_46803_(origin);
        if (actualLight >= lightLevel) return; // 足够亮，无需火把

        // 检查背包中是否有火把
        ItemStack torchStack = null;
        int torchSlot = -1;
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (!stack.m_41619_() && stack.m_150930_(Items.f_42000_)) {
                torchStack = stack;
                torchSlot = i;
                break;
            }
        }
        if (torchStack == null) return;

        // 尝试在 origin 或其下方放置火把
        BlockState torchState = Blocks.f_50081_.m_49966_();
        // Tries the origin, then one and two blocks below, each with its six neighbours, and stops
        // after the first torch placed.
        for (int yOffset = 0; yOffset >= -2; yOffset--) { // 尝试下方 1-2 格
            BlockPos target = origin.m_6630_(yOffset);
            // 找到火把可存在的空位
            for (BlockPos check : around(target)) {
                // A candidate must read m_60795_ and pass the torch's m_60710_ placement check.
                if (level.m_8055_(check).m_60795_() && torchState.m_60710_(level, check)) {
                    level.m_7731_(check, torchState, 3);
                    player.m_150109_().m_8020_(torchSlot).m_41774_(1);
                    return; // 放一个就停
                }
            }
        }
    }

    /**
     * Seven positions: the centre first, then one step in each direction in the order of
     * Direction.values().
     */
    private static List<BlockPos> around(BlockPos pos) {
        List<BlockPos> list = new ArrayList<>(7);
        list.add(pos);
        for (Direction dir : DIRS) {
            list.add(pos.m_121945_(dir));
        }
        return list;
    }

    /** 记录连锁操作日志 */
    private static void logVeinOperation(ServerPlayer player, BlockPos origin, Block blockType, int count) {
        boolean logOutput = VeinMiningConfig.VEIN_LOG.get();
        boolean historyOutput = VeinMiningConfig.VEIN_HISTORY.get();
        if (!logOutput && !historyOutput) return;
        // The timestamp uses the server's local time in yyyy-MM-dd HH:mm:ss form, and the player
        // name, origin coordinates, count and block go into a single line.
        String time = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").format(LocalDateTime.now());
        String msg = String.format("[%s] %s @ (%d,%d,%d) 连锁 %d个 %s",
                time, player.m_7755_().getString(), origin.m_123341_(), origin.m_123342_(), origin.m_123343_(),
                count, blockType);
        if (logOutput) {
            VeinMining.LOGGER.info("[连锁日志] {}", msg);
        }
        if (historyOutput) {
            appendHistory(msg);
        }
    }

    /**
     * The synchronized method stops concurrent writers from interleaving lines. The file path is
     * relative to the working directory and opened in append mode, and any failure is logged as a
     * warning without stopping the vein.
     */
    private static synchronized void appendHistory(String msg) {
        try {
            File file = new File("vein_history.log");
            try (FileWriter fw = new FileWriter(file, true)) {
                fw.write(msg + System.lineSeparator());
            }
        } catch (Exception e) {
            VeinMining.LOGGER.warn("写入连锁历史失败: {}", e.getMessage());
        }
    }
}
