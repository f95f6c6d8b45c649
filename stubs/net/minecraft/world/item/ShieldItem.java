// Stand-in for Minecraft's ShieldItem (see README): a kind of item that research sorts by class.
package net.minecraft.world.item;

public class ShieldItem extends Item {
    public ShieldItem(Properties properties) { super(properties); }
}
