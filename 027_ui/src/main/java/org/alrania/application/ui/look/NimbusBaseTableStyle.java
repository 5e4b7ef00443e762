/*
 * Shared base for the Nimbus table styles. Each subclass fixes a row height factor, and every
 * styled table gets alternating white and pale blue rows with the grid turned off.
 */
package org.alrania.application.ui.look;

import java.awt.Color;

import javax.swing.JTable;

import org.alrania.ui.style.AbstractTableStyle;
import org.alrania.ui.widget.table.TableGridMode;
import org.alrania.ui.widget.table.renderer.AlternateRowRenderer;

abstract class NimbusBaseTableStyle extends AbstractTableStyle {
	private final double rowHeightFactor;
	
	protected NimbusBaseTableStyle(double rowHeightFactor) {
		this.rowHeightFactor = rowHeightFactor;
		addRendererPreparer(new AlternateRowRenderer(new Color[]{Color.WHITE, new Color(250, 254, 255)}));
	}

	@Override
	public void makeOver(final JTable table) {
		// Applies the subclass's row height factor first, then runs the inherited styling.
		setRowHeight(table, rowHeightFactor);
		super.makeOver(table);
	}
	
	/** The grid mode is always forced to NONE, whatever is requested. */
	@Override
	public void setGridMode(TableGridMode mode) {
		super.setGridMode(TableGridMode.NONE);
	}
}
