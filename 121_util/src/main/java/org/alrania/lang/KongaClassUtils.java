/*
 * Finds a public one-parameter constructor by reflection. An exact parameter-type match wins at
 * once; otherwise the first constructor seen whose parameter type is a supertype of the argument
 * type is kept as the fallback.
 */
package org.alrania.lang;

import java.lang.reflect.Constructor;

/**
 * Reflection helpers.
 */
public final class KongaClassUtils {

    /**
     * @return a public constructor of {@code type} with one parameter that accepts an argument of
     *         {@code argumentType}, or null if there is none. An exact match is preferred.
     */
    @SuppressWarnings("unchecked")
    public static <T> Constructor<T> getSingleArgumentConstructor(Class<T> type, Class<?> argumentType) {
        Constructor<T> match = null;
        for (Constructor<?> c : type.getConstructors()) {
            Class<?>[] params = c.getParameterTypes();
            if (params.length != 1) {
                continue;
            }
            if (params[0].equals(argumentType)) {
                return (Constructor<T>) c;
            }
            // getConstructors returns constructors in no set order, so among several assignable
            // matches the choice is not fixed. A primitive parameter such as int does not accept
            // Integer here.
            if (match == null && params[0].isAssignableFrom(argumentType)) {
                match = (Constructor<T>) c;
            }
        }
        return match;
    }

    private KongaClassUtils() {
        // static helpers only
    }
}
