/*
 * Builds TextUndoRedoControllers for a container, a single text component, or an array with
 * explicit maps. It applies the factory's current undo and redo action decorators to each new
 * controller before returning it. The decorators start as the shared UndoActionDecorator and
 * RedoActionDecorator instances. They can be replaced through the setters, and only controllers
 * built afterwards see the change.
 */
package org.alrania.ui.widget.text.undo;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

import org.alrania.ui.action.ActionDecorator;
import org.alrania.ui.undo.RedoActionDecorator;
import org.alrania.ui.undo.UndoActionDecorator;
import org.alrania.ui.undo.UndoRedoController;

public class TextUndoRedoControllerFactory
{
	private ActionDecorator undoDecorator = UndoActionDecorator.INSTANCE;
	private ActionDecorator redoDecorator = RedoActionDecorator.INSTANCE;

	public UndoRedoController newController(JComponent c)
	{
		TextUndoRedoController controller = new TextUndoRedoController(c);
		customizeController(controller);
		return controller;
	}

	public UndoRedoController newController(JTextComponent c)
	{
		TextUndoRedoController controller = new TextUndoRedoController(c);
		customizeController(controller);
		return controller;
	}

	public UndoRedoController newController(JTextComponent[] c, InputMap im, ActionMap am)
	{
		TextUndoRedoController controller = new TextUndoRedoController(c, im, am);
		customizeController(controller);
		return controller;
	}

	/**
	 * Null is rejected with a NullPointerException named "undo", so a decorator stays set for
	 * every later controller.
	 */
	public void setUndoActionDecorator(ActionDecorator undo)
	{
		if (undo == null) {
			throw new NullPointerException("undo");
		}
		this.undoDecorator = undo;
	}

	/**
	 * Same rule for redo: null throws, so the previous decorator is never lost.
	 */
	public void setRedoActionDecorator(ActionDecorator redo)
	{
		if (redo == null) {
			throw new NullPointerException("redo");
		}
		this.redoDecorator = redo;
	}

	/**
	 * Runs on each controller right after construction and before the caller receives it.
	 */
	private void customizeController(TextUndoRedoController controller)
	{
		if (undoDecorator != null) {			
			controller.decorateUndoAction(undoDecorator);
		}
		if (redoDecorator != null) {
			controller.decorateRedoAction(redoDecorator);
		}
	}
}
