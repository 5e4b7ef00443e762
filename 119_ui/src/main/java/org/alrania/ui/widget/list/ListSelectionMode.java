/*
 * Selection policies for a JList, each applied through its own applyTo. NONE replaces the list's
 * selection model with a NoSelectionModel. The other three set the matching ListSelectionModel
 * mode on whatever selection model the list already has.
 */
package org.alrania.ui.widget.list;

import javax.swing.JList;
import javax.swing.ListSelectionModel;

public enum ListSelectionMode {
    
    NONE {
        @Override public void applyTo(JList list) {
            list.setSelectionModel(new NoSelectionModel());
        }
    },
    SINGLE_SELECTION {
        @Override public void applyTo(JList list) {
            list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        }
    },
    SINGLE_INTERVAL_SELECTION {
        @Override public void applyTo(JList list) {
            list.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        }
    },
    MULTIPLE_INTERVAL_SELECTION {
        @Override public void applyTo(JList list) {
            list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        }
    };
    
    public abstract void applyTo(JList list);
}
