/*
 * Base for table styles whose subclasses pass a row height factor, header padding and a header
 * font size step. The constructor sets horizontal grid lines and alternating row colours. makeOver
 * then sets the header renderer, row height and grid colour on the table before running the
 * superclass makeOver.
 */
package org.alrania.application.ui.look;

import java.awt.Color;
import java.awt.Insets;

import javax.swing.JTable;

import org.alrania.ui.style.AbstractTableStyle;
import org.alrania.ui.widget.table.TableGridMode;
import org.alrania.ui.widget.table.renderer.AlternateRowRenderer;

abstract class CrossPlatformBaseTableStyle extends AbstractTableStyle {

	private final double rowHeightFactor;
	private final Insets headerPadding;
	private final float headerFontSizeDelta;

	protected CrossPlatformBaseTableStyle(double rowHeightFactor, Insets headerPadding, float headerFontSizeDelta) {
		this.rowHeightFactor = rowHeightFactor;
		this.headerPadding = headerPadding;
		this.headerFontSizeDelta = headerFontSizeDelta;
		// Horizontal grid lines are only the default. A caller can override them with setGridMode
		// before makeOver, as the log level table does.
		setGridMode(TableGridMode.HORIZONTAL);
		addRendererPreparer(new AlternateRowRenderer(new Color[]{Color.WHITE, new Color(0xFAFEFF)}));
	}

	@Override
	public void makeOver(JTable table) {
		setHeaderRenderer(table, headerPadding, headerFontSizeDelta);
		setRowHeight(table, rowHeightFactor);
		setGridColor(table, new Color(0xB9D3EE));
		super.makeOver(table);
	}
}
