// Stand-in for Minecraft's EnchantedBookItem (see README): a kind of item that research sorts by class.
package net.minecraft.world.item;

public class EnchantedBookItem extends Item {
    public EnchantedBookItem(Properties properties) { super(properties); }
}
