// Stand-in for Minecraft's SwordItem (see README): a kind of item that research sorts by class.
package net.minecraft.world.item;

public class SwordItem extends TieredItem {
    public SwordItem(Properties properties) { super(properties); }
}
