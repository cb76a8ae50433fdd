// Stand-in for Cloth Config's entry: the value being edited, refused past its bounds.
package me.shedaniel.clothconfig2.api;

import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.class_2561;

public final class AbstractConfigListEntry<T extends Comparable<T>> {
    private final class_2561 name;
    private final T min;
    private final T max;
    private final Consumer<T> saveConsumer;
    private T value;

    AbstractConfigListEntry(class_2561 name, T value, T min, T max, Consumer<T> saveConsumer) {
        this.name = name;
        this.value = value;
        this.min = min;
        this.max = max;
        this.saveConsumer = saveConsumer;
    }

    public class_2561 getFieldName() {
        return name;
    }

    public T getValue() {
        return value;
    }

    /** What the player typed or toggled. */
    public void setValue(T value) {
        this.value = value;
    }

    public Optional<class_2561> getError() {
        if (min != null && value.compareTo(min) < 0) {
            // Literal English text here, where Cloth Config's own number fields give a
            // translatable error message naming the bound.
            return Optional.of(class_2561.method_43470("Value too small, min " + min));
        }
        if (max != null && value.compareTo(max) > 0) {
            return Optional.of(class_2561.method_43470("Value too large, max " + max));
        }
        return Optional.empty();
    }

    public void save() {
        saveConsumer.accept(value);
    }
}
