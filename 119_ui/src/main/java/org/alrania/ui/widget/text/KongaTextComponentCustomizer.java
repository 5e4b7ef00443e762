/*
 * Gives any JTextComponent a context menu with cut, copy, paste, delete and select all, opened
 * either by the mouse popup trigger or by the KeyUtils.CONTEXT_MENU key binding. customize
 * installs both paths. getPopupMenu builds a fresh menu on every opening, so each item's enabled
 * state reflects the current selection, editability and password masking. disablePopup removes
 * only the mouse path. disableTabs is a separate helper that turns Tab and Shift-Tab into focus
 * moves.
 */
package org.alrania.ui.widget.text;

import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.KeyStroke;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;

import org.alrania.ui.event.MouseActionListener;
import org.alrania.ui.resources.UiResourceBundle;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.widget.popup.KongaPopupMenu;

/**
 * Exposes utility methods used for customizing and control of text components.
 */
public final class KongaTextComponentCustomizer {

	/**
	 * Customizes the behavior of a text component: installs a key binding
	 * that opens the context menu, and a mouse listener that shows the
	 * context menu on the popup trigger.
	 * 
	 * @param textComponent Text component to customize.
	 */
	public static void customize(JTextComponent textComponent) {
		registerKeyBindings(textComponent);
		// The handler registers itself as a mouse listener in its constructor, so no reference is
		// kept here. disablePopup later finds it by type.
		new PopupHandler(textComponent);
	}

	/**
	 * Disables the popup menu for a text component.
	 * 
	 * @param textComponent Text component to disable menu for.
	 */
	public static void disablePopup(JTextComponent textComponent) {
		// Removes every PopupHandler, so repeated customize calls are all undone. The key binding
		// from registerKeyBindings is left in place.
		for (MouseListener mouseListener : textComponent.getMouseListeners()) {
			if (mouseListener instanceof PopupHandler) {
				textComponent.removeMouseListener(mouseListener);
			}
		}
	}

	static void registerKeyBindings(JTextComponent textComponent) {
		PopupKeyShortCut.install(textComponent);
	}

