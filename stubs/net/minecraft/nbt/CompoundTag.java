// Stand-in for net.minecraft.nbt.CompoundTag (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

public class CompoundTag implements Tag {
    /**
     * Insertion-ordered in this stub, so getAllKeys and the SNBT text keep the order the keys were
     * put in; Minecraft's CompoundTag keeps a HashMap, whose order can differ.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    /** empty compound */
    public CompoundTag() { }

    /** put — stores any element (nested compounds included) */
    public void put(String key, Tag value) { tags.put(key, value); }
    public Set<String> getAllKeys() { return tags.keySet(); }
    public int size() { return tags.size(); }
    public boolean isEmpty() { return tags.isEmpty(); }

    /** get — raw child element or null */
    public Tag m_128423_(String key) { return tags.get(key); }
    /** contains — key present (any type) */
    public boolean m_128441_(String key) { return tags.containsKey(key); }
    /** hasUUID — key holds a UUID (int-array form) */
    public boolean m_128403_(String key) { return tags.get(key) instanceof IntArrayTag a && a.getAsIntArray().length == 4; }
    /** getInt (0 if absent) */
    public int m_128451_(String key) { return number(key).intValue(); }
    /** getLong (0 if absent) */
    public long m_128454_(String key) { return number(key).longValue(); }
    /** getFloat (0 if absent) */
    public float m_128457_(String key) { return number(key).floatValue(); }
    /** getDouble (0 if absent) */
    public double m_128459_(String key) { return number(key).doubleValue(); }
    /** getString ("" if absent) */
    public String m_128461_(String key) { return tags.get(key) instanceof StringTag s ? s.m_7916_() : ""; }
    /** getBoolean (false if absent) */
    public boolean m_128471_(String key) { return number(key).byteValue() != 0; }
    /** getUUID */
    public UUID m_128342_(String key) {
        if (!m_128403_(key)) throw new IllegalArgumentException("No UUID under key " + key);
        int[] a = ((IntArrayTag) tags.get(key)).getAsIntArray();
        return new UUID((long) a[0] << 32 | (a[1] & 0xFFFFFFFFL), (long) a[2] << 32 | (a[3] & 0xFFFFFFFFL));
    }
    /** putInt */
    public void m_128405_(String key, int value) { tags.put(key, new IntTag(value)); }
    /** putLong */
    public void m_128356_(String key, long value) { tags.put(key, new LongTag(value)); }
    /** putFloat */
    public void m_128350_(String key, float value) { tags.put(key, new FloatTag(value)); }
    /** putDouble */
    public void m_128347_(String key, double value) { tags.put(key, new DoubleTag(value)); }
    /** putString */
    public void m_128359_(String key, String value) { tags.put(key, new StringTag(value)); }
    /** putBoolean */
    public void m_128379_(String key, boolean value) { tags.put(key, new ByteTag((byte) (value ? 1 : 0))); }
    /** putUUID */
    public void m_128362_(String key, UUID value) {
        long most = value.getMostSignificantBits(), least = value.getLeastSignificantBits();
        tags.put(key, new IntArrayTag(new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least}));
    }
    /** remove */
    public void m_128473_(String key) { tags.remove(key); }
    public String m_7916_() { return toString(); }

    /**
     * Number's conversions truncate toward zero in this stub, so a DoubleTag of -1.5 gives getInt
     * -1, where Minecraft's DoubleTag and FloatTag floor it to -2.
     */
    private Number number(String key) { return tags.get(key) instanceof NumericTag n ? n.getAsNumber() : 0; }

    @Override public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.copy()));
        return copy;
    }
    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }
    /** SNBT form, e.g. {Age:3,Name:"x",Tame:1b} */
    @Override public String toString() {
        return tags.entrySet().stream()
                .map(e -> (e.getKey().matches("[A-Za-z0-9._+-]+") ? e.getKey() : StringTag.quote(e.getKey())) + ":" + e.getValue())
                .collect(Collectors.joining(",", "{", "}"));
    }
}
