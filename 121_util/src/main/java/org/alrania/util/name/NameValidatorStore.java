/*
 * Singleton register mapping a class or interface to a NameValidator. All access is synchronized
 * on the instance. get scans every entry to find the most specific registered type that the asked
 * class can be assigned to.
 */
package org.alrania.util.name;

import com.google.common.collect.Maps;

import java.util.Map;

/**
 * The application-wide register of name validators, by the class of the named objects. A lookup
 * for a class finds the validator registered for the nearest class or interface it extends.
 */
public final class NameValidatorStore {

    private static final NameValidatorStore INSTANCE = new NameValidatorStore();

    /**
     * Insertion order is kept and decides ties between unrelated matches.
     */
    private final Map<Class<?>, NameValidator> validators = Maps.newLinkedHashMap();

    public static NameValidatorStore getInstance() {
        return INSTANCE;
    }

    private NameValidatorStore() {
    }

    /**
     * Registering the same class again replaces its validator.
     */
    public synchronized void put(final Class<?> type, final NameValidator validator) {
        validators.put(type, validator);
    }

    /**
     * Returns the validator for the given class, or null if none applies.
     */
    public synchronized NameValidator get(final Class<?> type) {
        Class<?> best = null;
        for (final Class<?> key : validators.keySet()) {
            // A key replaces the best match only when it is a subtype of it. With Object then
            // Nameable registered, a Nameable class first matches Object and then Nameable. With
            // two unrelated matching interfaces, the one registered first wins.
            if (key.isAssignableFrom(type) && (best == null || best.isAssignableFrom(key))) {
                best = key;
            }
        }
        return best == null ? null : validators.get(best);
    }

    /**
     * Returns the validator for the object's class, or null if none applies.
     */
    public NameValidator get(final Object object) {
        // Looks up the runtime class, so a subclass finds its parent's validator; a null object
        // throws NullPointerException.
        return get(object.getClass());
    }
}
