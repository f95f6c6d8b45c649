// Stand-in for Minecraft's ShearsItem (see README): a kind of item that research sorts by class.
package net.minecraft.world.item;

public class ShearsItem extends Item {
    public ShearsItem(Properties properties) { super(properties); }
}
