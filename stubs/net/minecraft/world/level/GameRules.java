// Stand-in for net.minecraft.world.level.GameRules (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.level;

public class GameRules {
    /** RULE_MOBGRIEFING */
    public static final GameRules.Key<GameRules.BooleanValue> f_46132_ = null; // TODO-STANDIN
    /** getBoolean */
    public boolean m_46207_(GameRules.Key<GameRules.BooleanValue> key) { throw new UnsupportedOperationException("TODO-STANDIN"); }

    public static final class Key<T extends GameRules.Value<T>> {
    }

    public static abstract class Value<T extends GameRules.Value<T>> {
    }

    public static class BooleanValue extends GameRules.Value<GameRules.BooleanValue> {
    }
}
