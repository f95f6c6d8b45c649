// Stand-in for Minecraft's SoundSource (see README).
package net.minecraft.sounds;

/**
 * Only three of Minecraft's sound categories are listed here.
 */
public enum SoundSource { MASTER, BLOCKS, PLAYERS }
