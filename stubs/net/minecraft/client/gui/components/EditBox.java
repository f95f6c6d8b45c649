// Stand-in for Minecraft's EditBox (see README): a text field that tells its responder of each change.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String getValue() { return value; }
    public void setResponder(Consumer<String> responder) { this.responder = responder; }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (responder != null) responder.accept(value);
    }

    /**
     * Appends at the end; Minecraft's EditBox inserts at the cursor, replacing any selection.
     */
    public void insertText(String text) { setValue(value + text); }

    @Override public boolean charTyped(char codePoint, int modifiers) {
        if (!isFocused()) return false;
        insertText(String.valueOf(codePoint));
        return true;
    }

    @Override public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!isFocused()) return false;
        // Deletes the last character; Minecraft deletes before the cursor.
        if (keyCode == 259 && !value.isEmpty()) setValue(value.substring(0, value.length() - 1));
        return true;
    }

    @Override protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) { g.drawString(font, value, getX() + 4, getY() + 2, 0xFFE0E0E0, true); }
}
