/*
 * Static helpers for moving keyboard focus: mouse-driven focus for components that normally cannot
 * take it, deferred requests through DelayedJob, arrow-key traversal, and a two-way link between a
 * toggle button and a Focusable.
 */
package org.alrania.ui.util.focus;

import com.google.common.collect.Sets;

import java.awt.AWTKeyStroke;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.alrania.system.Disposable;
import org.alrania.ui.DelayedJob;
import org.alrania.ui.UiProvider;
import org.alrania.ui.util.KeyUtils;

/**
 * Utility routines for controls focus.
 */
public final class FocusUtils {
	
	/**
	 * Allows clicking on components that can't normally get a keyboard focus, such as labels,
	 * panels, and images.
	 * 
	 * @param component Component that needs to support mouse triggered focus
	 */
	public static void makeComponentMouseFocusable(final Component component) {
		component.setFocusable(true);
		
		component.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				component.requestFocus();
			}
		});
	}
	
	public static void changeFocusAcrossWindows(Component target, int delay) {
		// The window is looked up now, before the delay. It is null when the target has no window
		// ancestor, and then only the component request is made.
		final Window window = SwingUtilities.getWindowAncestor(target);
		
		DelayedJob.createAndSchedule(delay, new Runnable() {
			@Override
			public void run() {
				if (window != null) {
					window.toFront();
					window.requestFocus(); 
				}
				
				// The component request is deferred a further 150, so it comes after the window's
				// own focus request.
				requestFocusLater(target, 150);
			}
		});
	}
	
	public static void requestFocusLater(final Component component, int delay) {
		DelayedJob.createAndSchedule(delay, new Runnable() {
			@Override
			public void run() {
				component.requestFocusInWindow();
			}
		});
	}
	
	public static void requestFocusLater(final UiProvider ui, int delay) {
		DelayedJob.createAndSchedule(delay, new Runnable() {
			@Override
			public void run() {
				ui.requestFocus();
			}
		});
	}

	public static void installArrowDownAndUpAsFocusTraversalKeys(JComponent component) {
		// AWT returns the current keys as an unmodifiable set, so they are copied first. Down is
		// added to the copy, which means Tab and the other existing keys keep working; Up is
		// handled the same way below.
		Set<AWTKeyStroke> downKeys = Sets.newHashSet(component.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
		downKeys.add(KeyUtils.DOWN);
		component.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, downKeys);
		
		Set<AWTKeyStroke> upKeys = Sets.newHashSet(component.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));
		upKeys.add(KeyUtils.UP);
		component.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, upKeys);
	}
	
	/**
	 * Links both ways: focus gained by ui selects button, and an action on button focuses ui. With
	 * a MuteFocusable the first direction never fires, because it drops listeners. The returned
	 * Disposable removes both listeners.
	 */
	public static <T extends Focusable> Disposable bindChoiceComponents(final JToggleButton button, final T ui) {
		final FocusAdapter focusListener = new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				button.setSelected(true);		
			}
		};
		
		ui.addFocusListener(focusListener);
		
		final ActionListener actionListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ui.requestFocus();
			}
		};
		
		button.addActionListener(actionListener);
		
		return new Disposable() {
			@Override
			public void dispose() {
				ui.removeFocusListener(focusListener);
				button.removeActionListener(actionListener);
			}
		};
	}
	
	private FocusUtils() {
	}
}
