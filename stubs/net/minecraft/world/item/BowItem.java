// Stand-in for Minecraft's BowItem (see README): a kind of item that research sorts by class.
package net.minecraft.world.item;

public class BowItem extends Item {
    public BowItem(Properties properties) { super(properties); }
}
