// Stand-in for Minecraft's GuiGraphics (see README): records the textures, fills, strings and tooltips it is given.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    public final List<ResourceLocation> blits = new ArrayList<>();
    public final List<int[]> fills = new ArrayList<>();
    public final List<String> strings = new ArrayList<>();
    public final List<Component> tooltips = new ArrayList<>();

    public PoseStack pose() { return pose; }

    /**
     * Only the texture is kept; position, UV and size are dropped, where Minecraft draws that
     * region.
     */
    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) { blits.add(texture); }
    public void fill(int minX, int minY, int maxX, int maxY, int color) { fills.add(new int[] {minX, minY, maxX, maxY, color}); }
    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) { strings.add(text); return x + font.width(text); }
    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) { return drawString(font, text.getString(), x, y, color, dropShadow); }
    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) { tooltips.add(text); }
}
