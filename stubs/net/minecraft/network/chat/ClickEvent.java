// Stand-in for Minecraft's ClickEvent (see README): what clicking a piece of chat does.
package net.minecraft.network.chat;

public class ClickEvent {
    public enum Action { RUN_COMMAND }

    private final String value;

    public ClickEvent(Action action, String value) { this.value = value; }

    public String getValue() { return value; }
}
