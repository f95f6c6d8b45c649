// Stand-in for Minecraft's DiggerItem (see README): a kind of item that research sorts by class.
package net.minecraft.world.item;

public class DiggerItem extends TieredItem {
    public DiggerItem(Properties properties) { super(properties); }
}
