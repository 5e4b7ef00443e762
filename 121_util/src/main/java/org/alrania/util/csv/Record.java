/*
 * An immutable list of values copied from the given iterable. append builds a new record instead
 * of changing this one, and toString writes the values as a comma-delimited line.
 */
package org.alrania.util.csv;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

/**
 * One line of a delimited file: its values in column order. Immutable; values may be null.
 */
public final class Record {
    private final List<String> values;

    public Record(Iterable<String> values) {
        // The copy cuts the link to the caller's collection, and the unmodifiable wrapper keeps
        // getValues read-only.
        this.values = Collections.unmodifiableList(Lists.newArrayList(values));
    }

    public static Record of(Iterable<String> values) {
        return new Record(values);
    }

    /**
     * Returns a copy of this record with value added as a last column.
     */
    public Record append(String value) {
        List<String> copy = Lists.newArrayList(values);
        copy.add(value);
        return new Record(copy);
    }

    public List<String> getValues() {
        return values;
    }

    public String getValueAt(int index) {
        // An index outside 0 to size() - 1 throws IndexOutOfBoundsException.
        return values.get(index);
    }

    public int size() {
        return values.size();
    }

    @Override
    public String toString() {
        return CsvUtils.toRecord(values);
    }
}
