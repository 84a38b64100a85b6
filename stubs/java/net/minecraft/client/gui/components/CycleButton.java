// Stand-in for the host (Minecraft 1.20.1): a button that steps through values; a click moves to the next one.
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractWidget {
    private final List<T> values;
    private final Function<T, Component> toText;
    private final Component name;
    private final boolean onlyValue;
    private final OnValueChange<T> onChange;
    private T value;

    private CycleButton(int x, int y, int width, int height, Component name, Builder<T> b, OnValueChange<T> onChange) {
        super(x, y, width, height, name);
        this.values = b.values;
        this.toText = b.toText;
        this.name = name;
        this.onlyValue = b.onlyValue;
        this.onChange = onChange;
        setValue(b.initial != null ? b.initial : values.get(0));
    }

    /** builder */
    public static <T> Builder<T> m_168894_(Function<T, Component> toText) {
        return new Builder<>(toText);
    }

    private void setValue(T value) {
        this.value = value;
        m_93666_(onlyValue ? toText.apply(value)
                : Component.m_237113_("").append(name).append(Component.m_237113_(": ")).append(toText.apply(value)));
    }

    @Override
    protected void onClick(double mouseX, double mouseY) {
        // Always steps forward, wrapping from the last value to the first; Minecraft steps
        // backward instead when Shift is held, which this stub ignores.
        setValue(values.get((values.indexOf(value) + 1) % values.size()));
        onChange.onValueChange(this, value);
    }

    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    public static class Builder<T> {
        private final Function<T, Component> toText;
        private List<T> values = List.of();
        private T initial;
        private boolean onlyValue;

        private Builder(Function<T, Component> toText) {
            this.toText = toText;
        }

        /** withValues */
        @SafeVarargs
        public final Builder<T> m_168961_(T... values) {
            this.values = List.of(values);
            return this;
        }

        /** withInitialValue */
        public Builder<T> m_168948_(T value) {
            initial = value;
            return this;
        }

        /** displayOnlyValue */
        public Builder<T> m_168929_() {
            onlyValue = true;
            return this;
        }

        /** create */
        public CycleButton<T> m_168936_(int x, int y, int width, int height, Component name, OnValueChange<T> onChange) {
            return new CycleButton<>(x, y, width, height, name, this, onChange);
        }
    }
}