	/**
	 * Replacing the component's traversal key sets stops Tab and Shift-Tab from being typed. Each
	 * set holds one keystroke, so other default traversal keys no longer apply to this component.
	 */
	static <T extends JTextComponent> T disableTabs(T textComponent) {
		Set<KeyStroke> forwardKeys = new HashSet<KeyStroke>();
		forwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0));
		textComponent.setFocusTraversalKeys(
				KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardKeys);

		Set<KeyStroke> backwardKeys = new HashSet<KeyStroke>();
		backwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_MASK));
		textComponent.setFocusTraversalKeys(
				KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backwardKeys);

		return textComponent;
	}

	static KongaPopupMenu getPopupMenu(JTextComponent textComponent) {
		boolean hasSelection = textComponent.getSelectionStart() != textComponent.getSelectionEnd();
		boolean enabled = textComponent.isEnabled();
		boolean editable = textComponent.isEditable();
		// A KongaPasswordField counts as a password only while its password is hidden. Any other
		// JPasswordField always counts.
		boolean passwordField = isPasswordField(textComponent);

		KongaPopupMenu popup = new KongaPopupMenu();

		Action cutAction = new DefaultEditorKit.CutAction();
		// While masked, cut and copy are disabled; paste and delete do not check masking.
		cutAction.setEnabled(hasSelection && enabled && editable && !passwordField);
		JMenuItem cutItem = new JMenuItem(cutAction);
		cutItem.setText(UiResourceBundle.getString("Cut"));
		popup.add(cutItem);

		Action copyAction = new DefaultEditorKit.CopyAction();
		copyAction.setEnabled(hasSelection && !passwordField);
		JMenuItem copyItem = new JMenuItem(copyAction);
		copyItem.setText(UiResourceBundle.getString("Copy"));
		popup.add(copyItem);

		Action pasteAction = new DefaultEditorKit.PasteAction();
		pasteAction.setEnabled(enabled && editable);
		JMenuItem pasteItem = new JMenuItem(pasteAction);
		pasteItem.setText(UiResourceBundle.getString("Paste"));
		popup.add(pasteItem);

		Action deleteAction = new DeleteAction(textComponent);
		deleteAction.setEnabled(hasSelection && enabled && editable);
		popup.add(deleteAction);

		popup.addSeparator();

		// This action sets its own enabled state in its constructor, enabling itself only when the
		// document has text.
		Action selectAllAction = new SelectAllAction(textComponent);
		popup.add(selectAllAction);

		return popup;
	}

	private static boolean isPasswordField(JTextComponent textComponent) {
		return (textComponent instanceof KongaPasswordField)
		        ? !((KongaPasswordField) textComponent).isShowPassword()
		        : (textComponent instanceof JPasswordField);
	}

	private static class DeleteAction extends AbstractAction {
	
		private final JTextComponent textComponent;
	
		public DeleteAction(JTextComponent textComponent) {
			super(UiResourceBundle.getString("Delete"));
			this.textComponent = textComponent;
		}
	
		@Override
		public void actionPerformed(ActionEvent e) {
			try {
				int selectionStart = textComponent.getSelectionStart();
				final int length = textComponent.getSelectionEnd() - selectionStart;
				// The removal goes through the document, so an installed DocumentFilter such as
				// IntegerRangeFilter can still refuse it.
				textComponent.getDocument().remove(selectionStart, length);
			}
			catch (BadLocationException ignored) {
				ignored.printStackTrace();
			}
		}
	}

	private static class SelectAllAction extends AbstractAction {
	
		private final JTextComponent textComponent;
	
		public SelectAllAction(JTextComponent textComponent) {
			super(UiResourceBundle.getString("SelectAll"));
			this.textComponent = textComponent;
			setEnabled(textComponent.getDocument().getLength() > 0);
		}
	
		@Override
		public void actionPerformed(ActionEvent e) {
			final int length = textComponent.getDocument().getLength();
			// Setting the caret to 0 and then moving it to the end leaves the mark at the start
			// and the dot at the end, which selects everything.
			textComponent.setCaretPosition(0);
			textComponent.moveCaretPosition(length);
		}
	}

	private static class PopupHandler extends MouseActionListener {
	
		private final JTextComponent textComponent;
	
		public PopupHandler(JTextComponent textComponent) {
			this.textComponent = textComponent;
			this.textComponent.addMouseListener(this);
		}
	
		@Override
		protected void onPopupTrigger(MouseEvent event) {
			// The DefaultEditorKit actions hold no component and act on the focused text
			// component. That is why focus is requested before the menu opens.
			textComponent.requestFocusInWindow();
			KongaPopupMenu popup = getPopupMenu(textComponent);
			popup.show(textComponent, event.getX(), event.getY());
		}
	}

	private static final class PopupKeyShortCut extends AbstractAction {
	
		private final JTextComponent textComponent;
	
		public static void install(JTextComponent textComponent) {
			PopupKeyShortCut keyShortCut = new PopupKeyShortCut(textComponent);
			Object actionKey = "kongatextcomponent.contextmenu";

			// The binding goes into the focused-component input map, so the key works only while
			// this component has focus.
			textComponent.getInputMap().put(KeyUtils.CONTEXT_MENU, actionKey);
			textComponent.getActionMap().put(actionKey, keyShortCut);
		}
	
		private PopupKeyShortCut(JTextComponent textComponent) {
			this.textComponent = textComponent;
		}
	
		@Override
		public void actionPerformed(ActionEvent e) {
			textComponent.requestFocusInWindow();
			KongaPopupMenu popup = getPopupMenu(textComponent);
			// A key press has no pointer position, so the menu opens at a fixed 4,4 offset from
			// the component's top-left.
			popup.show(textComponent, 4, 4);
		}
	}

	private KongaTextComponentCustomizer() {}
}
