/*
 * Wraps a stub source in a converter that uses the trivial converter; the stub always reports an
 * empty selection and ignores setting and listeners. Setting null on the converter must notify the
 * converter's own listeners with Selection.EMPTY.
 */
package org.alrania.ui.selection;

import static org.junit.Assert.assertSame;

import org.junit.Test;

public class SelectionSourceConverterTest {

    /**
     * Written by the listener; it stays null if no event arrives, which makes the assertSame fail.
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
        // assertSame requires the EMPTY constant itself, not just some empty selection.
        assertSame(Selection.EMPTY, notified);
    }
}
