package org.alrania.application.ui.wizard;

import com.google.common.collect.Iterables;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.Window;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.util.focus.StaticFocusTraversalPolicy;
import org.alrania.ui.widget.ComponentPredicates;
import org.alrania.ui.widget.button.KongaButton;

/**
 * Shared UI for wizard navigation buttons.
 */
final class NavigationButtons implements UiProvider {

	/**
	 * Insertion order keeps the buttons in constructor order, which fixes layout, focus order and
	 * first/last enabled lookup. Buttons are keyed by their action, so two buttons with the same
	 * action keep only the later one.
	 */
	private final Map<Action, JButton> buttonMap = new LinkedHashMap<Action, JButton>();
	private JButton						defaultButton;

	public NavigationButtons(final Action next, final Action previous, final Action finish, final Action cancel) {
		this(createButton(next), createButton(previous), createButton(finish), createButton(cancel));
	}

	public NavigationButtons(final JButton... buttons) {
		for (final JButton b : buttons) {
			buttonMap.put(b.getAction(), b);
		}
	}

	/**
	 * Indicates whether the given component is one of the navigation
	 * buttons.
	 *
	 * @param component		the component to check
	 *
	 * @return <code>true</code> if the component is a navigation button; else
	 * <code>false</code>
	 */
	public boolean contains(final Component component) {
		return buttonMap.values().contains(component);
	}

	/**
	 * Gets the first enabled navigation button from the left.
	 *
	 * @return the button if there is an enabled button; otherwise
	 * <code>null</code>
	 */
	public JButton getFirstEnabledButton() {
		return Iterables.getFirst(enabledButtons(), null);
	}

	private Iterable<JButton> enabledButtons() {
		return Iterables.filter(buttonMap.values(), ComponentPredicates.ENABLED);
	}

	/**
	 * Gets the last enabled navigation button from the left.
	 *
	 * @return the button if there is an enabled button; otherwise
	 * <code>null</code>
	 */
	public JButton getLastEnabledButton() {
		return Iterables.getLast(enabledButtons(), null);
	}

	public void setDefaultAction(final Action button) {
		// An action with no button clears the default button instead of failing, unlike
		// setDefaultButton.
		defaultButton = buttonMap.get(button);
	}

	public void setDefaultButton(final JButton button) {
		boolean found = false;
		for (final JButton f : buttonMap.values()) {
			// Buttons are compared by identity, not by equals.
			if (f == button) {
				found = true;
				break;
			}
		}

		if (!found) {
			throw new IllegalArgumentException("Unknown default button");
		}

		defaultButton = button;
	}

	public void addToParent(final Container parent, final Object constraints) {
		parent.add(doLayout(), constraints);
	}

	private JComponent doLayout() {
		final Collection<? extends JComponent> buttons = buttonMap.values();
		// Each call builds a new container from the same buttons. A Swing component has only one
		// parent, so the buttons end up in the most recently built layout.
		return Horizontal.grid().of(buttons).withHGap(10).nonOpaque().container();
	}

	@Override
	public void decorate(final UiCanvas canvas) {
		canvas.display(doLayout());
	}

	@Override
	public void requestFocus() {
		if (defaultButton != null) {
			defaultButton.requestFocusInWindow();
		}
	}

	/**
	 * Returns a traversal policy that only includes the navigation buttons.
	 *
	 * @return the focus traversal policy over the navigation buttons
	 */
	public FocusTraversalPolicy getFocusTraversalPolicy() {
		return new StaticFocusTraversalPolicy(buttonMap.values());
	}

	public void applyDefaultButtonToRootContainer() {
		// Root pane changes always run on the event thread.
		UiUtils.runOnEventThread(new Runnable() {
			@Override
			public void run() {
				final JRootPane r = getRootPane();
				if (r != null) {
					r.setDefaultButton(defaultButton);
				}
			}
		});
	}

	public void resetDefaultButtonInRootContainer() {
		UiUtils.runOnEventThread(new Runnable() {
			@Override
			public void run() {
				final JRootPane r = getRootPane();
				if (r != null) {
					r.setDefaultButton(null);
				}
			}
		});
	}

	private JRootPane getRootPane() {
		// The root pane comes from the first button that is inside a window. If no button has been
		// added to a window yet, the result is null and the default button is left unchanged.
		for (final JButton b : buttonMap.values()) {
			final Window w = SwingUtilities.getWindowAncestor(b);
			if (w instanceof RootPaneContainer) {
				return ((RootPaneContainer) w).getRootPane();
			}
		}

		return null;
	}
	
	private static JButton createButton(final Action a) {
		final JButton b = new KongaButton(a);
		// The action's icon is removed, so the buttons show no icon.
		b.setIcon(null);
		b.setOpaque(false);

		return b;
	}
}
