/*
 * Connects edit senders to a Swing UndoManager and exposes undo and redo as actions that can be
 * bound to keys. Each sender registered through addEditSender feeds edits to the manager through
 * one shared internal listener. That listener then refreshes the enabled state of both actions.
 * undo and redo ask their request filters in order and act only when every filter allows it.
 * dispose detaches and disposes each sender and removes any key bindings that were installed.
 */
package org.alrania.ui.undo;

import com.google.common.collect.Lists;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoManager;

import org.alrania.ui.action.ActionContainer;
import org.alrania.ui.action.ActionDecorator;
import org.alrania.ui.resources.UiResourceBundle;
import org.alrania.ui.util.KeyBindingInstaller;
import org.alrania.ui.util.KeyUtils;

/**
 * Manages adding/removing undo-redo events.<br>
 * <br>
 * <b>Must be disposed!</b>
 *
 */
public final class UndoRedoControllerBase implements UndoRedoController
{
	private static final String UNDO_ACTION_KEY = "undo";
	private static final String REDO_ACTION_KEY = "redo";

	private final UndoManager manager = new UndoManager();
	private final List<UndoableEditSender> managedComponents = Lists.newArrayList();

	private KeyBindingInstaller keyBindingInstaller;
	private InputMap inputMap;
	private ActionMap actionMap;
	private final Action undoAction = new UndoAction();
	private final Action redoAction = new RedoAction();

	private final List<UndoRequestFilter> undoFilters = Lists.newArrayList();
	private final List<RedoRequestFilter> redoFilters = Lists.newArrayList();

	/**
	 * One listener shared by all senders, so dispose can remove it from each; refreshing after
	 * every edit enables undo as soon as there is something to undo.
	 */
	private final UndoableEditListener internalEditListener = new UndoableEditListener()
	{
		@Override
		public void undoableEditHappened(final UndoableEditEvent e)
		{
			manager.undoableEditHappened(e);
			updateActions();
		}
	};

	private boolean alwaysConsumeKeyboardTriggers;

	public UndoRedoControllerBase()
	{
		// The decorators set names and accelerators first; the update that follows disables both
		// actions because the new manager holds no edits.
		decorateUndoAction(UndoActionDecorator.INSTANCE);
		decorateRedoAction(RedoActionDecorator.INSTANCE);
		updateActions();
	}

	@Override
	public boolean canRedo()
	{
		return manager.canRedo();
	}

	@Override
	public boolean canUndo()
	{
		return manager.canUndo();
	}

	@Override
	public void dispose()
	{
		for(final UndoableEditSender c : managedComponents)
		{
			c.removeUndoableEditListener(internalEditListener);
			c.dispose();
		}

		// These maps come only from the InputMap/ActionMap overload; bindings made through the
		// component overload are removed by the installer below.
		if(inputMap != null)
		{
			inputMap.remove(KeyUtils.UNDO);
			inputMap.remove(KeyUtils.REDO);
		}

		if(actionMap != null)
		{
			actionMap.remove(UNDO_ACTION_KEY);
			actionMap.remove(REDO_ACTION_KEY);
		}

		if(keyBindingInstaller != null)
		{
			keyBindingInstaller.remove();
		}

		undoFilters.clear();
		redoFilters.clear();
	}

	@Override
	public void redo()
	{
		// The first filter that returns false cancels the redo, later filters are not asked, and
		// updateActions is skipped.
		for(final RedoRequestFilter filter : redoFilters)
		{
			if(!filter.preRedo())
				return;
		}

		// Guarded so that a redo with nothing to redo, possible while actions stay enabled, does
		// nothing rather than throw.
		if(manager.canRedo())
			manager.redo();
		updateActions();
	}

	@Override
	public void undo()
	{
		for(final UndoRequestFilter filter : undoFilters)
		{
			if(!filter.preUndo())
				return;
		}

		if(manager.canUndo())
			manager.undo();
		updateActions();
	}

