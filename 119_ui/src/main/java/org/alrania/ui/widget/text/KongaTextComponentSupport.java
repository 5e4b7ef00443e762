/*
 * Attaches shared behaviour to a Swing text component by delegation. It adds a right-click context
 * menu built from the customizer's stock menu plus extra items, optional select-all on focus, and
 * an optional focus border for text fields. It also keeps an associated label whose enabled state
 * follows the component. The constructor wires its listeners at once, and the host widget forwards
 * its calls here. The context menu is rebuilt on every popup trigger, so items added later still
 * appear. asUiProvider caches its first result, so a label set after that call is not reflected.
 */
package org.alrania.ui.widget.text;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

import org.alrania.ui.UiProvider;
import org.alrania.ui.UiProviderAdapter;
import org.alrania.ui.event.MouseActionListener;
import org.alrania.ui.graphics.RectangleUtils;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.text.DocumentUtils;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.ui.widget.popup.KongaPopupMenu;

final class KongaTextComponentSupport {
	private final JTextComponent component;
	private PopupHandler popupHandler;
	/**
	 * Mixes Action and JMenuItem entries in insertion order and is created on the first addition;
	 * null means the stock menu is shown as is.
	 */
	private List<Object> additionalActions;
	private FocusListener selectAllHandler;
	private JLabel label;
	
	/**
	 * Built on the first asUiProvider call and reused afterwards.
	 */
	private UiProvider asUiProvider;

	public KongaTextComponentSupport(JTextComponent component) {
		this.component = component;

		popupHandler = new PopupHandler();
		component.addMouseListener(popupHandler);
		KongaTextComponentCustomizer.registerKeyBindings(component);
		
		// Boolean.getBoolean reads a system property, so the focus border is installed only when
		// that property is "true", ignoring case.
		if (Boolean.getBoolean("HighlightFocusedTextComponent")) {
			installBorderManager();
		}
		
		// Keeps the label's enabled state in step even when setEnabled is called on the component
		// directly.
		component.addPropertyChangeListener("enabled", new EnabledListener());
	}
	
	/**
	 * The cast selects the JTextComponent constructor rather than recursing into this one; word
	 * wrapping is then switched on for the area.
	 */
	public KongaTextComponentSupport(KongaTextArea area) {
		this((JTextComponent)area);

		area.setWrapStyleWord(true);
		area.setLineWrap(true);
	}

	/**
	 * Later calls to addAdditionalAction still record entries, but no handler remains to show
	 * them.
	 */
	public void disableContextMenu() {
		component.removeMouseListener(popupHandler);
		popupHandler = null;
	}

	public void addAdditionalAction(Action additionalAction) {
		addAdditionToContextMenu(additionalAction);
	}

	public void addAdditionalMenuItem(JMenuItem additionalAction) {
		addAdditionToContextMenu(additionalAction);
	}
	
	/**
	 * Maps the row's start offset to a view rectangle and pads it before scrolling; a row outside
	 * the document raises BadLocationException, which is printed, and the view does not move.
	 */
	public void scrollToRow(int row) {
		try {
			int position = DocumentUtils.getRowStart(component.getDocument(), row);
			Rectangle rectangle = component.modelToView(position);
			RectangleUtils.padMe(rectangle,0,10);
			component.scrollRectToVisible(rectangle);
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null text clears the stored label, but the old label keeps its labelFor link to the
	 * component.
	 */
	public void setLabel(String labelText) {
		if (labelText != null) {
			setLabel(KongaLabel.withMnemonic(labelText));
		} else {
			label = null;
		}
	}

	public void setLabel(JLabel aLabel) {
		label = aLabel;
		if (aLabel != null) {
			label.setLabelFor(component);
		}
	}

	public JLabel getLabel() {
		return label;
	}
	
	/**
	 * Touches only the label; the component's own enabled state is left to the caller.
	 */
	public void setEnabled(boolean enabled) {
		if (label != null) {
			label.setEnabled(enabled);
		}
	}

	public UiProvider asUiProvider() {
		if (asUiProvider == null) {
			asUiProvider = createUiProvider();
		}
		return asUiProvider;
	}
	
	/**
	 * Without a label, the bare component is adapted. With one, a layout places the label above
	 * the component.
	 */
	private UiProvider createUiProvider() {
		if (label == null) {
			return new UiProviderAdapter(component);
		}
		BorderLayoutBuilder layout = new BorderLayoutBuilder(0, 2)
		.nonOpaque(); // So that it can inherit background from wherever it's
		// dropped into.
		
		layout.north(label).center(component);
		return layout;
	}

	public void setSelectAllWhenFocused(boolean selectAllWhenFocused) {
		if (selectAllWhenFocused) {
			installSelectAllHandler();
		} else {
			removeSelectAllHandler();
		}
	}

	/**
	 * The guard keeps at most one select-all listener, so repeated true calls don't stack
	 * listeners.
	 */
	private void installSelectAllHandler() {
		if (selectAllHandler != null) {
			return;
		}
		selectAllHandler = new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				component.selectAll();
			}
		};

		component.addFocusListener(selectAllHandler);
	}

	private void removeSelectAllHandler() {
		if (selectAllHandler == null) {
			return;
		}
		component.removeFocusListener(selectAllHandler);
		selectAllHandler = null;
	}
	
	/**
	 * Only JTextField instances get the focus border; other text components are left unchanged.
	 */
	private void installBorderManager() {
		if (component instanceof JTextField) {
			component.addFocusListener(new BorderManager());
		}	
	}
	
	private final class BorderManager implements FocusListener {
		/**
		 * Captured when the manager is created, so a border set on the component later is replaced
		 * by this one on the first focus loss.
		 */
		private final Border normal = component.getBorder();
		private final Border focused = new FocusedTextBorder(component);

		@Override
		public void focusGained(FocusEvent e) {
			component.setBorder(focused);
		}

		@Override
		public void focusLost(FocusEvent e) {
			component.setBorder(normal);
		}
	}
	
	private void addAdditionToContextMenu(Object action) {
		if (additionalActions == null) {
			additionalActions = new ArrayList<Object>();
		}
		additionalActions.add(action);
	}

	private KongaPopupMenu getContextMenu() {
		return addAdditionalActionsToContextMenu(KongaTextComponentCustomizer.getPopupMenu(component));
	}
	
	/**
	 * Puts additions first, then moves the stock items across. Adding a child reparents it, so the
	 * stock menu is emptied; the loop is still sound because getComponents returns an array copy.
	 */
	private KongaPopupMenu addAdditionalActionsToContextMenu(KongaPopupMenu contextMenu) {
		if (additionalActions == null) {
			return contextMenu;
		}

		KongaPopupMenu newContextMenu = new KongaPopupMenu();
		newContextMenu.addItems(additionalActions);
		for (Component child : contextMenu.getComponents()) {
			newContextMenu.add(child);
		}
		return newContextMenu;
	}
	
	private final class EnabledListener implements PropertyChangeListener {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			if (label != null) {
				label.setEnabled(component.isEnabled());
			}
		}
	}

	private final class PopupHandler extends MouseActionListener {
		@Override
		protected void onPopupTrigger(final MouseEvent e) {
			// Focus is requested first so that selection-based menu actions act on this component.
			component.requestFocusInWindow();
			// Let the focus request settle before activating the context menu.
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					getContextMenu().show(component, e.getX(), e.getY());
				}
			});
		}
	}
}
