/*
 * Checks how SelectionSourceConverter converts items between a wrapped MutableSelectionSource and
 * its callers. setSelection passes each item through toSelection before handing it down, and
 * getSelection passes the wrapped items through fromSelection. Setting null notifies listeners
 * with Selection.EMPTY. Two stubs stand in for the wrapped source: an anonymous one that always
 * reports EMPTY and ignores changes, and HeldSource, which stores what it is given.
 */
package org.alrania.ui.selection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Arrays;

import com.google.common.collect.Lists;
import org.junit.Test;

public class SelectionSourceConverterTest {

    /**
     * Written only by the listener in the first test. It stays null unless a notification arrives,
     * so the identity check then fails.
     */
    private Selection notified;

    @Test
    public void clearingTheSelectionNotifiesTheEmptySelection() {
        MutableSelectionSource wrappee = new MutableSelectionSource() {
            @Override
            public Selection getSelection() {
                return Selection.EMPTY;
            }

            @Override
            public void setSelection(Selection selection) {
            }

            @Override
            public void addSelectionListener(SelectionListener listener) {
            }

            @Override
            public void removeSelectionListener(SelectionListener listener) {
            }
        };
        SelectionSourceConverter converter = new SelectionSourceConverter(wrappee, SelectionConverter.TRIVIAL);
        converter.addSelectionListener(new SelectionListener() {
            @Override
            public void selectionChanged(SelectionChangedEvent event) {
                notified = event.getSelection();
            }
        });

        converter.setSelection(null);
        // Null counts as clearing: listeners receive the Selection.EMPTY instance itself, which
        // assertSame checks by identity.
        assertSame(Selection.EMPTY, notified);
    }

    @Test
    public void settingASimpleSelectionConvertsItsItems() {
        HeldSource wrappee = new HeldSource(Selection.EMPTY);
        new SelectionSourceConverter(wrappee, PREFIXING).setSelection(new SimpleSelection("a"));
        // The wrapped source holds "to a", so toSelection was applied on the way down.
        assertEquals(Arrays.asList("to a"), Lists.newArrayList(wrappee.held.items()));
    }

    @Test
    public void aSimpleWrappeeSelectionIsExposedConverted() {
        SelectionSourceConverter converter = new SelectionSourceConverter(new HeldSource(new SimpleSelection("a")), PREFIXING);
        // Reading converts the other way: the held "a" comes back as "from a".
        assertEquals(Arrays.asList("from a"), Lists.newArrayList(converter.getSelection().items()));
    }

    /**
     * Prefixes each item so the direction of conversion shows in the result: "a" is stored as "to
     * a" and read as "from a".
     */
    private static final SelectionConverter PREFIXING = new SelectionConverter() {
        @Override
        public Object fromSelection(Object selection) {
            return "from " + selection;
        }

        @Override
        public Object toSelection(Object object) {
            return "to " + object;
        }
    };

    /**
     * Keeps the last selection set on it and ignores listeners, so a test can read back exactly
     * what the converter passed down.
     */
    private static class HeldSource implements MutableSelectionSource {
        private Selection held;

        HeldSource(Selection held) {
            this.held = held;
        }

        @Override
        public Selection getSelection() {
            return held;
        }

        @Override
        public void setSelection(Selection selection) {
            held = selection;
        }

        @Override
        public void addSelectionListener(SelectionListener listener) {
        }

        @Override
        public void removeSelectionListener(SelectionListener listener) {
        }
    }
}
