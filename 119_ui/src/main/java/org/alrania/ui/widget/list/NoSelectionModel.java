/*
 * A Swing list selection model where setting or adding an interval ends in clearSelection and the
 * lead and anchor setters do nothing, so no click or key press leaves a row selected.
 */
package org.alrania.ui.widget.list;

import javax.swing.DefaultListSelectionModel;

/**
 * A selection model that never selects anything, for lists and tables whose rows are only shown.
 */
public class NoSelectionModel extends DefaultListSelectionModel {

    @Override
    public void setSelectionInterval(int index0, int index1) {
        super.clearSelection();
    }

    @Override
    public void addSelectionInterval(int index0, int index1) {
        super.clearSelection();
    }

    @Override
    public void setLeadSelectionIndex(int leadIndex) {
    }

    @Override
    public void setAnchorSelectionIndex(int anchorIndex) {
    }
}
