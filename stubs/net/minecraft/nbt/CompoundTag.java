// Stand-in for net.minecraft.nbt.CompoundTag (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.nbt;

import java.util.UUID;

public class CompoundTag implements Tag {
    /** empty compound */
    public CompoundTag() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** get — raw child element or null */
    public Tag m_128423_(String key) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** contains — key present (any type) */
    public boolean m_128441_(String key) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** hasUUID — key holds a UUID (int-array form) */
    public boolean m_128403_(String key) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** getInt (0 if absent) */
    public int m_128451_(String key) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** getLong (0 if absent) */
    public long m_128454_(String key) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** getFloat (0 if absent) */
    public float m_128457_(String key) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** getDouble (0 if absent) */
    public double m_128459_(String key) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** getString ("" if absent) */
    public String m_128461_(String key) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** getBoolean (false if absent) */
    public boolean m_128471_(String key) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** getUUID */
    public UUID m_128342_(String key) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** putInt */
    public void m_128405_(String key, int value) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** putLong */
    public void m_128356_(String key, long value) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** putFloat */
    public void m_128350_(String key, float value) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** putDouble */
    public void m_128347_(String key, double value) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** putString */
    public void m_128359_(String key, String value) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** putBoolean */
    public void m_128379_(String key, boolean value) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** putUUID */
    public void m_128362_(String key, UUID value) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** remove */
    public void m_128473_(String key) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    public String m_7916_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
}
