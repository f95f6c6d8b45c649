// Stand-in for Minecraft's PickaxeItem (see README): a kind of item that research sorts by class.
package net.minecraft.world.item;

public class PickaxeItem extends DiggerItem {
    public PickaxeItem(Properties properties) { super(properties); }
}
