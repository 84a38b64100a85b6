// Stand-in for Forge (Forge 47): a mod's config values, backed by a TOML file that is saved whenever a value is set.
package net.minecraftforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.moandjiezana.toml.Toml;

public class ForgeConfigSpec {
    private static final Gson TOML_VALUES = new GsonBuilder().disableHtmlEscaping().create();

    private final List<ConfigValue<?>> values;
    private Path file;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
        values.forEach(value -> value.spec = this);
    }

    /** Reads the file, where a missing, out-of-range or invalid value takes its default, and writes it back whole. */
    public void load(Path file) {
        // The file is read once here; Forge also reloads it when it changes on disk.
        this.file = file;
        Map<String, Object> table = Map.of();
        try {
            if (Files.exists(file)) table = new Toml().read(file.toFile()).toMap();
        } catch (IllegalStateException unreadable) {
            // A file that isn't TOML is written anew with the defaults.
        }
        for (ConfigValue<?> value : values) {
            Object raw = table;
            for (String key : value.path) raw = raw instanceof Map<?, ?> map ? map.get(key) : null;
            value.read(raw);
        }
        save();
    }

    public void save() {
        if (file == null) return;
        StringBuilder out = new StringBuilder();
        String section = "";
        for (ConfigValue<?> value : values) {
            String parent = String.join(".", value.path.subList(0, value.path.size() - 1));
            if (!parent.equals(section)) out.append('[').append(section = parent).append("]\n");
            for (String line : value.comment) out.append("#").append(line).append('\n');
            out.append(value.path.get(value.path.size() - 1)).append(" = ")
                    .append(TOML_VALUES.toJson(value.get())).append("\n\n");
        }
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final List<String> path = new ArrayList<>();
        private String[] comment = {};

        public Builder comment(String... comment) {
            this.comment = comment;
            return this;
        }

        public Builder push(String name) {
            path.add(name);
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return new BooleanValue(this, name, defaultValue, raw -> raw instanceof Boolean b ? b : null);
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return new IntValue(this, name, defaultValue,
                    raw -> raw instanceof Long n && n >= min && n <= max ? n.intValue() : null);
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return new DoubleValue(this, name, defaultValue,
                    raw -> raw instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max ? n.doubleValue() : null);
        }

        @SuppressWarnings("unchecked")
        public <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> defaultValue,
                                                            Predicate<Object> elementValidator) {
            return new ConfigValue<>(this, name, defaultValue,
                    raw -> raw instanceof List<?> list && list.stream().allMatch(elementValidator) ? (List<? extends T>) list : null);
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(values);
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final String[] comment;
        private final T defaultValue;
        private final Function<Object, T> parse;
        private ForgeConfigSpec spec;
        private T value;

        ConfigValue(Builder builder, String name, T defaultValue, Function<Object, T> parse) {
            this.path = new ArrayList<>(builder.path);
            this.path.add(name);
            this.comment = builder.comment;
            this.defaultValue = this.value = defaultValue;
            this.parse = parse;
            builder.comment = new String[0];
            builder.values.add(this);
        }

        void read(Object raw) {
            T parsed = raw == null ? null : parse.apply(raw);
            value = parsed != null ? parsed : defaultValue;
        }

        @Override
        public T get() {
            // Before load this gives the default; Forge throws when a value is read before its
            // config is loaded.
            return value;
        }

        public void set(T value) {
            this.value = value;
            // Forge's set changes only the loaded config, which reaches the file when save() is
            // called.
            if (spec != null) spec.save();
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(Builder builder, String name, Integer defaultValue, Function<Object, Integer> parse) {
            super(builder, name, defaultValue, parse);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(Builder builder, String name, Double defaultValue, Function<Object, Double> parse) {
            super(builder, name, defaultValue, parse);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(Builder builder, String name, Boolean defaultValue, Function<Object, Boolean> parse) {
            super(builder, name, defaultValue, parse);
        }
    }
}
