// Stand-in for Brigadier's RequiredArgumentBuilder (see README).
package com.mojang.brigadier.builder;

import java.util.Map;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>> {
    private final String name;
    private final ArgumentType<T> type;

    private RequiredArgumentBuilder(String name, ArgumentType<T> type) { this.name = name; this.type = type; }

    public static <S, T> RequiredArgumentBuilder<S, T> argument(String name, ArgumentType<T> type) { return new RequiredArgumentBuilder<>(name, type); }

    @Override protected RequiredArgumentBuilder<S, T> getThis() { return this; }

    /**
     * Never false: a bad word throws, where Brigadier records the error and tries sibling nodes.
     */
    @Override public boolean accept(String word, Map<String, Object> arguments) throws CommandSyntaxException {
        arguments.put(name, type.parse(reader(word)));
        return true;
    }
}
