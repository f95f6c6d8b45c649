// Stand-in for Minecraft's CrossbowItem (see README): a kind of item that research sorts by class.
package net.minecraft.world.item;

public class CrossbowItem extends Item {
    public CrossbowItem(Properties properties) { super(properties); }
}
