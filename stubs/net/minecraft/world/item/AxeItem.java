// Stand-in for Minecraft's AxeItem (see README): a kind of item that research sorts by class.
package net.minecraft.world.item;

public class AxeItem extends DiggerItem {
    public AxeItem(Properties properties) { super(properties); }
}
