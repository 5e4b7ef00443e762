/*
 * Reads a search or replace field's value by wrapping the read in a Supplier given to
 * UiThreadSupplier.call, then returns that call's result.
 */
package org.alrania.integration.client.ui.entity.search;

import com.google.common.base.Supplier;

import org.alrania.ui.UiThreadSupplier;

final class Utils {
    
    public static Object getValue(final PropertySearchField field) {
        return UiThreadSupplier.call(new Supplier<Object>() {
            @Override public Object get() {
                return field.getValue();
            }
        });
    }
    
    public static Object getValue(final ReplaceField field) {
        return UiThreadSupplier.call(new Supplier<Object>() {
            @Override public Object get() {
                return field.getValue();
            }
        });
    }
    
    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private Utils() {
    }
    
}
