/*
 * A dropdown action, bound to Ctrl+Shift+F, that asks the viewer to show or focus its tree filter
 * field.
 */
package org.alrania.integration.client.ui.interchange.component.tree;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;

import org.alrania.ui.util.KeyUtils;

final class ShowTreeFilterAction extends AbstractAction {

	private final SingleTreeContentViewer viewer;

	public ShowTreeFilterAction(SingleTreeContentViewer viewer) {
		super("Filter");
		this.viewer = viewer;
		putValue(ACCELERATOR_KEY, KeyUtils.getCtrlShiftDown(KeyEvent.VK_F));
		// It stays disabled until the viewer opens a project and creates the filter function it
		// depends on.
		setEnabled(false);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		viewer.giveFocusToFilterField();
	}
}
