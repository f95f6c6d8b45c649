// Stand-in for Minecraft's HoverEvent (see README): what hovering a piece of chat shows.
package net.minecraft.network.chat;

public class HoverEvent {
    public static class Action<T> {
        public static final Action<Component> SHOW_TEXT = new Action<>();
    }

    public <T> HoverEvent(Action<T> action, T value) { }
}
