/*
 * Pops up a list of the service's editors in navigation order and opens the one the user picks.
 * The items are captured once, in the constructor. Ctrl+Tab, Ctrl+Down and Ctrl+Shift+Down move
 * the selection down, and Ctrl+Shift+Tab, Ctrl+Up and Ctrl+Shift+Up move it up. display shows the
 * window and then steps the selection once in the given direction.
 */
package org.alrania.application.ui.window.editor.service;

import java.awt.AWTKeyStroke;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.border.BevelBorder;

import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.application.ui.window.editor.EditorListDecorator;
import org.alrania.application.ui.window.editor.EditorService;
import org.alrania.ui.widget.ListSelectorWindow;
import org.alrania.ui.widget.ListSelectorWindowListener;

public class EditorSelectorList {

	private final EditorService editorSvc;
	private final ListSelectorWindow<EditorListDecorator> window;

	public EditorSelectorList(EditorService editorSvc) {
		this.editorSvc = editorSvc;
		// The window must exist before registerKeyHandlers adds keys to it.
		window = createWindow();
		registerKeyHandlers();
	}

	private ListSelectorWindow<EditorListDecorator> createWindow() {
		EditorListDecorator[] listItems = createListItems();

		ListSelectorWindow<EditorListDecorator> popup = new ListSelectorWindow<EditorListDecorator>(
			listItems);
		popup.setListFactory(ComponentFactories.newKongaListFactory());

		JLabel title = new JLabel(PackageResources.Popup.TITLE);
		title.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
		popup.setCaption(title);

		Listener listener = new Listener();
		popup.addListener(listener);

		return popup;
	}

	private EditorListDecorator[] createListItems() {
		// The editor order at construction time is kept; later changes to the service are not
		// reflected in this list.
		Editor[] editors = editorSvc.getNavigationOrder();
		EditorListDecorator[] decorators = new EditorListDecorator[editors.length];
		for (int i = 0; i < editors.length; ++ i) {
			decorators[i] = new EditorListDecorator(editors[i]);
		}
		return decorators;
	}

	private void registerKeyHandlers() {
		window.addMoveDownKey(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, KeyEvent.CTRL_DOWN_MASK));
		window.addMoveDownKey(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_DOWN, KeyEvent.CTRL_DOWN_MASK));
		window.addMoveDownKey(AWTKeyStroke.getAWTKeyStroke(
			KeyEvent.VK_DOWN, KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK));

		window.addMoveUpKey(
			AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK));
		window.addMoveUpKey(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_UP, KeyEvent.CTRL_DOWN_MASK));
		window.addMoveUpKey(
			AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_UP, KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK));
	}

	public void display(ListSelectorWindow.Direction direction) {
		window.display(direction);
		// Runs after display, so the first highlighted item is already one step away in the
		// requested direction.
		window.updateSelection(direction);
	}

	private class Listener implements ListSelectorWindowListener<EditorListDecorator> {
		
		/**
		 * Only a non-null selection opens an editor; cancel and selection changes do nothing.
		 */
		@Override
		public void done(EditorListDecorator selection) {
			if (selection != null) {
				editorSvc.openEditor(selection.getEditor());
			}
		}

		public void cancelled() {
		}

		@Override
		public void selectionChanged(EditorListDecorator selection) {
		}
	}
}
