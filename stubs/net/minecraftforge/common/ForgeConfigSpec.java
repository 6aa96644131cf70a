// Stand-in for net.minecraftforge.common.ForgeConfigSpec (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraftforge.common;

import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class ForgeConfigSpec {

    public static class Builder {
        /** constructor */
        public Builder() { throw new UnsupportedOperationException("TODO-STANDIN"); }
        /** open section */
        public ForgeConfigSpec.Builder push(String path) { throw new UnsupportedOperationException("TODO-STANDIN"); }
        /** close section */
        public ForgeConfigSpec.Builder pop() { throw new UnsupportedOperationException("TODO-STANDIN"); }
        /** comment lines for the next value */
        public ForgeConfigSpec.Builder comment(String... comment) { throw new UnsupportedOperationException("TODO-STANDIN"); }
        /** int value with range */
        public ForgeConfigSpec.IntValue defineInRange(String path, int defaultValue, int min, int max) { throw new UnsupportedOperationException("TODO-STANDIN"); }
        /** boolean value */
        public ForgeConfigSpec.BooleanValue define(String path, boolean defaultValue) { throw new UnsupportedOperationException("TODO-STANDIN"); }
        /** list value with per-element validator */
        public <T> ForgeConfigSpec.ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) { throw new UnsupportedOperationException("TODO-STANDIN"); }
        /** finish */
        public ForgeConfigSpec build() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        /** current value */
        public T get() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    }

    public static class IntValue extends ForgeConfigSpec.ConfigValue<Integer> {
    }

    public static class BooleanValue extends ForgeConfigSpec.ConfigValue<Boolean> {
    }
}
