// Stand-in for net.minecraftforge.common.ForgeConfigSpec (Forge 40), written for this project: only the members its code calls.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlParser;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;

    private ForgeConfigSpec(List<ConfigValue<?>> values) { this.values = List.copyOf(values); }

    /** Reads the TOML file; each value takes the file's entry when present and valid, else its default. */
    public void load(Path file) throws IOException {
        CommentedConfig config = null;
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file)) {
                config = new TomlParser().parse(reader);
            }
        }
        for (ConfigValue<?> value : values) value.load(config == null ? null : config.get(value.path));
    }

    /** Back to the defaults (as before any load). */
    public void reset() {
        for (ConfigValue<?> value : values) value.load(null);
    }

    public List<ConfigValue<?>> getValues() { return values; }

    public static class Builder {
        private final List<String> section = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private List<String> pendingComment = List.of();

        /** constructor */
        public Builder() {}
        /** open section */
        public ForgeConfigSpec.Builder push(String path) { section.addAll(List.of(path.split("\\."))); return this; }
        /** close section */
        public ForgeConfigSpec.Builder pop() { section.remove(section.size() - 1); return this; }
        /** comment lines for the next value */
        public ForgeConfigSpec.Builder comment(String... comment) { pendingComment = List.of(comment); return this; }

        /** int value with range */
        public ForgeConfigSpec.IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path(path), defaultValue, raw -> {
                if (!(raw instanceof Integer || raw instanceof Long)) return null;
                long v = ((Number) raw).longValue();
                return v >= min && v <= max ? (int) v : null;
            }));
        }

        /** boolean value */
        public ForgeConfigSpec.BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path(path), defaultValue, raw -> raw instanceof Boolean b ? b : null));
        }

        /** list value with per-element validator */
        @SuppressWarnings("unchecked")
        public <T> ForgeConfigSpec.ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return add(new ConfigValue<>(path(path), defaultValue, raw ->
                    raw instanceof List<?> list && list.stream().allMatch(elementValidator) ? (List<? extends T>) List.copyOf(list) : null));
        }

        /** finish */
        public ForgeConfigSpec build() { return new ForgeConfigSpec(values); }

        private List<String> path(String path) {
            List<String> full = new ArrayList<>(section);
            full.addAll(List.of(path.split("\\.")));
            return List.copyOf(full);
        }

        private <V extends ConfigValue<?>> V add(V value) {
            value.comment = pendingComment;
            pendingComment = List.of();
            values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        final List<String> path;
        private final T defaultValue;
        private final Function<Object, T> convert;
        List<String> comment = List.of();
        private T value;

        /** convert answers the value for a raw file entry, or null when it is missing, mistyped or out of range */
        ConfigValue(List<String> path, T defaultValue, Function<Object, T> convert) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.convert = convert;
        }

        void load(Object raw) {
            value = raw == null ? null : convert.apply(raw);
        }

        /** current value */
        public T get() { return value != null ? value : defaultValue; }
        /** sets the value in memory (as a config screen or /config command would) */
        public void set(T value) { this.value = value; }
        public List<String> getPath() { return path; }
    }

    public static class IntValue extends ForgeConfigSpec.ConfigValue<Integer> {
        IntValue(List<String> path, Integer defaultValue, Function<Object, Integer> convert) { super(path, defaultValue, convert); }
    }

    public static class BooleanValue extends ForgeConfigSpec.ConfigValue<Boolean> {
        BooleanValue(List<String> path, Boolean defaultValue, Function<Object, Boolean> convert) { super(path, defaultValue, convert); }
    }
}
