// Stand-in for Minecraft's FishingRodItem (see README): a kind of item that research sorts by class.
package net.minecraft.world.item;

public class FishingRodItem extends Item {
    public FishingRodItem(Properties properties) { super(properties); }
}
