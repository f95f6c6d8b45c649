// Stand-in for Minecraft's TagParser (see README): reads back the SNBT that CompoundTag prints.
package net.minecraft.nbt;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;

public class TagParser {
    private final String s;
    private int i;

    private TagParser(String s) { this.s = s; }

    public static CompoundTag parseTag(String snbt) throws CommandSyntaxException {
        TagParser p = new TagParser(snbt);
        try {
            Object v = p.value();
            if (v instanceof CompoundTag c && p.i == snbt.length()) return c;
        } catch (RuntimeException e) {
            throw new CommandSyntaxException("Invalid SNBT at " + p.i + ": " + e.getMessage());
        }
        throw new CommandSyntaxException("Expected a compound tag: " + snbt);
    }

    private char peek() { return s.charAt(i); }

    private void expect(char c) {
        if (s.charAt(i++) != c) throw new IllegalArgumentException("expected " + c);
    }

    private Object value() {
        char c = peek();
        if (c == '{') {
            i++;
            CompoundTag tag = new CompoundTag();
            while (peek() != '}') {
                String key = peek() == '"' ? string() : token();
                expect(':');
                tag.values.put(key, value());
                if (peek() == ',') i++;
            }
            i++;
            return tag;
        }
        if (c == '[') {
            i++;
            if (s.startsWith("L;", i) || s.startsWith("I;", i)) {
                boolean longs = peek() == 'L';
                i += 2;
                List<Long> items = new ArrayList<>();
                while (peek() != ']') {
                    String t = token();
                    items.add(Long.parseLong(longs ? t.substring(0, t.length() - 1) : t));
                    if (peek() == ',') i++;
                }
                i++;
                return longs ? items.stream().mapToLong(Long::longValue).toArray() : items.stream().mapToInt(Long::intValue).toArray();
            }
            ListTag list = new ListTag();
            while (peek() != ']') {
                // Int, long or string elements fail this cast, though the game parses lists of
                // them.
                list.add((Tag) value());
                if (peek() == ',') i++;
            }
            i++;
            return list;
        }
        if (c == '"') return string();
        // Unquoted values must be ints or L-suffixed longs; the game also reads other numbers,
        // booleans and bare strings.
        String t = token();
        char last = t.charAt(t.length() - 1);
        if (last == 'L') return Long.parseLong(t.substring(0, t.length() - 1));
        return Integer.parseInt(t);
    }

    /**
     * Whitespace is not skipped here, unlike the game's parser.
     */
    private String token() {
        int start = i;
        while (i < s.length() && "{}[],:\"".indexOf(peek()) < 0) i++;
        return s.substring(start, i);
    }

    private String string() {
        StringBuilder sb = new StringBuilder();
        expect('"');
        while (peek() != '"') {
            if (peek() == '\\') i++;
            sb.append(s.charAt(i++));
        }
        i++;
        return sb.toString();
    }
}
