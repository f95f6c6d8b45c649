// Stand-in for Minecraft's LightTexture (see README).
package net.minecraft.client.renderer;

public class LightTexture {
    public static final int FULL_BRIGHT = 15728880;
}
