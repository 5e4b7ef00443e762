/*
 * Lays out location input fields on a three-column grid made of a right-anchored label column, a
 * stretching input column and an info column. Each add call starts a new row, so rows appear in
 * call order. Callers fill the grid first and then show it through decorate or attach it with one
 * of the addToParent methods.
 */
package org.alrania.integration.client.ui.interchange.location;

import static org.alrania.ui.layout.GridBagLayoutPanel.Anchor.EAST;
import static org.alrania.ui.layout.GridBagLayoutPanel.Anchor.WEST;
import static org.alrania.ui.layout.GridBagLayoutPanel.Fill.HORIZONTAL;
import static org.alrania.ui.layout.GridBagLayoutPanel.Fill.NONE;

import java.awt.Container;

import javax.swing.JComponent;

import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.input.InputField;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.NColumnPanel;
import org.alrania.ui.widget.panel.InvisiblePanel;

public class DataLocationPanelLayout implements UiProvider {

	private final NColumnPanel panel;

	public DataLocationPanelLayout() {
		panel = new NColumnPanel(3);
		panel.setHGap(5);
		panel.setAnchors(EAST, WEST, WEST);
		// Only the middle column gets a weight of 1, so it alone takes any extra width while
		// labels and info keep their preferred size.
		panel.setWeights(0, 0d, 0d).setWeights(1, 1d, 0d).setWeights(2, 0d, 0d);
		panel.setFills(NONE, HORIZONTAL, HORIZONTAL);
	}

	@Override
	public void decorate(UiCanvas canvas) {
		panel.decorate(canvas);
	}

	@Override
	public void requestFocus() {
		panel.requestFocus();
	}

	public void add(InputField field) {
		add(field, true);
	}

	public void addInMiddle(UiProvider provider) {
		add(null, InvisiblePanel.of(provider), null);
	}

	public void add(InputField field, boolean spanRow) {
		add(field.getLabel(), field.getInputComponent(), spanRow);
	}

	public void add(JComponent label, JComponent input, JComponent info) {
		panel.newRow().addRow(label, input, info);
	}

	public void add(JComponent label, JComponent input, boolean spanRow) {
		if (spanRow) {
			// Spanning stretches the input across both the input and info columns, so the row has
			// no info cell.
			panel.newRow().add(label).add(input, 2);
		} else {
			add(label, input, null);
		}
	}

	public void add(JComponent component, boolean spanRow) {
		// A full-width component covers all three columns; otherwise it takes a single cell at the
		// start of its row.
		int span = spanRow ? 3 : 1;
		panel.newRow().add(component, span);
	}

	public void addToParent(InputPanel parent) {
		parent.wrap(panel);
	}

	public void addToParent(Container parent, Object layoutConstraints) {
		panel.addToParent(parent, layoutConstraints);
	}
}
