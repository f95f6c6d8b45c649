// Stand-in for Minecraft's MaceItem (see README): a kind of item that research sorts by class.
package net.minecraft.world.item;

public class MaceItem extends Item {
    public MaceItem(Properties properties) { super(properties); }
}