	public void addTo(final ActionContainer actionContainer)
	{
		actionContainer.add(undoAction);
		actionContainer.add(redoAction);
	}

	public void removeFrom(final ActionContainer actionContainer)
	{
		actionContainer.remove(undoAction);
		actionContainer.remove(redoAction);
	}

	public void decorateUndoAction(final ActionDecorator decorator)
	{
		decorator.decorate(undoAction);
	}

	public void decorateRedoAction(final ActionDecorator decorator)
	{
		decorator.decorate(redoAction);
	}

	public void addEditSender(final UndoableEditSender editSender)
	{
		editSender.addUndoableEditListener(internalEditListener);
		managedComponents.add(editSender);
	}

	@Override
	public Action getUndoAction()
	{
		return undoAction;
	}

	@Override
	public Action getRedoAction()
	{
		return redoAction;
	}

	@Override
	public void alwaysConsumeKeyboardTriggers()
	{
		// Keeps both actions enabled regardless of the manager, so bound key strokes reach them
		// even with nothing to undo; undo and redo still check the manager first.
		alwaysConsumeKeyboardTriggers = true;
		updateActions();
	}

	public void updateActions()
	{
		// Enabled when there is something to do or when triggers are always consumed.
		undoAction.setEnabled(alwaysConsumeKeyboardTriggers || canUndo());
		redoAction.setEnabled(alwaysConsumeKeyboardTriggers || canRedo());
	}

	public void installKeyBindings(final JComponent component, final int condition)
	{
		// The installer is kept so dispose can remove the bindings it installed.
		this.keyBindingInstaller = new KeyBindingInstaller(component, condition);
		keyBindingInstaller.addBinding(KeyUtils.UNDO, UNDO_ACTION_KEY, undoAction);
		keyBindingInstaller.addBinding(KeyUtils.REDO, REDO_ACTION_KEY, redoAction);
		keyBindingInstaller.install();
	}

	public void installKeyBindings(final InputMap inputMap, final ActionMap actionMap)
	{
		// Bindings are added only when both maps are given, but both maps are stored either way,
		// and dispose clears entries from whichever is non-null.
		if(inputMap != null && actionMap != null)
		{
			inputMap.put(KeyUtils.UNDO, UNDO_ACTION_KEY);
			actionMap.put(UNDO_ACTION_KEY, undoAction);

			inputMap.put(KeyUtils.REDO, REDO_ACTION_KEY);
			actionMap.put(REDO_ACTION_KEY, redoAction);
		}
		this.inputMap = inputMap;
		this.actionMap = actionMap;
	}


	public void addUndoRequestFilter(final UndoRequestFilter filter)
	{
		// Null filters are ignored, so the loops in undo and redo never meet null.
		if(filter != null)
			undoFilters.add(filter);
	}

	public void removeUndoRequestFilter(final UndoRequestFilter filter)
	{
		undoFilters.remove(filter);
	}

	public void addRedoRequestFilter(final RedoRequestFilter filter)
	{
		if(filter != null)
			redoFilters.add(filter);
	}

	public void removeRedoRequestFilter(final RedoRequestFilter filter)
	{
		redoFilters.remove(filter);
	}

	/**
	 * Undo action.<br>
	 * <br>
	 *
	 */
	private final class UndoAction extends AbstractAction
	{
		public UndoAction()
		{
			// The decorator applied in the controller's constructor sets this name again and adds
			// the accelerator.
			super(UiResourceBundle.getString("Undo"));
		}

		@Override
		public void actionPerformed(final ActionEvent e)
		{
			// Runs the filtered undo rather than calling the manager directly.
			undo();
		}
	}

	/**
	 * Redo action.<br>
	 * <br>
	 *
	 */
	private final class RedoAction extends AbstractAction
	{
		public RedoAction()
		{
			super(UiResourceBundle.getString("Redo"));
		}

		@Override
		public void actionPerformed(final ActionEvent e)
		{
			redo();
		}
	}
}
