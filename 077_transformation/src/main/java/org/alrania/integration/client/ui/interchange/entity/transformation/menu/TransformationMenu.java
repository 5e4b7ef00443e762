/*
 * A top-level menu whose contents follow the active editor. A listener on the editor service
 * records the active TransformationPage, or null for any other editor, and enables the menu only
 * while a page is set. The JMenu starts empty. Its items are built from the page's actions each
 * time the popup opens and removed when it closes. Extension and populate calls throw, and dispose
 * unregisters the listener.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.menu;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.alrania.application.ui.action.ApplicationAction;
import org.alrania.application.ui.menu.JMenuFactory;
import org.alrania.application.ui.menu.Menu;
import org.alrania.application.ui.menu.MenuContribution;
import org.alrania.application.ui.menu.MenuDictionary;
import org.alrania.application.ui.menu.MenuExtensionPoint;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.application.ui.window.editor.EditorService;
import org.alrania.application.ui.window.editor.EditorServiceAdapter;
import org.alrania.application.ui.window.editor.EditorServiceEvent;
import org.alrania.integration.client.ui.interchange.component.menu.InterchangeMenuDictionary;
import org.alrania.integration.client.ui.interchange.component.menu.prefs.IncludeTransformationMenuPreference;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.system.Disposable;
import org.alrania.ui.widget.menu.KongaMenuItem;

public final class TransformationMenu implements Menu, Disposable {

    private final EditorService editors;
    private final ActivePageListener editorListener;
    
    private TransformationPage page;
    private JMenu menu;
    
    public TransformationMenu(EditorService editors) {
    	this.editors = editors;
    	this.editorListener = new ActivePageListener();
    	
    	// Stays registered for this object's whole life; without dispose, the service keeps
    	// holding the listener and, through it, this menu.
    	editors.addEditorServiceListener(editorListener);
    }
    
    @Override
    public String getID() {
        return "menu.ic.Transformation";
    }
    
    @Override
    public void dispose() {
    	editors.removeEditorServiceListener(editorListener);
    }
    
    @Override
    public boolean isSupported() {
        // Whether the menu appears at all is decided by the IncludeTransformationMenuPreference
        // setting.
        return IncludeTransformationMenuPreference.get();
    }
    
    @Override
    public JMenu createJMenu(MenuDictionary dictionary) {
    	// Only the most recently created JMenu is kept in the field, and that is the one the
    	// listener enables and populateMenu fills.
    	menu = new JMenuFactory(getID(), dictionary).createEmptyMenu();
        menu.getPopupMenu().addPopupMenuListener(new PopupMenuListener() {
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				populateMenu();
			}
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				// Clearing on close stops the next opening from adding a second copy of every
				// item.
				menu.removeAll();
			}
			public void popupMenuCanceled(PopupMenuEvent e) {
			}
		});
        // Reflects the page already known at creation; later changes arrive through
        // ActivePageListener.
        menu.setEnabled(page != null);
        return menu;
    }
    
    private void populateMenu() {
    	// The menu is disabled without a page, but this guard still keeps populateMenu from
    	// dereferencing a null page if the popup opens anyway.
    	if (page == null) {
    		return;
    	}
    	
    	addActions(
    			"action.ic.tx.LoadSource",
    			"action.ic.tx.TestTransformation",
    			"action.ic.tx.TestOperation"
		);
    	
    	menu.addSeparator();

    	addActions(
    			"action.ic.tx.Search",
    			"action.ic.tx.Migrate",
    			"action.ic.tx.Refresh"
    	);
    	
    	JMenu editMenu = createEditMenu();
    	menu.add(editMenu);
    }
    
    private void addActions(String ... actionIds) {
    	for (String actionId : actionIds) {
        	ApplicationAction action = page.getPageAction(actionId);
        	// Actions the page does not provide are skipped, so even if all three actions of a
        	// group are missing, the separator is still added.
        	if (action != null) {
        		menu.add(new KongaMenuItem(action));
        	}
    	}
    }
    
    private JMenu createEditMenu() {
        return new EditTransformationMenu(page).createJMenu(InterchangeMenuDictionary.DICTIONARY);
    }

    
    @Override
    public void addExtension(MenuExtensionPoint extension_point, MenuContribution contribution) {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public void removeExtension(MenuExtensionPoint extension_point, String id) {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public void removeAllExtensions() {
        throw new UnsupportedOperationException();
    }

	@Override
	public void populate(JMenu menu) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void populate(JPopupMenu popupMenu) {
		throw new UnsupportedOperationException();
	}
	
    private class ActivePageListener extends EditorServiceAdapter {

		@Override
		public void activeEditorChanged(EditorServiceEvent e) {
			Editor editor = e.getEditor();
			// Any editor that is not a TransformationPage, including null, clears the page.
			page = (editor instanceof TransformationPage) ? (TransformationPage) editor : null;
			// The menu may not exist yet if createJMenu has not been called.
			if (menu != null) {
				menu.setEnabled(page != null);
			}
		}
    	
    }

}
