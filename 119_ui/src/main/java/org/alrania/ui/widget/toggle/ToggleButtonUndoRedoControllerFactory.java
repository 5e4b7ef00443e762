/*
 * Creates ToggleButtonUndoRedoControllers and decorates each new controller's undo and redo
 * actions with the factory's current decorators. These default to the shared instances and can be
 * replaced only with non-null values through the setters.
 */
package org.alrania.ui.widget.toggle;

import javax.swing.JToggleButton;

import org.alrania.ui.action.ActionDecorator;
import org.alrania.ui.undo.RedoActionDecorator;
import org.alrania.ui.undo.UndoActionDecorator;
import org.alrania.ui.undo.UndoRedoController;

public class ToggleButtonUndoRedoControllerFactory
{
	private ActionDecorator undoDecorator = UndoActionDecorator.INSTANCE;
	private ActionDecorator redoDecorator = RedoActionDecorator.INSTANCE;

	public UndoRedoController newController(JToggleButton c)
	{
		ToggleButtonUndoRedoController controller = new ToggleButtonUndoRedoController(c);
		customizeController(controller);
		return controller;
	}

	public void setUndoActionDecorator(ActionDecorator undo)
	{
		// Throws on null, so the current decorator is kept for later controllers.
		if (undo == null) {
			throw new NullPointerException("undo");
		}
		this.undoDecorator = undo;
	}

	public void setRedoActionDecorator(ActionDecorator redo)
	{
		if (redo == null) {
			throw new NullPointerException("redo");
		}
		this.redoDecorator = redo;
	}

	/**
	 * Works through the UndoRedoController interface alone, decorating the Action objects that the
	 * controller returns.
	 */
	private void customizeController(UndoRedoController controller)
	{
		if (undoDecorator != null) {			
			undoDecorator.decorate(controller.getUndoAction());
		}
		if (redoDecorator != null) {
			redoDecorator.decorate(controller.getRedoAction());
		}
	}
}
