/*
 * Gives one JToggleButton its own undo/redo history. The constructor adds a ToggleButtonEditSender
 * for the button to a new UndoRedoControllerBase and installs the key bindings on the button
 * itself. Every public method forwards to that delegate, including the decorate methods and adding
 * or removing the actions in an ActionContainer.
 */
package org.alrania.ui.widget.toggle;

import com.google.common.base.Preconditions;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JToggleButton;

import org.alrania.ui.action.ActionContainer;
import org.alrania.ui.action.ActionDecorator;
import org.alrania.ui.undo.UndoRedoController;
import org.alrania.ui.undo.UndoRedoControllerBase;

public final class ToggleButtonUndoRedoController
		implements UndoRedoController
{
	private final UndoRedoControllerBase delegate;

	public ToggleButtonUndoRedoController(JToggleButton toggle)
	{
		// Rejects null before the delegate or sender is created.
		Preconditions.checkNotNull(toggle, "toggle");

		delegate = new UndoRedoControllerBase();
		delegate.addEditSender(new ToggleButtonEditSender(toggle));
		// With WHEN_FOCUSED, the bindings apply only while the button itself holds focus.
		delegate.installKeyBindings(toggle, JComponent.WHEN_FOCUSED);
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
	public Action getRedoAction()
	{
		return delegate.getRedoAction();
	}

	@Override
	public Action getUndoAction()
	{
		return delegate.getUndoAction();
	}

	@Override
	public void alwaysConsumeKeyboardTriggers()
	{
		delegate.alwaysConsumeKeyboardTriggers();
	}

	public void decorateRedoAction(ActionDecorator decorator)
	{
		delegate.decorateRedoAction(decorator);
	}

	public void decorateUndoAction(ActionDecorator decorator)
	{
		delegate.decorateUndoAction(decorator);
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

	public void addTo(ActionContainer container)
	{
		delegate.addTo(container);
	}

	public void removeFrom(ActionContainer container)
	{
		delegate.removeFrom(container);
	}
}
