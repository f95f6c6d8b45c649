// Stand-in for Minecraft's RegistryAccess (see README): the global registries serve every lookup here.
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess EMPTY = new RegistryAccess() { };
}
