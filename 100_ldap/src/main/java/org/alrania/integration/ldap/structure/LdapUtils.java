/*
 * Static helpers for OID-identified LDAP entities: a display text that falls back to the OID, and
 * an OID-keyed index.
 */
package org.alrania.integration.ldap.structure;

import com.google.common.base.Function;
import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.Map;

import org.alrania.util.name.Nameable;

public final class LdapUtils {

    public static <T extends UniqueLdapEntity & Nameable> String getRepresentation(final T entity) {
        String text = entity.getName();
        // A null or empty name falls back to the OID's string form.
        if (text == null || text.length() == 0) {
            text = entity.getOid().toString();
        }
        return text;
    }

    public static <T extends UniqueLdapEntity> Map<NumericOid, T> toMap(final T[] entities) {
        final Function<T, NumericOid> keyFunction = new Function<T, NumericOid>() {

            @Override
            public NumericOid apply(final T entity) {
                return entity.getOid();
            }
        };
        // Guava's uniqueIndex throws IllegalArgumentException if two entities share an OID. It
        // returns an immutable map in array order.
        return Maps.uniqueIndex(Arrays.asList(entities), keyFunction);
    }

    private LdapUtils() {
    }
}
