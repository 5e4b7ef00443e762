/*
 * Lays components into a two-column panel, pairing consecutive add calls into rows and letting
 * addRow take a whole row. A lone component waits in last until its partner arrives, and a pending
 * one is flushed with an empty right cell before a full row or when the panel goes into its
 * parent.
 */
package org.alrania.integration.client.ui.interchange.location.db;

import java.awt.Component;
import java.awt.Container;

import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.TwoColumnPanel;

final class DatabaseLocationPanelLayout {

	private final TwoColumnPanel panel;
	/**
	 * Left-column component still waiting for a partner; null when no row is open.
	 */
	private Component last;

	DatabaseLocationPanelLayout() {
		panel = new TwoColumnPanel().withRightFill(
				TwoColumnPanel.HORIZONTAL).withAnchor(
						TwoColumnPanel.SOUTHWEST);
	}

	/**
	 * For example, add(a) then addRow(b) gives rows (a, empty) and b.
	 */
	void addRow(Component component) {
		newRow();
		panel.addRow(component);
	}

	private void newRow() {
		if (last != null) {
			panel.addRow(last, null);
		}
		last = null;
	}

	/**
	 * For example, add(a), add(b), add(c) and then addToParent give rows (a, b) and (c, empty).
	 */
	void add(Component component) {
		if (last == null) {
			last = component;
		} else {
			panel.addRow(last, component);
			last = null;
		}
	}

	void addToParent(InputPanel parent) {
		if (last != null) {
			panel.addRow(last, null);
		}
		parent.wrap(panel);
	}

	void addToParent(Container parent, Object constraints) {
		if (last != null) {
			panel.addRow(last, null);
		}
		panel.addToParent(parent, constraints);
	}
}
