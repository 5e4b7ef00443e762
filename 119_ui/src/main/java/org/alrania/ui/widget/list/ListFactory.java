/*
 * Creates plain JList instances from nothing, a model, an array or a collection.
 */
package org.alrania.ui.widget.list;

import java.util.Collection;

import javax.swing.JList;
import javax.swing.ListModel;

public interface ListFactory {

    JList newList();

    JList newList(ListModel model);

    JList newList(Object[] listData);

    JList newList(Collection<?> items);
}
