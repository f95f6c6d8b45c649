// Stand-in for Minecraft's SoundEvent (see README): a named sound.
package net.minecraft.sounds;

public record SoundEvent(String name) {
}
