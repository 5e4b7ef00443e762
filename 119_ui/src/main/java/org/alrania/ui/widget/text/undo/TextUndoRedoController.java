/*
 * Groups the text components in one container, or in a given array, into a single undo/redo
 * history held by an UndoRedoControllerBase. Each text component gets its own
 * UndoableTextEditSender, which is added to the delegate as an edit source. The undo and redo key
 * bindings go either on the container or on a caller-supplied input map and action map. Before an
 * undo or redo request, the two filters make the shared UndoableEditTimer send its pending grouped
 * edit at once, so recent typing is part of the history first. Every public method other than the
 * constructors forwards to the delegate.
 */
package org.alrania.ui.widget.text.undo;

import java.awt.Component;
import java.awt.Container;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

import org.alrania.ui.action.ActionContainer;
import org.alrania.ui.action.ActionDecorator;
import org.alrania.ui.undo.RedoRequestFilter;
import org.alrania.ui.undo.UndoRedoController;
import org.alrania.ui.undo.UndoRedoControllerBase;
import org.alrania.ui.undo.UndoRequestFilter;

public final class TextUndoRedoController
		implements UndoRedoController
{
	/**
	 * Created by init, which each constructor runs before install, because install and all
	 * forwarding methods use it.
	 */
	private UndoRedoControllerBase delegate;

	/**
	 * Installs the undo/redo key bindings on the given component and registers
	 * every text component found among its descendants.
	 * 
	 * @param component the container whose text descendants will be 'listened to'.
	 */
	public TextUndoRedoController(JComponent component)
	{
		init();
		install(component);
	}

	public TextUndoRedoController(JTextComponent c)
	{
		// Wraps the one component in an array and binds keys in that component's own input and
		// action maps.
		this(new JTextComponent[] {c}, c.getInputMap(), c.getActionMap());
	}

	public TextUndoRedoController(JTextComponent[] c, InputMap im, ActionMap am)
	{
		init();
		install(c, im, am);
	}

	private void init()
	{
		delegate = new UndoRedoControllerBase();

		// Sends any edit the timer is still holding back before undo, so the latest burst of
		// typing is undone as one step. The filter returns true on every call.
		delegate.addUndoRequestFilter(new UndoRequestFilter() {
			@Override
			public boolean preUndo()
			{
				final UndoableEditTimer timer = UndoableEditTimer.getTimer();
				timer.sendNow();
				return true;
			}
		});

		// Same flush for redo, so a pending group is recorded before the history moves forward.
		delegate.addRedoRequestFilter(new RedoRequestFilter() {
			@Override
			public boolean preRedo()
			{
				final UndoableEditTimer timer = UndoableEditTimer.getTimer();
				timer.sendNow();
				return true;
			}
		});
	}

	private void install(JComponent jc)
	{
		// Under Swing's WHEN_ANCESTOR_OF_FOCUSED_COMPONENT condition, bindings apply while focus
		// is anywhere inside jc, not only on jc itself.
		delegate.installKeyBindings(jc, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		registerTextComponents(jc);
	}

	private void install(JTextComponent[] c, InputMap im, ActionMap am)
	{
		delegate.installKeyBindings(im, am);
		registerTextComponents(c);
	}

	@Override
	public boolean canRedo()
	{
		return delegate.canRedo();
	}

	@Override
	public boolean canUndo()
	{
		return delegate.canUndo();
	}

	@Override
	public void dispose()
	{
		delegate.dispose();
	}

	@Override
	public void redo()
	{
		delegate.redo();
	}

	@Override
	public void undo()
	{
		delegate.undo();
	}

	@Override
	public void alwaysConsumeKeyboardTriggers()
	{
		delegate.alwaysConsumeKeyboardTriggers();
	}

	@Override
	public Action getRedoAction()
	{
		return delegate.getRedoAction();
	}

	@Override
	public Action getUndoAction()
	{
		return delegate.getUndoAction();
	}

	public void addTo(ActionContainer container)
	{
		delegate.addTo(container);
	}

	public void removeFrom(ActionContainer container)
	{
		delegate.removeFrom(container);
	}

	public void decorateUndoAction(ActionDecorator decorator)
	{
		delegate.decorateUndoAction(decorator);
	}

	public void decorateRedoAction(ActionDecorator decorator)
	{
		delegate.decorateRedoAction(decorator);
	}

	/**
	 * Searches the tree depth-first. A JTextComponent is registered and its own children are not
	 * searched. Any other Container is searched recursively. Components that are not Containers
	 * are skipped.
	 */
	private void registerTextComponents(Container c)
	{
		// TODO other text components/containers?
		for (Component comp : c.getComponents()) {
			if (comp instanceof JTextComponent) {
				registerTextComponent((JTextComponent) comp);
			}
			else if (comp instanceof Container) {
				registerTextComponents((Container) comp);
			}
		}
	}

	private void registerTextComponents(JTextComponent[] c)
	{
		for (JTextComponent tc : c) {
			registerTextComponent(tc);
		}
	}

	private void registerTextComponent(JTextComponent c)
	{
		// The sender's constructor attaches its focus listener and document listener at once, so
		// edits are picked up from this point on.
		final UndoableTextEditSender sender = new UndoableTextEditSender(c);
		delegate.addEditSender(sender);
	}
}
