// Stand-in for the host (Minecraft 1.20.1): a stack of items, with damage and enchantments.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class ItemStack {
    /** EMPTY */
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null, 0);

    private final Item item;
    private int count;
    private int damage;
    private final Map<Enchantment, Integer> enchantments = new HashMap<>();

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    /** isEmpty */
    public boolean m_41619_() {
        return item == null || count <= 0;
    }

    public boolean isEmpty() {
        return m_41619_();
    }

    /** getCount */
    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getMaxStackSize() {
        // Every undamageable item stacks to 64 here; in Minecraft the item decides, so eggs and
        // ender pearls stop at 16.
        return m_41763_() ? 1 : 64;
    }

    /** getItem: null for the empty stack */
    public Item m_41720_() {
        // Minecraft returns Items.AIR for an empty stack.
        return m_41619_() ? null : item;
    }

    /** is(Item) */
    public boolean m_150930_(Item other) {
        return m_41720_() == other;
    }

    /** getHoverName */
    public Component m_41786_() {
        return Component.m_237115_(item.getDescriptionId());
    }

    /** isCorrectToolForDrops */
    public boolean m_41735_(BlockState state) {
        return !m_41619_() && item.isCorrectToolForDrops(state);
    }

    public boolean isCorrectToolForDrops(BlockState state) {
        return m_41735_(state);
    }

    /** isDamageableItem */
    public boolean m_41763_() {
        return !m_41619_() && item.maxDamage > 0;
    }

    public boolean isDamageableItem() {
        return m_41763_();
    }

    /** getDamageValue / getMaxDamage */
    public int m_41773_() {
        return damage;
    }

    public int getDamageValue() {
        return m_41773_();
    }

    public int m_41776_() {
        return m_41619_() ? 0 : item.maxDamage;
    }

    public int getMaxDamage() {
        return m_41776_();
    }

    /** shrink */
    public void m_41774_(int n) {
        count -= n;
    }

    /** mineBlock: a tool wears by one, and breaks when it reaches its durability. */
    public void m_41686_(Level level, BlockState state, BlockPos pos, Player player) {
        // Wears on every block, even ones Minecraft's tools break without wear because they have
        // zero hardness, and the Unbreaking roll is skipped.
        if (m_41763_() && ++damage >= m_41776_()) {
            m_41774_(1);
            damage = 0;
        }
    }

    public ItemStack copy() {
        ItemStack copy = new ItemStack(item, count);
        copy.damage = damage;
        copy.enchantments.putAll(enchantments);
        return copy;
    }

    public void enchant(Enchantment enchantment, int level) {
        enchantments.put(enchantment, level);
    }

    public int getEnchantmentLevel(Enchantment enchantment) {
        return enchantments.getOrDefault(enchantment, 0);
    }

    @Override
    public String toString() {
        return m_41613_() + " " + (m_41619_() ? "air" : item);
    }
}
