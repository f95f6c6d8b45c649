// Stand-in for Minecraft's Style (see README): colour, click and hover events, kept for tests to read.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(ChatFormatting color, ClickEvent clickEvent, HoverEvent hoverEvent) {
    public static final Style EMPTY = new Style(null, null, null);

    public Style withColor(ChatFormatting c) { return new Style(c, clickEvent, hoverEvent); }
    public Style withClickEvent(ClickEvent e) { return new Style(color, e, hoverEvent); }
    public Style withHoverEvent(HoverEvent e) { return new Style(color, clickEvent, e); }
    public ClickEvent getClickEvent() { return clickEvent; }
}
