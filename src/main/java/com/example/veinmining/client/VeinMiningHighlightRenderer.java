/*
 * Client-only highlighter that outlines every block a vein-mining action would take from the block
 * under the crosshair. On each level render, onRenderLevelStage runs a chain of early exits:
 * render stage, trigger mode, empty hand, open screen, hit result, block rules, enchantment
 * protection and tool tier. collectPreviewBlocks then chooses either a flood fill or a box scan
 * from the range settings. renderCluster draws each collected block's shape edges as thin solid
 * bars, with a colour picked for contrast. No mutable state is kept between frames; everything
 * comes from config values and constants.
 */
package com.example.veinmining.client;

import com.example.veinmining.VeinMining;
import com.example.veinmining.VeinMiningConfig;
import com.example.veinmining.VeinMiningRules;
import com.example.veinmining.VeinMiningServerConfig;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * 客户端高亮渲染器：在玩家瞄准目标方块时高亮显示连锁挖掘范围内的方块。
 *
 * <ul>
 *   <li>显示玩家瞄准的方块外轮廓线</li>
 *   <li>显示连锁范围内所有可挖掘的方块外轮廓线</li>
 *   <li>根据触发模式和配置动态调整显示内容</li>
 * </ul>
 *
 * <p>范围模式下以 {@code rangeHorizontal} 控制水平扩展、{@code rangeVertical}
 * 控制高度，并沿玩家朝向推进 {@code rangeDepth} 格；三者全为 0 时
 * 改用 BFS 矿脉模式决定渲染范围。</p>
 */
@Mod.EventBusSubscriber(modid = VeinMining.MOD_ID, value = Dist.CLIENT)
public class VeinMiningHighlightRenderer {

    /** 高亮线条颜色（白色，预览） */
    private static final float RED = 1.00F;
    private static final float GREEN = 1.00F;
    private static final float BLUE = 1.00F;
    /** 线条不透明度（Alpha）。 */
    private static final float ALPHA = 1.00F;

    /** 亮色边框（白色）。 */
    private static final float[] WHITE_BORDER = { 1.00F, 1.00F, 1.00F };
    /** 暗色边框（近黑色）。 */
    private static final float[] DARK_BORDER = { 0.05F, 0.05F, 0.05F };

    /** 亮度判断阈值（0-255 的灰度亮度/综合亮度）。 */
    private static final double BRIGHT_THRESHOLD = 140.0;

    /** 边线方盒的半宽。 */
    private static final float EDGE_HALF = 0.015F;

    /**
     * Both collectors cap their result size at this value, and the start block counts toward it.
     * The cap is whatever VeinMiningServerConfig derives from the client MAX_BLOCKS setting.
     */
    private static int getMaxPreviewBlocks() {
        return VeinMiningServerConfig.getEffectiveMaxBlocks(
                VeinMiningConfig.MAX_BLOCKS.get());
    }

