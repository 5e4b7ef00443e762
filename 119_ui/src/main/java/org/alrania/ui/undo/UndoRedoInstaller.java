/*
 * Creates and tracks one undo-redo controller per Swing component, choosing a factory by component
 * type: text components, combo boxes and check boxes. Other components get no controller.
 * Controllers are held in an identity map, so a component already present is not installed again.
 * dispose releases every controller. Decorators passed in are handed to all three factories.
 */
package org.alrania.ui.undo;

import com.google.common.collect.Maps;

import java.awt.Component;
import java.awt.Container;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.text.JTextComponent;

import org.alrania.system.callback.Acceptor;
import org.alrania.ui.action.ActionDecorator;
import org.alrania.ui.widget.ComponentTraverser;
import org.alrania.ui.widget.combobox.undo.ComboBoxUndoRedoControllerFactory;
import org.alrania.ui.widget.text.undo.TextUndoRedoControllerFactory;
import org.alrania.ui.widget.toggle.ToggleButtonUndoRedoControllerFactory;

public final class UndoRedoInstaller
{
	private final TextUndoRedoControllerFactory textFactory = new TextUndoRedoControllerFactory();
	private final ComboBoxUndoRedoControllerFactory comboFactory = new ComboBoxUndoRedoControllerFactory();
	private final ToggleButtonUndoRedoControllerFactory toggleFactory = new ToggleButtonUndoRedoControllerFactory();

	/**
	 * Identity map: components are matched by reference, not by equals.
	 */
	private final Map<Component, UndoRedoController> installedControllers = Maps.newIdentityHashMap();

	public boolean install(final Component component)
	{
		// A component that is already installed counts as success and keeps its existing
		// controller.
		if(installedControllers.containsKey(component))
			return true;

		UndoRedoController controller = null;

		// Types are checked in this order; a component of none of these types gets no controller,
		// and install returns false.
		if(component instanceof JTextComponent)
			controller = textFactory.newController((JTextComponent)component);
		else if(component instanceof JComboBox)
			controller = comboFactory.newController((JComboBox<?>)component);
		else if(component instanceof JCheckBox)
			controller = toggleFactory.newController((JCheckBox)component);

		if(controller != null)
		{
			installedControllers.put(component, controller);
			return true;
		}

		return false;
	}

	public void installIntoComponentTree(final Container container)
	{
		ComponentTraverser.traverse(
			container,
			new Acceptor<Component>()
			{
				@Override
				public boolean accept(final Component component)
				{
					// Unsupported components are skipped without notice, since install's result is
					// ignored here.
					install(component);
					return true;
				}
			}
		);
	}

	/**
	 * Do not forget to call this when your container is disposed!
	 */
	public void dispose()
	{
		for(final UndoRedoController controller : installedControllers.values())
		{
			controller.dispose();
		}
		// Cleared so that a later install creates a fresh controller instead of reporting a
		// disposed one.
		installedControllers.clear();
	}

	public void decorateUndoAction(final ActionDecorator undoActionDecorator)
	{
		// The same decorator goes to all three factories; controllers already in the map are not
		// touched here.
		textFactory.setUndoActionDecorator(undoActionDecorator);
		comboFactory.setUndoActionDecorator(undoActionDecorator);
		toggleFactory.setUndoActionDecorator(undoActionDecorator);
	}

	public void decorateRedoAction(final ActionDecorator redoActionDecorator)
	{
		textFactory.setRedoActionDecorator(redoActionDecorator);
		comboFactory.setRedoActionDecorator(redoActionDecorator);
		toggleFactory.setRedoActionDecorator(redoActionDecorator);
	}
}
