// Stand-in for Minecraft's ArmorItem (see README): a kind of item that research sorts by class.
package net.minecraft.world.item;

public class ArmorItem extends Item {
    public ArmorItem(Properties properties) { super(properties); }
}
