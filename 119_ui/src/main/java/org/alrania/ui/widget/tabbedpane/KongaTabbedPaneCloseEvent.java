/*
 * An event whose source is a tabbed pane and which carries an index, passed to the close handler
 * callbacks.
 */
package org.alrania.ui.widget.tabbedpane;

import java.util.EventObject;

import javax.swing.JTabbedPane;

public class KongaTabbedPaneCloseEvent extends EventObject {

    private final int selectedIndex;


    public KongaTabbedPaneCloseEvent(JTabbedPane tabbedPane, int selectedIndex) {
        super(tabbedPane);
        this.selectedIndex = selectedIndex;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public JTabbedPane getSource() {
        // This cast holds because the only constructor accepts a JTabbedPane as the source.
        return (JTabbedPane) super.getSource();
    }

}
