// Stand-in for Minecraft's HolderLookup (see README): the registries handed to (de)serialisation.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
