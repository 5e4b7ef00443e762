/*
 * Binds ctrl+alt+T on the tree mapper to a popup that lists the page's test actions, followed by
 * its show-data menu. As with the edit shortcut, install defers the binding to a post-loading job.
 * Each key press builds a new popup from the actions currently registered on the page.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.page;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

import org.alrania.application.ui.action.ApplicationAction;
import org.alrania.application.ui.menu.Menu;
import org.alrania.integration.client.ui.interchange.component.menu.InterchangeMenuDictionary;
import org.alrania.integration.client.ui.interchange.entity.transformation.menu.TransformationShowDataMenu;
import org.alrania.ui.widget.popup.KongaPopupMenu;

final class TestActionsShortcut {
	private final TransformationPage page;
	
	public TestActionsShortcut(TransformationPage page) {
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
		KeyStroke keyStroke = KeyStroke.getKeyStroke("ctrl alt pressed T");
		String actionId = "test";
		AbstractAction editMappingAction = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				showPopup();
			}
		};
		page.getTreeMapper().registerKeyboardShortCut(keyStroke, actionId, editMappingAction);
	}
	
	private void showPopup() {
		JPopupMenu popup = createPopup();
		page.getTreeMapper().showPopupMenu(popup);
	}
	
	private JPopupMenu createPopup() {
		KongaPopupMenu popup = new KongaPopupMenu();
		addTestActions(popup);
		// The separator is added even when no test action was found, in which case it becomes the
		// popup's first item.
		popup.addSeparator();
		addShowDataNodes(popup);
		return popup;
	}
	
	private void addTestActions(KongaPopupMenu popup) {
		// Each id is looked up among the page's registered actions, and an id the page does not
		// have is skipped, so the popup holds from zero to three test actions.
		String[] actionNames = {
			"action.ic.tx.LoadSource",
			"action.ic.tx.TestTransformation",
			"action.ic.tx.TestOperation"
		};
		for (String name : actionNames) {
			ApplicationAction action = page.getPageAction(name);
			if (action != null) {
				popup.add(action);
			}
		}
	}
	
	private void addShowDataNodes(KongaPopupMenu popup) {
		Menu menu = new TransformationShowDataMenu(page);
		// The show-data menu is nested as a submenu, built with the interchange menu dictionary.
		popup.add(menu.createJMenu(InterchangeMenuDictionary.DICTIONARY));
	}
}
