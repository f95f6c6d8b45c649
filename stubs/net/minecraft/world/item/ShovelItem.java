// Stand-in for Minecraft's ShovelItem (see README): a kind of item that research sorts by class.
package net.minecraft.world.item;

public class ShovelItem extends DiggerItem {
    public ShovelItem(Properties properties) { super(properties); }
}
