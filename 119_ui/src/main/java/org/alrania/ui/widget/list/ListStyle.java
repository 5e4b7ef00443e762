/*
 * Applies a visual style either through a KongaListFactory or directly to an existing JList.
 */
package org.alrania.ui.widget.list;

import javax.swing.JList;

public interface ListStyle {

    void makeOver(KongaListFactory factory);
    
    void makeOver(JList list);
}
