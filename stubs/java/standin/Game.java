// Stand-in for the host's part: starts a client with its integrated server and the mods on the class path
// loaded through ModLoader, then plays what a person does (blocks, items, keys, mouse) and runs ticks and frames.
package standin;

import java.nio.file.Path;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemLike;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.ModLoader;
import org.lwjgl.glfw.GLFW;

public final class Game {
    public final Minecraft mc;
    public final MinecraftServer server;
    public final ServerLevel level;
    public final ServerPlayer player;
    private int mouseX, mouseY;

    private Game(Minecraft mc, MinecraftServer server, ServerPlayer player) {
        this.mc = mc;
        this.server = server;
        this.level = server.overworld();
        this.player = player;
    }

    /** A new game whose directory (config/ below it) is gameDir; the player "Steve" stands at 0.5, 0, 0.5. */
    public static Game start(Path gameDir) throws Exception {
        System.setProperty("fml.gameDir", gameDir.toString());
        InputConstants.KEYS_DOWN.clear();
        Minecraft mc = new Minecraft();
        ModLoader.load(Dist.CLIENT);
        MinecraftServer server = new MinecraftServer();
        ServerPlayer player = new ServerPlayer(server.overworld(), "Steve");
        server.overworld().addFreshEntity(player);
        mc.joinWorld(server, player);
        return new Game(mc, server, player);
    }

    public BlockPos place(int x, int y, int z, Block block) {
        BlockPos pos = new BlockPos(x, y, z);
        level.m_7731_(pos, block.m_49966_(), 3);
        return pos;
    }

    /** Puts a new stack of one item in the slot and returns it. */
    public ItemStack give(int slot, ItemLike item) {
        ItemStack stack = new ItemStack(item);
        player.m_150109_().setItem(slot, stack);
        return stack;
    }

    public void select(int slot) {
        Inventory inventory = player.m_150109_();
        inventory.f_35977_ = inventory.selected = slot;
    }

    /** Aims the crosshair at the block, and turns the player to face it. */
    public void lookAt(BlockPos pos) {
        mc.hitResult = new BlockHitResult(HitResult.Type.BLOCK, pos);
        double dx = pos.x() + 0.5 - player.m_20185_(), dz = pos.z() + 0.5 - player.m_20189_();
        player.setYRot((float) Math.toDegrees(Math.atan2(-dx, dz)));
    }

    /** The player breaks the block, as the server handles it. */
    public boolean breakBlock(BlockPos pos) {
        return player.f_8941_.destroyBlock(pos);
    }

    /**
     * Client START, the server tick and client END run in turn on the calling thread, so server
     * work is done before END; Minecraft ticks its integrated server on a thread of its own.
     */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        server.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** A key (GLFW_KEY_…) goes down: to the open screen, or else to the key mappings bound to it. */
    public void press(int key) {
        InputConstants.KEYS_DOWN.add(key);
        if (mc.screen != null) mc.screen.m_7933_(key, 0, 0);
        else key(key, true);
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(GLFW.GLFW_PRESS));
    }

    public void release(int key) {
        InputConstants.KEYS_DOWN.remove(key);
        key(key, false);
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(GLFW.GLFW_RELEASE));
    }

    private void key(int key, boolean down) {
        for (KeyMapping mapping : mc.options.keyMappings) {
            if (mapping.getKey().m_84873_() != key) continue;
            mapping.setDown(down);
            if (down) mapping.click();
        }
    }

    public CommandSourceStack command(CommandSourceStack source, String command) {
        server.getCommands().performPrefixedCommand(source, command);
        return source;
    }

    public void open(Screen screen) {
        mc.m_91152_(screen);
    }

    public void moveMouse(int x, int y) {
        mouseX = x;
        mouseY = y;
    }

    /** Left button down and up at x, y on the open screen. */
    public void click(int x, int y) {
        drag(x, y, x, y);
    }

    /** Left button down at one point, moved with the button held, and up at the other. */
    public void drag(int fromX, int fromY, int toX, int toY) {
        moveMouse(toX, toY);
        mc.screen.m_6375_(fromX, fromY, 0);
        if (mc.screen != null && (fromX != toX || fromY != toY)) mc.screen.m_7979_(toX, toY, 0, toX - fromX, toY - fromY);
        if (mc.screen != null) mc.screen.m_6348_(toX, toY, 0);
    }

    /** The mouse wheel at the mouse: positive is up. */
    public void scroll(double delta) {
        mc.screen.m_6050_(mouseX, mouseY, delta);
    }

    public void type(String text) {
        for (char c : text.toCharArray()) mc.screen.charTyped(c, 0);
    }

    /** One frame: in a world its render stages and the overlays, then the open screen; returns what it drew. */
    public GuiGraphics frame() {
        Inventory inventory = player.m_150109_();
        inventory.selected = inventory.f_35977_;
        mc.renderBuffers().bufferSource().drawnVertices = 0;
        GuiGraphics graphics = new GuiGraphics();
        if (mc.level != null) {
            for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
                MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, new PoseStack()));
            }
            int width = mc.getWindow().getGuiScaledWidth(), height = mc.getWindow().getGuiScaledHeight();
            for (IGuiOverlay overlay : mc.gui.overlays.values()) overlay.render(mc.gui, graphics, 0, width, height);
        }
        if (mc.screen != null) mc.screen.m_88315_(graphics, mouseX, mouseY, 0);
        return graphics;
    }

    public void leaveWorld() {
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        mc.leaveWorld();
    }
}
