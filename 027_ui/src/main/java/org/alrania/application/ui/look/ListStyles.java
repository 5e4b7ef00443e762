/*
 * Builds list styles that wrap a cell renderer with optional padding and then with alternating row
 * colours, using the table grid colour as the separator. The wide, normal and narrow variants
 * differ only in vertical padding: 4, 2 and none. If no renderer is given, a default decorating
 * renderer is used.
 */
package org.alrania.application.ui.look;

import java.awt.Insets;

import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

import org.alrania.ui.util.decorator.DefaultListDecorRenderer;
import org.alrania.ui.widget.list.AlternateRowListRenderer;
import org.alrania.ui.widget.list.KongaListFactory;
import org.alrania.ui.widget.list.ListStyle;
import org.alrania.ui.widget.list.PaddingListRenderer;

public final class ListStyles {

	public static ListStyle wide() {
		return wide(null);
	}

	public static ListStyle wide(ListCellRenderer renderer) {
		return new Blue(renderer, new Insets(4, 0, 4, 0));
	}

	public static ListStyle normal() {
		return normal(null);
	}

	public static ListStyle normal(ListCellRenderer renderer) {
		return new Blue(renderer, new Insets(2, 0, 2, 0));
	}

	public static ListStyle narrow() {
		return narrow(null);
	}

	public static ListStyle narrow(ListCellRenderer renderer) {
		return new Blue(renderer, null);
	}

	private ListStyles() {
	}

	private static final class Blue implements ListStyle {

		private final ListCellRenderer renderer;
		private final Insets padding;

		public Blue(ListCellRenderer renderer, Insets padding) {
			// A null renderer is replaced here, so makeOver(KongaListFactory) always has a
			// renderer to wrap.
			this.renderer = renderer != null? renderer : new DefaultListDecorRenderer();
			this.padding = padding;
		}

		@Override
		public void makeOver(JList list) {
			// The list's own renderer is used first. The style's renderer is used only when the
			// list has none.
			ListCellRenderer renderer = list.getCellRenderer();
			if (renderer == null)
				renderer = this.renderer;
			list.setCellRenderer(createRenderer(renderer, padding));
		}

		@Override
		public void makeOver(KongaListFactory factory) {
			factory.setCellRenderer(createRenderer(renderer, padding));
		}

		private ListCellRenderer createRenderer(ListCellRenderer renderer, Insets padding) {
			ListCellRenderer result = renderer;
			// narrow passes null padding, so its renderer gets no padding layer.
			if (padding != null) {
				result = new PaddingListRenderer(result, padding);
			}
			// AlternateColors.get() gives each renderer its own copy of the colour array.
			final AlternateRowListRenderer alternateRenderer = new AlternateRowListRenderer(result, AlternateColors.get());
			// The separator colour is read from the UI defaults when the renderer is built, so it
			// follows the look and feel installed at that time.
			alternateRenderer.setSeparatorColor(UIManager.getColor("Table.gridColor"));
			return alternateRenderer;
		}
	}
}
