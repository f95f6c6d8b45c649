// Stand-in for Minecraft's Font (see README): fixed-width text measuring, draws nothing.
package net.minecraft.client.gui;

public class Font {
    public int width(String text) { return text.length() * 6; }
}
