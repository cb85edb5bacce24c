// Stand-in for Forge 47's net.minecraftforge.common.ForgeConfigSpec.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraftforge.fml.config.IConfigSpec;

public final class ForgeConfigSpec implements IConfigSpec<ForgeConfigSpec> {
    private final List<ConfigValue<?>> values;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
    }

    /**
     * Forge's IConfigSpec has no such method; it checks and corrects through separate
     * acceptConfig, isCorrect and correct calls.
     */
    @Override
    public int load(CommentedConfig data) {
        int changes = data.valueMap().keySet().removeIf(key -> values.stream().noneMatch(value -> value.path.equals(key))) ? 1 : 0;
        for (ConfigValue<?> value : values) {
            Object old = data.get(value.path);
            // As Forge corrects a list: invalid entries dropped; not a list, or left empty, gives the default.
            List<Object> kept = old instanceof List<?> list ? new ArrayList<>(list) : new ArrayList<>();
            kept.removeIf(value.elementValidator.negate());
            Object fixed = kept.isEmpty() ? value.defaultValue : kept;
            if (!fixed.equals(old)) {
                data.set(value.path, fixed);
                changes++;
            }
            if (value.comment != null && !value.comment.equals(data.getComment(value.path))) {
                data.setComment(value.path, value.comment);
                changes++;
            }
            value.value = fixed;
        }
        return changes;
    }

    public static final class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        /** The comment of the next value defined, written above it in the file. */
        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            ConfigValue<List<? extends T>> value = new ConfigValue<>(path, comment, defaultValue, elementValidator);
            values.add(value);
            comment = null;
            return value;
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(values);
        }
    }

    public static final class ConfigValue<T> {
        private final String path;
        private final String comment;
        private final Object defaultValue;
        private final Predicate<Object> elementValidator;
        private volatile Object value;

        private ConfigValue(String path, String comment, Object defaultValue, Predicate<Object> elementValidator) {
            this.path = path;
            this.comment = comment;
            this.defaultValue = value = defaultValue;
            this.elementValidator = elementValidator;
        }

        /** The loaded value (the default before loading). */
        @SuppressWarnings("unchecked")
        public T get() {
            // Before loading, this returns the default, whereas Forge throws
            // IllegalStateException.
            return (T) value;
        }
    }
}
