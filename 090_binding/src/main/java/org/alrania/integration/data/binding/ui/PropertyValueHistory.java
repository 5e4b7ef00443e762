/*
 * Adapts a cached History of one property's values to the StringValueHistory used for text
 * completion, handing out values sorted without regard to case and forwarding deletions to the
 * history.
 */
package org.alrania.integration.data.binding.ui;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Iterables;

import java.util.Arrays;

import org.alrania.application.ui.widget.TextFieldCompletionSupport;
import org.alrania.integration.client.entity.valuecache.History;
import org.alrania.integration.client.entity.valuecache.ValueCache;
import org.alrania.system.Disposable;
import org.alrania.ui.input.TextInputField;
import org.alrania.ui.text.contentassist.StringValueHistory;

/**
 * Holds values of specific property. Supports removal.
 *
 * @see ValueCache
 */
public final class PropertyValueHistory implements StringValueHistory {
    
    public static StringValueHistory of(ValueCache<?> cache, String property) {
        return of(cache.getValues(property));
    }
    
    public static StringValueHistory of(Optional<? extends History> optionalValues) {
        // An absent history maps to the shared EMPTY instance rather than null, so callers always
        // get something to query.
        final StringValueHistory values;
        if(optionalValues.isPresent())
            values = new PropertyValueHistory(optionalValues.get());
        else
            values = EMPTY;
        return values;
    }
    
    public static Disposable installAutoCompletion(TextInputField textField,
            ValueCache<?> cache, String property) {
        // The returned Disposable is the completion support itself; callers hold it in order to
        // dispose it.
        StringValueHistory values = of(cache, property);
        return new TextFieldCompletionSupport(textField.getInputComponent(), values);
    }
    
    private final History history;
    
    public PropertyValueHistory(History history) {
        this.history = Preconditions.checkNotNull(history, "history");
    }
    
    public String[] values() {
        // Copies into a new array on each call and sorts case-insensitively: values "beta",
        // "Alpha" come back as "Alpha", "beta".
        String[] values = Iterables.toArray(history.getValues(), String.class);
        Arrays.sort(values, String.CASE_INSENSITIVE_ORDER);
        return values;
    }
    
    public boolean delete(String value) {
        return history.delete(value);
    }
}
