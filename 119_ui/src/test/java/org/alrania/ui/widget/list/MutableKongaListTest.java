/*
 * Checks that undoing an add made through a MutableKongaList over a filtered model removes the
 * item from the full model. The filter shows only items containing "a". After adding "ad" and
 * undoing, the full model has three items again, with b and c at positions 1 and 2.
 */
package org.alrania.ui.widget.list;

import static org.junit.Assert.assertEquals;

import javax.swing.JList;
import javax.swing.undo.UndoManager;

import org.junit.Test;

public class MutableKongaListTest {

    @Test
    public void undoingAnAddToAFilteredListRemovesTheAddedItem() {
        KongaListModel full = new KongaListModel("a", "b", "c");
        MutableFilteredListModel filtered = new MutableFilteredListModel(full);
        filtered.setFilter(new ListFilter.ToStringContains("a"));
        MutableKongaList list = new MutableKongaList(new JList(filtered));
        UndoManager undo = new UndoManager();
        list.asChangeSource().addUndoableEditListener(undo);

        list.addItem("ad");
        undo.undo();

        assertEquals(3, full.getSize());
        assertEquals("b", full.getElementAt(1));
        assertEquals("c", full.getElementAt(2));
    }
}
