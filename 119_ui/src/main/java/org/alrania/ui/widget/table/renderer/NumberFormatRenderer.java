package org.alrania.ui.widget.table.renderer;

import com.google.common.base.Preconditions;

import java.text.NumberFormat;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a cell as a formatted number using a {@code java.text.NumberFormat}.
 */
public final class NumberFormatRenderer extends DefaultTableCellRenderer {

	private final NumberFormat fmt;

	/**
	 * Returns a default renderer for integer data.
	 */
	public static NumberFormatRenderer forInteger() {

		return new NumberFormatRenderer (NumberFormat.getIntegerInstance());
	}

	/**
	 * Creates a renderer that uses the specified formatter.
	 */
	public NumberFormatRenderer (NumberFormat format) {

		this.fmt = Preconditions.checkNotNull (format);

		// TRAILING puts numbers on the right in left-to-right layouts and follows the orientation
		// in right-to-left ones.
		setHorizontalAlignment (SwingConstants.TRAILING);
	}

	@Override
	protected void setValue (Object value) {

		// Only Number values are formatted; strings and null get the default rendering.
		if (value instanceof Number) {
			super.setValue (fmt.format (value));
		}
		else {
			super.setValue (value);
		}
	}
}
