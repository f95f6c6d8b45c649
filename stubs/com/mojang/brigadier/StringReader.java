// Stand-in for Brigadier's StringReader (see README): reads one argument's text.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;

    public StringReader(String string) { this.string = string; }

    public String getString() { return string; }

    public int readInt() throws CommandSyntaxException {
        try {
            // Parses the whole string, unlike Brigadier's cursor-based readInt.
            return Integer.parseInt(string);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Invalid integer '" + string + "'");
        }
    }
}
