// Stand-in for Minecraft's CompoundTag (see README): a typed map, printed as SNBT with sorted keys.
package net.minecraft.nbt;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

public class CompoundTag implements Tag {
    final Map<String, Object> values = new LinkedHashMap<>();

    public Tag put(String key, Tag tag) { values.put(key, tag); return tag; }
    public void putInt(String key, int v) { values.put(key, v); }
    public void putLong(String key, long v) { values.put(key, v); }
    public void putString(String key, String v) { values.put(key, v); }
    public void putLongArray(String key, long[] v) { values.put(key, v.clone()); }
    public void putUUID(String key, UUID id) {
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        values.put(key, new int[] {(int) (m >> 32), (int) m, (int) (l >> 32), (int) l});
    }

    /**
     * Gives null for ints, longs, strings and arrays, which this stub stores as plain values,
     * while the game returns the tag for any key present.
     */
    public Tag get(String key) { return values.get(key) instanceof Tag t ? t : null; }
    public boolean contains(String key) { return values.containsKey(key); }
    public int getInt(String key) { return values.get(key) instanceof Number n ? n.intValue() : 0; }
    public long getLong(String key) { return values.get(key) instanceof Number n ? n.longValue() : 0L; }
    public String getString(String key) { return values.get(key) instanceof String s ? s : ""; }
    public long[] getLongArray(String key) { return values.get(key) instanceof long[] a ? a : new long[0]; }
    public CompoundTag getCompound(String key) { return values.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }
    /**
     * The type argument is ignored and any stored list comes back, while the game returns an empty
     * list when the elements are of another type.
     */
    public ListTag getList(String key, int type) { return values.get(key) instanceof ListTag l ? l : new ListTag(); }
    public boolean hasUUID(String key) { return values.get(key) instanceof int[] a && a.length == 4; }
    public UUID getUUID(String key) {
        int[] a = (int[]) values.get(key);
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }
    public void remove(String key) { values.remove(key); }
    public Set<String> getAllKeys() { return values.keySet(); }
    public boolean isEmpty() { return values.isEmpty(); }

    @Override public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        values.forEach((k, v) -> copy.values.put(k, v instanceof Tag t ? t.copy()
                : v instanceof long[] a ? a.clone() : v instanceof int[] a ? a.clone() : v));
        return copy;
    }

    @Override public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (String key : new TreeSet<>(values.keySet())) {
            if (sb.length() > 1) sb.append(',');
            sb.append(key.matches("[A-Za-z0-9._+-]+") ? key : quote(key)).append(':').append(snbt(values.get(key)));
        }
        return sb.append('}').toString();
    }

    private static String snbt(Object v) {
        if (v instanceof String s) return quote(s);
        if (v instanceof Long l) return l + "L";
        if (v instanceof long[] a) return Arrays.stream(a).mapToObj(x -> x + "L").reduce((x, y) -> x + "," + y).map(s -> "[L;" + s + "]").orElse("[L;]");
        if (v instanceof int[] a) return Arrays.stream(a).mapToObj(Integer::toString).reduce((x, y) -> x + "," + y).map(s -> "[I;" + s + "]").orElse("[I;]");
        return String.valueOf(v);
    }

    static String quote(String s) { return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"'; }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.toString().equals(toString()); }
    @Override public int hashCode() { return toString().hashCode(); }
}
