// Stand-in for Minecraft's MutableComponent (see README): text that styles and siblings can be added to.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.IllegalFormatException;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text, String key, Object[] args) { this.text = text; this.key = key; this.args = args; }

    public MutableComponent append(Component sibling) { siblings.add(sibling); return this; }
    public MutableComponent withStyle(Style style) { this.style = style; return this; }
    public MutableComponent withStyle(ChatFormatting format) { return withStyle(style.withColor(format)); }

    @Override public Style getStyle() { return style; }
    @Override public List<Component> getSiblings() { return siblings; }

    @Override public String getString() {
        StringBuilder sb = new StringBuilder();
        if (key == null) {
            sb.append(text);
        } else {
            Object[] shown = new Object[args.length];
            for (int i = 0; i < args.length; i++) shown[i] = args[i] instanceof Component c ? c.getString() : args[i];
            String template = Language.getInstance().getOrDefault(key);
            try {
                // String.format honours every Java specifier, such as %d, while the game's
                // translations substitute only %s, indexed %s and %%.
                sb.append(String.format(template, shown));
            } catch (IllegalFormatException e) {
                sb.append(template); // the game shows a template it can't format as written
            }
        }
        for (Component sibling : siblings) sb.append(sibling.getString());
        return sb.toString();
    }

    @Override public String toString() { return getString(); }
}
