/*
 * Binds ctrl+alt+E on the tree mapper to a popup that holds the edit transformation menu. install
 * defers the binding to a post-loading job, so the tree mapper is not touched while the page is
 * still loading. Each key press builds a fresh popup from EditTransformationMenu and has the tree
 * mapper show it.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.page;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

import org.alrania.application.ui.menu.Menu;
import org.alrania.integration.client.ui.interchange.entity.transformation.menu.EditTransformationMenu;

final class EditActionsShortcut {
	private final TransformationPage page;
	
	public EditActionsShortcut(TransformationPage page) {
		this.page = page;
	}
	
	public void install() {
		page.addPostPageLoadingJob(new Runnable() {
			@Override
			public void run() {
				installImpl();
			}
		});
	}
	
	// Should be called from the EDT.
	private void installImpl() {
		KeyStroke keyStroke = KeyStroke.getKeyStroke("ctrl alt pressed E");
		String actionId = "edit";
		AbstractAction editMappingAction = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				showPopup();
			}
		};
		page.getTreeMapper().registerKeyboardShortCut(keyStroke, actionId, editMappingAction);
	}
	
	private void showPopup() {
		// The popup is rebuilt on every key press rather than cached.
		JPopupMenu popup = createPopup();
		page.getTreeMapper().showPopupMenu(popup);
	}
	
	private JPopupMenu createPopup() {
		Menu menu = new EditTransformationMenu(page);
		JPopupMenu popupMenu = new JPopupMenu();
		menu.populate(popupMenu);
		return popupMenu;
	}
}
