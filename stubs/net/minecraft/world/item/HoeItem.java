// Stand-in for Minecraft's HoeItem (see README): a kind of item that research sorts by class.
package net.minecraft.world.item;

public class HoeItem extends DiggerItem {
    public HoeItem(Properties properties) { super(properties); }
}
