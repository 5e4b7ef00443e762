/*
 * Wraps another cell renderer, by default a DefaultListCellRenderer, and shows an item as disabled
 * whenever the subclass's disableFor returns true for its value.
 */
package org.alrania.ui.widget.list;

import com.google.common.base.Preconditions;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public abstract class DisabledListCellRenderer implements ListCellRenderer {

	private final ListCellRenderer adaptee;

	public DisabledListCellRenderer() {
		this(new DefaultListCellRenderer());
	}

	public DisabledListCellRenderer(ListCellRenderer adaptee) {
		this.adaptee = Preconditions.checkNotNull(adaptee);
	}

	@Override
	public Component getListCellRendererComponent(
			JList list,
			Object object,
			int index,
			boolean isSelected,
			boolean cellHasFocus) {

		Component renderer = adaptee.getListCellRendererComponent(
				list, object, index, isSelected, cellHasFocus);
		// Set on every call, not only when disabling, because the adaptee may return one shared
		// component for every cell, which would otherwise keep the previous cell's state.
		renderer.setEnabled(! disableFor(object));
		return renderer;
	}

	protected abstract boolean disableFor(Object value);
}
