// Stand-in for Minecraft's DataComponentMap (see README): components by type.
package net.minecraft.core.component;

import java.util.LinkedHashMap;
import java.util.Map;

public final class DataComponentMap {
    private final Map<DataComponentType<?>, Object> map;

    private DataComponentMap(Map<DataComponentType<?>, Object> map) { this.map = map; }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) { return (T) map.get(type); }
    public static Builder builder() { return new Builder(); }

    public static class Builder {
        private final Map<DataComponentType<?>, Object> map = new LinkedHashMap<>();

        public <T> Builder set(DataComponentType<T> type, T value) { map.put(type, value); return this; }
        public DataComponentMap build() { return new DataComponentMap(map); }
    }
}
