package org.alrania.util;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.alrania.system.Disposable;

/**
 * Keeps a target property dependent on a source property. When the source
 * property changes, its value is applied to the target property. Use for
 * one-way binding between source and target properties.
 */
public final class PropertyDependency<S, T> {

    private final Property<S> source;
    private final Property<T> target;
    private final Function<S, T> valueTransform;
    /**
     * Kept so that dispose removes the very listener that was added.
     */
    private final PropertyChangeListener listener;

    /**
     * Returns an object to allow removing the dependency.
     */
    public static <S, T> Disposable install(Property<S> source, Property<T> target,
                                            Function<S, T> valueTransform) {

        // The target is not touched until the source next changes. Use installAndSync to apply the
        // current value at once.
        return new PropertyDependency<S, T>(source, target, valueTransform).asDisposable();
    }

    /**
     * Installs the dependency and forces an update in the target property.
     */
    public static <S, T> Disposable installAndSync(Property<S> source, Property<T> target,
                                                   Function<S, T> valueTransform) {

        PropertyDependency<S, T> dependency = new PropertyDependency<S, T>(source, target,
                                                                           valueTransform);
        // The sync runs after the constructor has registered the listener, so no source change can
        // fall between the two.
        dependency.updateTarget(source.get());
        return dependency.asDisposable();
    }

    private PropertyDependency(Property<S> source, Property<T> target,
                               Function<S, T> valueTransform) {

        this.source         = Preconditions.checkNotNull(source, "source");
        this.target         = Preconditions.checkNotNull(target, "target");
        this.valueTransform = Preconditions.checkNotNull(valueTransform, "valueTransform");
        this.listener       = new PropertyChangeListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void propertyChange(PropertyChangeEvent event) {
                // Only the new value is used. It goes to the transform unchanged, null included.
                S sourceValue = (S) event.getNewValue();
                updateTarget(sourceValue);
            }
        };
        source.addListener(listener);
    }

    private void updateTarget(S sourceValue) {
        T targetValue = valueTransform.apply(sourceValue);
        target.set(targetValue);
    }

    private Disposable asDisposable() {
        return new Disposable() {

            public void dispose() {
                // Dispose only detaches the listener, and the target keeps its last value.
                source.removeListener(listener);
            }
        };
    }
}