    /**
     * 判断是否应该显示高亮预览。
     */
    private static boolean shouldHighlight(Minecraft mc) {
        if (mc.player == null) {
            return false;
        }

        int mode = VeinMiningConfig.TRIGGER_MODE.get();

        // A mode value that matches none of the three constants disables the preview entirely.
        return switch (mode) {
            case VeinMiningConfig.TRIGGER_SNEAK -> mc.player.isShiftKeyDown();
            case VeinMiningConfig.TRIGGER_HOLD_KEY -> VeinMining.isHoldKeyDown();
            case VeinMiningConfig.TRIGGER_ALWAYS -> true;
            default -> false;
        };
    }

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // The event is posted once per render stage, so without this filter the outlines would be
        // drawn several times per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            return;
        }

        Minecraft mc = Minecraft.getInstance();
        // Both are null while no world is loaded, for example on the title screen.
        if (mc.player == null || mc.level == null) {
            return;
        }

        // 是否应该显示预览
        if (!shouldHighlight(mc)) {
            return;
        }

        // 没有拿工具时，不显示预览
        if (VeinMiningConfig.PREVENT_EMPTY_HAND.get()
                && mc.player.getMainHandItem().isEmpty()) {
            return;
        }

        // 有打开 GUI 时不显示预览
        if (mc.screen != null) {
            return;
        }

        // 获取玩家瞄准的目标
        if (!(mc.hitResult instanceof BlockHitResult blockHit)) {
            return;
        }
        // A BlockHitResult can still carry the MISS type when nothing was hit, so the instance
        // check alone is not enough.
        if (blockHit.getType() == HitResult.Type.MISS) {
            return;
        }

        BlockPos targetPos = blockHit.getBlockPos();
        if (targetPos == null) {
            return;
        }

        BlockState targetState = mc.level.getBlockState(targetPos);
        // The target is checked only against the block rules and later the tool tier; the
        // collectors add it without calling matchesForMining.
        if (targetState.isAir() || !VeinMiningRules.isAllowed(targetState)) {
            return;
        }

        // With auto switching on, this may be a different inventory stack than the main hand, and
        // the enchantment and tier checks below apply to that stack.
        ItemStack tool = resolveEffectiveTool(mc, targetState);

        // 精准采集保护
        if (VeinMiningConfig.SILK_TOUCH_PROTECTION.get() && !tool.isEmpty()
                && hasEnchantment(tool, Enchantments.SILK_TOUCH)) {
            return;
        }

        // 时运保护
        if (VeinMiningConfig.FORTUNE_PROTECTION.get() && !tool.isEmpty()
                && hasEnchantment(tool, Enchantments.BLOCK_FORTUNE)) {
            return;
        }

        // 检查工具等级
        if (!toolAllows(tool, targetState)) {
            // The target must pass the same tool test that matchesForMining applies to every other
            // candidate.
            return;
        }

        // ====== 收集所有需要高亮的位置 ======
        Set<BlockPos> highlights = collectPreviewBlocks(mc, targetPos, targetState, tool);

        if (highlights.isEmpty()) {
            return;
        }

        // ====== 渲染所有高亮位置的线框 ======
        renderCluster(mc, event, highlights);
    }

    // ====== 各层渲染逻辑 ======

    /**
     * 根据配置收集预览方块：
     * <ul>
     *   <li>三个范围参数（横向、纵向、深度）全为 0 时使用 BFS 矿脉模式</li>
     *   <li>否则使用矩形范围模式（rangeHorizontal 控制水平范围，rangeVertical 控制高度）</li>
     * </ul>
     */
    private static Set<BlockPos> collectPreviewBlocks(Minecraft mc, BlockPos startPos,
            BlockState targetState, ItemStack tool) {
        int rangeHorizontal = VeinMiningConfig.RANGE_HORIZONTAL.get();
        int rangeVertical = VeinMiningConfig.RANGE_VERTICAL.get();
        int rangeDepth = VeinMiningConfig.RANGE_DEPTH.get();

        // Negative settings count as zero, so horizontal -1, vertical 0, depth 0 still selects
        // flood fill. Horizontal 0, vertical 1, depth 0 selects a box one column wide and three
        // blocks tall.
        boolean allZero = rangeHorizontal <= 0 && rangeVertical <= 0 && rangeDepth <= 0;
        boolean mixedMode = VeinMiningConfig.MIXED_MINING.get();

        if (allZero) {
            return collectBfsPreview(mc, startPos, targetState, tool, mixedMode);
        }
        return collectRangePreview(mc, startPos, targetState, tool,
                rangeHorizontal, rangeVertical, rangeDepth, mixedMode);
    }

    /**
     * In non-mixed mode any state of the same Block matches, regardless of its properties. The
     * shouldSkip and tool checks run only after the cheaper category match passes.
     */
    private static boolean matchesForMining(BlockState startState, BlockState candidateState,
            ItemStack tool, boolean mixedMode) {
        boolean matched = mixedMode
                ? VeinMiningRules.isSameCategory(startState, candidateState)
                : candidateState.is(startState.getBlock());
        if (!matched) {
            return false;
        }
        if (VeinMiningRules.shouldSkip(candidateState)) {
            return false;
        }
        return toolAllows(tool, candidateState);
    }

    /** 检查工具是否能采集该方块。 */
    private static boolean toolAllows(ItemStack tool, BlockState state) {
        // The order matters: a block that drops without the correct tool passes even with an empty
        // hand, and only blocks that need the correct tool reject an empty stack.
        if (!VeinMiningConfig.REQUIRE_MATCHING_TOOL.get()) {
            return true;
        }
        if (!state.requiresCorrectToolForDrops()) {
            return true;
        }
        if (tool.isEmpty()) {
            return false;
        }
        return tool.isCorrectToolForDrops(state);
    }

    /**
     * BFS 矿脉模式预览：以起点为中心，按连接方式 BFS 扩散。
     * 总方块上限由 {@link #getMaxPreviewBlocks()} 决定。
     */
    private static Set<BlockPos> collectBfsPreview(Minecraft mc, BlockPos startPos,
            BlockState targetState, ItemStack tool, boolean mixedMode) {
        // visited holds accepted blocks. queued holds every position already examined, whether
        // accepted, rejected or unloaded, so each position is looked up at most once.
        ClientLevel level = mc.level;
        int connectivity = VeinMiningConfig.CONNECTIVITY.get();
        // Any connectivity value other than CONNECTIVITY_26 falls back to face neighbours only.
        boolean diagonal = connectivity == VeinMiningConfig.CONNECTIVITY_26;
        int maxBlocks = getMaxPreviewBlocks();

        Set<BlockPos> visited = new HashSet<>();
        Set<BlockPos> queued = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();

        visited.add(startPos);
        queued.add(startPos);
        queue.add(startPos);

        // Breadth-first order means blocks nearest the start are kept when the cap cuts the search
        // short. With maxBlocks 1 the loop never runs and only the start is returned.
        while (!queue.isEmpty() && visited.size() < maxBlocks) {
            BlockPos current = queue.poll();
            for (BlockPos neighbor : neighborsOf(current, diagonal)) {
                // One dequeued block can add up to 26 neighbours, so the cap is checked again for
                // each neighbour.
                if (visited.size() >= maxBlocks) {
                    break;
                }
                if (queued.contains(neighbor)) {
                    continue;
                }
                // Unloaded chunks are marked as examined but never expanded, so the fill stops at
                // chunk borders the client does not have.
                if (!level.isLoaded(neighbor)) {
                    queued.add(neighbor);
                    continue;
                }
                BlockState neighborState = level.getBlockState(neighbor);
                if (matchesForMining(targetState, neighborState, tool, mixedMode)) {
                    queued.add(neighbor);
                    visited.add(neighbor);
                    queue.add(neighbor);
                } else {
                    queued.add(neighbor);
                }
            }
        }

        return visited;
    }

    /**
     * 矩形范围模式预览：将 (rangeHorizontal, rangeVertical, rangeDepth) 范围内所有符合条件的方块加入高亮。
     * rangeHorizontal 为水平范围，rangeVertical 为垂直范围，rangeDepth 为深度。
     * 以玩家朝向为深度方向，只扫描玩家方向一侧。
     */
    private static Set<BlockPos> collectRangePreview(Minecraft mc, BlockPos startPos,
            BlockState targetState, ItemStack tool,
            int rangeHorizontal, int rangeVertical, int rangeDepth, boolean mixedMode) {
        // Rejected positions are not remembered, so when the repeated boxes overlap, a rejected
        // block is tested again on each pass. Only accepted positions are deduplicated.
        ClientLevel level = mc.level;
        int maxBlocks = getMaxPreviewBlocks();
        Set<BlockPos> visited = new HashSet<>();

        visited.add(startPos);

        // 计算深度方向
        Direction facing = mc.player.getDirection();
        // The entity facing is horizontal, so each step is -1, 0 or 1 with the other one zero, and
        // depth never shifts the box vertically.
        int depthX = facing.getStepX();
        int depthZ = facing.getStepZ();

        // Example: rangeHorizontal=1, rangeVertical=1, rangeDepth=2 facing north (stepZ=-1) repeats
        // a 3x3x3 box at z offsets 0, -1 and -2. That covers x and y from -1 to 1 and z from -3 to
        // 1, which is 45 distinct positions over 81 iterations.
        outer:
        for (int dx = -rangeHorizontal; dx <= rangeHorizontal; dx++) {
            for (int dy = -rangeVertical; dy <= rangeVertical; dy++) {
                for (int dz = -rangeHorizontal; dz <= rangeHorizontal; dz++) {
                    for (int d = 0; d <= rangeDepth; d++) {
                        // The labelled break leaves all four loops at once. The start block was
                        // added first, so it always survives the cap.
                        if (visited.size() >= maxBlocks) {
                            break outer;
                        }

                        int nx = startPos.getX() + dx + depthX * d;
                        int ny = startPos.getY() + dy;
                        int nz = startPos.getZ() + dz + depthZ * d;
                        BlockPos pos = new BlockPos(nx, ny, nz);

                        if (visited.contains(pos)) {
                            continue;
                        }
                        // Unlike the flood fill, positions in unloaded chunks are simply skipped
                        // and the scan continues.
                        if (!level.isLoaded(pos)) {
                            continue;
                        }

                        BlockState state = level.getBlockState(pos);
                        // Air is filtered here before the rule lookups in matchesForMining.
                        if (state.isAir()) {
                            continue;
                        }
                        if (matchesForMining(targetState, state, tool, mixedMode)) {
                            visited.add(pos);
                        }
                    }
                }
            }
        }

        return visited;
    }

    /**
     * 解析"实际生效的工具"：
     * <ul>
     *   <li>主手为空或主手工具能挖该方块时直接返回主手工具</li>
     *   <li>启用自动切换且主手不对头时，遍历物品栏寻找更好的工具</li>
     *   <li>都找不到返回主手工具（由 {@link #toolAllows} 拒绝）</li>
     * </ul>
     */
    private static ItemStack resolveEffectiveTool(Minecraft mc, BlockState state) {
        // An empty main hand never triggers the inventory search, so an empty hand stays empty and
        // is then judged by toolAllows.
        Player player = mc.player;
        ItemStack main = player.getMainHandItem();
        if (!VeinMiningConfig.AUTO_SWITCH_TOOL.get()) {
            return main;
        }
        if (main.isEmpty() || main.isCorrectToolForDrops(state)) {
            return main;
        }
        ItemStack best = findBetterTool(mc, state);
        return best != null ? best : main;
    }

    /**
     * 遍历玩家物品栏，返回第一个能挖掘指定方块且优于主手的工具。
     * 排除快捷栏当前选中槽位。
     */
    private static ItemStack findBetterTool(Minecraft mc, BlockState state) {
        // Returns null when no slot qualifies. Only damageable stacks that are correct for the
        // block are considered, and the selected hotbar slot is skipped because it holds the
        // main-hand item.
        Player player = mc.player;
        ItemStack main = player.getMainHandItem();
        int selectedSlot = player.getInventory().selected;

        ItemStack best = null;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            if (i == selectedSlot) continue;
            ItemStack s = player.getInventory().getItem(i);
            if (s.isEmpty() || !s.isDamageableItem()) continue;
            if (!s.isCorrectToolForDrops(state)) continue;

            // From resolveEffectiveTool the main hand is always non-empty and wrong for the block
            // at this point, so the first qualifying slot wins.
            if (main.isEmpty() || !main.isCorrectToolForDrops(state)) {
                best = s;
                break;
            }
            // Remaining durability decides when both tools work. A stack with max 250 and damage
            // 100 leaves 150, which beats a main hand with max 1561 and damage 1500, which leaves
            // 61.
            int sDur = s.getMaxDamage() - s.getDamageValue();
            int mainDur = main.getMaxDamage() - main.getDamageValue();
            if (sDur > mainDur) {
                best = s;
                break;
            }
        }
        return best;
    }

    /** 检测工具是否带有指定附魔。 */
    private static boolean hasEnchantment(ItemStack tool, Enchantment enchantment) {
        // A level of zero means the enchantment is absent.
        return EnchantmentHelper.getItemEnchantmentLevel(enchantment, tool) > 0;
    }

    /**
     * 获取某方块的相邻位置列表（6邻域或26邻域）。
     */
    private static List<BlockPos> neighborsOf(BlockPos pos, boolean diagonal) {
        // The 26 case is the 3x3x3 cube minus its centre. The 6 case keeps offsets at Manhattan
        // distance 1, in the order (-1,0,0), (0,-1,0), (0,0,-1), (0,0,1), (0,1,0), (1,0,0).
        List<BlockPos> list = new ArrayList<>(diagonal ? 26 : 6);
        int x = pos.getX();
        int y = pos.getY();
        int z = pos.getZ();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                for (int dz = -1; dz <= 1; dz++) {
                    if (dx == 0 && dy == 0 && dz == 0) {
                        continue;
                    }
                    if (!diagonal && (Math.abs(dx) + Math.abs(dy) + Math.abs(dz) != 1)) {
                        continue;
                    }
                    list.add(new BlockPos(x + dx, y + dy, z + dz));
                }
            }
        }
        return list;
    }

    /**
     * 渲染一组方块轮廓线。
     */
    private static void renderCluster(Minecraft mc, RenderLevelStageEvent event,
            Set<BlockPos> positions) {
        // Translating by the negative camera position lets vertices be written in world block
        // coordinates. The matching popPose restores the shared pose stack for later renderers.
        Vec3 camera = mc.gameRenderer.getMainCamera().getPosition();

        PoseStack poseStack = event.getPoseStack();
        poseStack.pushPose();
        poseStack.translate(-camera.x, -camera.y, -camera.z);

        Matrix4f matrix = poseStack.last().pose();
        MultiBufferSource.BufferSource bufferSource =
                mc.renderBuffers().bufferSource();
        // Outlines are drawn as filled quads rather than lines so that their thickness is
        // controlled by EDGE_HALF.
        RenderType renderType = RenderType.debugQuads();
        VertexConsumer builder = bufferSource.getBuffer(renderType);

        for (BlockPos pos : positions) {
            // The state is read again at draw time, so a block that changed since collection is
            // drawn with its current shape, or skipped if it now has none.
            BlockState state = mc.level.getBlockState(pos);
            VoxelShape shape = state.getShape(mc.level, pos);
            if (shape.isEmpty()) {
                continue;
            }
            float[] border = pickContrastColor(mc, state, pos);
            renderShapeEdges(matrix, builder, shape,
                    pos.getX(), pos.getY(), pos.getZ(),
                    border[0], border[1], border[2], ALPHA);
        }

        // Flushing this render type here draws the quads during this stage instead of leaving them
        // in the shared buffer.
        bufferSource.endBatch(renderType);

        poseStack.popPose();
    }

    /**
     * 根据方块地图颜色与亮度挑选高对比边框色。
     */
    private static float[] pickContrastColor(Minecraft mc, BlockState state, BlockPos pos) {
        // If the map colour lookup throws, rgba stays 0, which reads as black with gray 0.
        int rgba = 0;
        try {
            rgba = state.getMapColor(mc.level, pos).col;
        } catch (Exception ignored) {
        }
        int r = (rgba >> 16) & 0xFF;
        int g = (rgba >> 8) & 0xFF;
        int b = rgba & 0xFF;
        // Luminance uses the Rec. 709 weights. The light level (0 to 15) adds up to 60 to the
        // score.
        double gray = 0.2126 * r + 0.7152 * g + 0.0722 * b;
        double score = gray + mc.level.getMaxLocalRawBrightness(pos) * 4.0;
        // For example, gray 150 gives the dark border, while gray 100 at light 15 scores 160 and
        // gives the white border. The shared constant arrays are returned, so callers must only
        // read them.
        if (gray > BRIGHT_THRESHOLD || score > 200) {
            return DARK_BORDER;
        }
        return WHITE_BORDER;
    }

    /**
     * 遍历方块形状的所有边，为每条边输出一个细长方盒作为边框。
     */
    private static void renderShapeEdges(Matrix4f matrix, VertexConsumer builder,
            VoxelShape shape, double offX, double offY, double offZ,
            float red, float green, float blue, float alpha) {
        // Edges arrive in block-local coordinates. An edge from (0,0,0) to (1,0,0) becomes a bar
        // spanning x from -0.015 to 1.015 and y and z from -0.015 to 0.015, which is then offset
        // by the block position.
        shape.forAllEdges((ax, ay, az, bx, by, bz) -> {
            double minX = Math.min(ax, bx) - EDGE_HALF;
            double minY = Math.min(ay, by) - EDGE_HALF;
            double minZ = Math.min(az, bz) - EDGE_HALF;
            double maxX = Math.max(ax, bx) + EDGE_HALF;
            double maxY = Math.max(ay, by) + EDGE_HALF;
            double maxZ = Math.max(az, bz) + EDGE_HALF;
            emitBox(matrix, builder,
                    offX + minX, offY + minY, offZ + minZ,
                    offX + maxX, offY + maxY, offZ + maxZ,
                    red, green, blue, alpha);
        });
    }

    /**
     * 在给定的 AABB 上输出六个面的四边形（每面 4 个顶点）。
     */
    private static void emitBox(Matrix4f matrix, VertexConsumer builder,
            double minX, double minY, double minZ, double maxX, double maxY, double maxZ,
            float red, float green, float blue, float alpha) {
        // The vertex API takes floats, so world coordinates are narrowed here after the camera
        // translation has been folded into the matrix rather than into these values.
        float x0 = (float) minX;
        float y0 = (float) minY;
        float z0 = (float) minZ;
        float x1 = (float) maxX;
        float y1 = (float) maxY;
        float z1 = (float) maxZ;

        // 底面
        quad(matrix, builder, x0, y0, z0, x1, y0, z0, x1, y0, z1, x0, y0, z1, red, green, blue, alpha);
        // 顶面
        quad(matrix, builder, x0, y1, z1, x1, y1, z1, x1, y1, z0, x0, y1, z0, red, green, blue, alpha);
        // 北面
        quad(matrix, builder, x0, y1, z0, x1, y1, z0, x1, y0, z0, x0, y0, z0, red, green, blue, alpha);
        // 南面
        quad(matrix, builder, x0, y0, z1, x1, y0, z1, x1, y1, z1, x0, y1, z1, red, green, blue, alpha);
        // 西面
        quad(matrix, builder, x0, y0, z0, x0, y0, z1, x0, y1, z1, x0, y1, z0, red, green, blue, alpha);
        // 东面
        quad(matrix, builder, x1, y1, z0, x1, y1, z1, x1, y0, z1, x1, y0, z0, red, green, blue, alpha);
    }

    private static void quad(Matrix4f matrix, VertexConsumer builder,
            float a1, float a2, float a3, float b1, float b2, float b3,
            float c1, float c2, float c3, float d1, float d2, float d3,
            float red, float green, float blue, float alpha) {
        // Each face is four vertices in the order a, b, c, d, with one colour throughout. A full
        // cube shape has 12 edges, giving 12 × 6 × 4 = 288 vertices per block.
        builder.vertex(matrix, a1, a2, a3).color(red, green, blue, alpha).endVertex();
        builder.vertex(matrix, b1, b2, b3).color(red, green, blue, alpha).endVertex();
        builder.vertex(matrix, c1, c2, c3).color(red, green, blue, alpha).endVertex();
        builder.vertex(matrix, d1, d2, d3).color(red, green, blue, alpha).endVertex();
    }
}
