// Stand-in for Minecraft's Tag (see README): a compound or list value, printed as SNBT.
package net.minecraft.nbt;

public interface Tag {
    byte TAG_COMPOUND = 10;

    Tag copy();
}
