// Stand-in for net.minecraft.world.level.GameRules (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public class GameRules {
    /** RULE_MOBGRIEFING */
    public static final GameRules.Key<GameRules.BooleanValue> f_46132_ = new Key<>("mobGriefing", () -> new BooleanValue(true));

    private final Map<Key<?>, Value<?>> values = new HashMap<>();

    /** the value of a rule in this world (created with the rule's default on first use) */
    @SuppressWarnings("unchecked")
    public <T extends Value<T>> T getRule(Key<T> key) { return (T) values.computeIfAbsent(key, k -> k.create()); }

    /** getBoolean */
    public boolean m_46207_(GameRules.Key<GameRules.BooleanValue> key) { return getRule(key).get(); }

    public static final class Key<T extends GameRules.Value<T>> {
        private final String name;
        private final Supplier<T> factory;

        public Key(String name, Supplier<T> factory) { this.name = name; this.factory = factory; }

        public String getId() { return name; }
        T create() { return factory.get(); }
        @Override public String toString() { return name; }
    }

    public static abstract class Value<T extends GameRules.Value<T>> {
    }

    public static class BooleanValue extends GameRules.Value<GameRules.BooleanValue> {
        private boolean value;

        public BooleanValue(boolean value) { this.value = value; }

        public boolean get() { return value; }
        public void set(boolean value) { this.value = value; }
    }
}
