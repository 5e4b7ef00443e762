/*
 * Orders Nameable objects by name only. The string comparator is chosen at construction:
 * case-insensitive, or KongaStringUtils.NATURAL_ORDER. ignoreCase returns the bare comparator, and
 * naturalOrdering wraps the natural variant in a Guava Ordering so callers can chain it.
 */
package org.alrania.util.name;

import com.google.common.collect.Ordering;

import java.io.Serializable;
import java.util.Comparator;

import org.alrania.lang.KongaStringUtils;

public final class NameSorter<T extends Nameable> implements Comparator<T>, Serializable {

    private static final long serialVersionUID = -761455170163107428L;

    public static <T extends Nameable> Comparator<T> ignoreCase() {
        return new NameSorter<T>(true);
    }

    public static <N extends Nameable> Ordering<N> naturalOrdering() {
        return Ordering.from(new NameSorter<N>(false));
    }

    private final Comparator<String> order;

    public NameSorter(boolean ignoreCase) {
        order = ignoreCase ?
            String.CASE_INSENSITIVE_ORDER : KongaStringUtils.NATURAL_ORDER;
    }

    @Override
    public int compare(T a, T b) {
        return order.compare(getName(a), getName(b));
    }

    /**
     * A null name is compared as the empty string, so the chosen comparator never receives null
     * and unnamed objects sort together with empty names.
     */
    private static String getName(Nameable nameable) {
        String name = nameable.getName();
        return name != null ? name : "";
    }
}
