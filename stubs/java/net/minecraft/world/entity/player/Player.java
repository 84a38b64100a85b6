// Stand-in for the host (Minecraft 1.20.1): a player, with inventory, hunger, experience and chat.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends Entity {
    private final String name;
    private final Inventory inventory = new Inventory();
    private final FoodData foodData = new FoodData();
    public int totalExperience;
    /** What displayClientMessage showed: chat lines, and the latest action-bar text. */
    public final List<String> chat = new ArrayList<>();
    public String actionBar = "";

    protected Player(Level level, String name) {
        super(level, 0.5, 0, 0.5);
        this.name = name;
    }

    /** isCreative / isSpectator */
    public abstract boolean m_7500_();

    public abstract boolean m_5833_();

    /** getMainHandItem: the selected hotbar slot */
    public ItemStack m_21205_() {
        return inventory.m_8020_(inventory.f_35977_);
    }

    public ItemStack getMainHandItem() {
        return m_21205_();
    }

    /** getInventory */
    public Inventory m_150109_() {
        return inventory;
    }

    public Inventory getInventory() {
        return m_150109_();
    }

    /** getFoodData */
    public FoodData m_36324_() {
        return foodData;
    }

    /** getName */
    public Component m_7755_() {
        return Component.m_237113_(name);
    }

    /** displayClientMessage */
    public void m_5661_(Component message, boolean onActionBar) {
        if (onActionBar) actionBar = message.getString();
        else chat.add(message.getString());
    }

    public void giveExperiencePoints(int points) {
        // Only the total grows; Minecraft's Player also raises experienceLevel and
        // experienceProgress.
        totalExperience += points;
    }
}
