// Stand-in for the host (Minecraft 1.20.1): the enchantments the mod reads, under both of their names.
package net.minecraft.world.item.enchantment;

public class Enchantments {
    public static final Enchantment f_44985_ = new Enchantment("silk_touch"), SILK_TOUCH = f_44985_;
    public static final Enchantment f_44987_ = new Enchantment("fortune"), BLOCK_FORTUNE = f_44987_;
}
