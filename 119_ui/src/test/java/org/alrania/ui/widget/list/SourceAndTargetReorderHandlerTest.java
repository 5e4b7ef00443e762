/*
 * Offers a reorder handler a transfer from its own list with no drop location, and expects it to
 * refuse and leave the three items where they were.
 */
package org.alrania.ui.widget.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.swing.JList;
import javax.swing.TransferHandler.TransferSupport;

import org.junit.Test;

public class SourceAndTargetReorderHandlerTest {

    @Test
    public void pasteIsRefusedAndLeavesTheListAlone() {
        KongaListModel model = new KongaListModel("a", "b", "c");
        JList list = new JList(model);
        // a and b are selected when the transferable is created from the list.
        list.setSelectionInterval(0, 1);
        SourceAndTargetReorderHandler handler = new SourceAndTargetReorderHandler(new SourceAndTargetList());

        // A keyboard paste imports without a drop location.
        assertFalse(handler.importData(new TransferSupport(list, handler.createTransferable(list))));
        assertEquals(3, model.getSize());
        assertEquals("a", model.getElementAt(0));
    }
}
