// Stand-in for Minecraft's TieredItem (see README): a kind of item that research sorts by class.
package net.minecraft.world.item;

public class TieredItem extends Item {
    public TieredItem(Properties properties) { super(properties); }
}
