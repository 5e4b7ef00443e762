/*
 * Saves string key/value pairs as "Item" children of a Persistor, each holding a "key" string and,
 * when the value is not null, a "value" string. restoreFrom reads every "Item" child back into a
 * new StringKeyValuePairs.
 */
package org.alrania.util;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

import java.util.Set;

import org.alrania.collections.StringKeyValuePairs;
import org.alrania.util.persist.Persistor;

public final class StringKeyValuePairsPersistor {

    private static final String ITEM = "Item";
    private static final String KEY = "key";
    private static final String VALUE = "value";

    public static void save(final StringKeyValuePairs pairs, final Persistor persistor) {
        // The always-true predicate makes this overload save every key.
        save(pairs, persistor, Predicates.<String> alwaysTrue());
    }

    public static void save(final StringKeyValuePairs pairs, final Persistor persistor,
            final Predicate<String> keyPredicate) {
        for (final String key : (Set<String>) (Set) pairs.getKeys()) {
            // Keys the predicate rejects get no child at all.
            if (!keyPredicate.apply(key)) {
                continue;
            }
            final Persistor item = persistor.createChild(ITEM);
            item.putString(KEY, key);
            final String value = pairs.get(key);
            // A null value produces an item with only a key entry.
            if (value != null) {
                item.putString(VALUE, value);
            }
        }
    }

    public static StringKeyValuePairs restoreFrom(final Persistor persistor) {
        final StringKeyValuePairs pairs = new StringKeyValuePairs();
        for (final Persistor item : persistor.getChildren(ITEM)) {
            // Each child gives one put, in the order getChildren returns them.
            pairs.put(item.getString(KEY), item.getString(VALUE));
        }
        return pairs;
    }

    private StringKeyValuePairsPersistor() {
    }
}
