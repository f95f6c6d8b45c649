// Stand-in for Minecraft's ItemDisplayContext (see README).
package net.minecraft.world.item;

public enum ItemDisplayContext { NONE, GUI, GROUND, FIXED }
