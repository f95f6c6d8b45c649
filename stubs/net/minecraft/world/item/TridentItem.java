// Stand-in for Minecraft's TridentItem (see README): a kind of item that research sorts by class.
package net.minecraft.world.item;

public class TridentItem extends Item {
    public TridentItem(Properties properties) { super(properties); }
}
