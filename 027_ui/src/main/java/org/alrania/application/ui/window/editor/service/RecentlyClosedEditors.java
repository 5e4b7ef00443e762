/*
 * Keeps a newest-first list of history points for editors closed in one editor service, and offers
 * them for reopening through a "Recently Closed" menu and a Ctrl-Shift-T action. An editor service
 * listener adds a point when its editor closes and removes it when an editor with that point
 * opens. After each change it trims the list to the size set in the recently-closed preference.
 * The menu is rebuilt from the list each time it is selected. The same preference enables or
 * disables the menu and cuts the list when it changes, and dispose detaches from the editor
 * service.
 */
package org.alrania.application.ui.window.editor.service;

import com.google.common.collect.Lists;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.event.MenuEvent;

import org.alrania.application.prefs.Preference;
import org.alrania.application.prefs.PreferenceListener;
import org.alrania.application.ui.menu.Menu;
import org.alrania.application.ui.menu.MenuContribution;
import org.alrania.application.ui.menu.MenuExtensionPoint;
import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.editor.EditorHistoryPoint;
import org.alrania.application.ui.window.editor.EditorService;
import org.alrania.application.ui.window.editor.EditorServiceAdapter;
import org.alrania.application.ui.window.editor.EditorServiceEvent;
import org.alrania.application.ui.window.editor.RecentlyClosedEditorsPreference;
import org.alrania.system.Disposable;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.widget.menu.KongaMenu;
import org.alrania.ui.widget.menu.MenuAdapter;
import org.alrania.ui.widget.menu.MenuDisabler;

/**
 * Manages a list of recently closed editors for a specific editor service.
 */
public final class RecentlyClosedEditors implements Disposable
{
	private final EditorService editorService;

	/**
	 * Newest point first: closing adds at the head, and the size limit drops points from the tail.
	 */
	private final LinkedList<EditorHistoryPoint> points;
	private final JMenu menu;

	/**
	 * Held in a field so dispose can unregister the same listener instance that the constructor
	 * added.
	 */
	private final EditorListener editorListener;

	/**
	 * Creates an empty list of recently closed editors.
	 * 
	 * @param editorService the editor service for which to track recently closed editors
	 */
	public RecentlyClosedEditors(final EditorService editorService)
	{
		points = Lists.newLinkedList();
		menu = new KongaMenu("&Recently Closed");
		editorListener = new EditorListener();

		this.editorService = editorService;
		editorService.addEditorServiceListener(editorListener);

		MenuDisabler.ignore(menu);
		menu.addMenuListener(new MenuListenerImpl());

		RecentlyClosedEditorsPreference.INSTANCE.addListener(new PreferenceListenerImpl());

		checkEnabledState();
	}

	private void checkEnabledState()
	{
		// A limit of 0 disables the menu, since no points would be kept.
		menu.setEnabled(RecentlyClosedEditorsPreference.INSTANCE.get() > 0);
	}

	public MenuContribution getMenuContribution()
	{
		final MenuContribution contribution = new MenuContribution("Windows.RecentlyClosed");
		contribution.addItem(menu);
		return contribution;
	}

	/**
	 * Contributes the recently closed list to the Windows menu (menu.Windows).
	 * 
	 * @param window the window
	 */
	public void contributeToWindowsMenu(final ApplicationWindow window)
	{
		final Menu windowsMenu = window.getMenuManager().getMenu("menu.Windows");
		final MenuContribution contribution = getMenuContribution();
		windowsMenu.addExtension(MenuExtensionPoint.EXTENSION_POINT_1, contribution);
	}

	public Action getReOpenLastClosedAction()
	{
		return new ReOpenLastClosedAction();
	}

	public void dispose()
	{
		editorService.removeEditorServiceListener(editorListener);
	}

	/**
	 * Drops and disposes the oldest points until the list fits the preference; with a limit of 3
	 * and five points, the last two are removed, and a limit of 0 empties the list.
	 */
	private void checkSizeLimit()
	{
		final int limit = RecentlyClosedEditorsPreference.INSTANCE.get();

		while (points.size() > limit) {
			points.removeLast().dispose();
		}
	}

	/**
	 * Listens to recently closed and opened editors.
	 */
	private final class EditorListener extends EditorServiceAdapter
	{
		@Override
		public void editorClosed(final EditorServiceEvent event)
		{
			final EditorHistoryPoint point = event.getEditor().getHistoryPoint();
			if (point != null) {
				onEditorClosed(point);
			}
		}

		private void onEditorClosed(final EditorHistoryPoint point)
		{
			// Removing before adding moves a re-closed point to the head instead of listing it
			// twice.
			removePoint(point);
			points.addFirst(point);

			// Disposed points are pruned before the limit check so they do not count toward it.
			removeDisposedPoints();
			checkSizeLimit();
		}

		private void removePoint(final EditorHistoryPoint point)
		{
			// Only the first match is removed; the break right after each removal is what keeps
			// the for-each loop from hitting a ConcurrentModificationException.
			for (EditorHistoryPoint newpoint : points) {
				// a different point with the same id is a duplicate and is disposed

				if (newpoint == point) {
					points.remove(newpoint);
					break;
				}
				else if (newpoint.getId().equals(point.getId())) {
					points.remove(newpoint);
					newpoint.dispose();
					break;
				}
			}
		}

		private void removeDisposedPoints()
		{
			final Iterator<EditorHistoryPoint> it = points.iterator();
			while (it.hasNext()) {
				if (it.next().isDisposed()) {
					// Removal goes through the iterator because removing from the list itself
					// while iterating would fail.
					it.remove();
				}
			}
		}

		@Override
		public void editorOpened(EditorServiceEvent event)
		{
			final EditorHistoryPoint point = event.getEditor().getHistoryPoint();
			if (point != null) {
				onEditorOpened(point);
			}
		}

		private void onEditorOpened(EditorHistoryPoint point)
		{
			// An opened editor's point leaves the list, so editors that are open again are not
			// offered for reopening.
			removePoint(point);
			removeDisposedPoints();
		}
	}

	private final class MenuListenerImpl extends MenuAdapter
	{
		@Override
		public void menuSelected(final MenuEvent e)
		{
			buildMenu();
		}

		private void buildMenu()
		{
			// Rebuilt on every selection so the items match the current list and each point's
			// current availability.
			menu.removeAll();
			addPointMenuItems();
			// Counts items after unavailable points were skipped, so a non-empty list whose points
			// are all unavailable also shows the disabled (none) item.
			if (menu.getItemCount() == 0) {
				addEmptyMenuItem();
			}
		}

		private void addEmptyMenuItem()
		{
			menu.add("(none)").setEnabled(false);
		}

		private void addPointMenuItems()
		{
			boolean top = true;

			for (EditorHistoryPoint point : points) {
				if (!point.isAvailable()) {
					continue;
				}

				final ReOpenAction action = new ReOpenAction(point);

				// mark first item as being reopenable via Ctrl-Shift-T
				if (top) {
					// This is the first available point, the same one ReOpenLastClosedAction
					// restores, so the shortcut shown matches what the key does.
					action.putValue(Action.ACCELERATOR_KEY, KeyUtils.getCtrlShiftDown(KeyEvent.VK_T));
				}

				menu.add(action);
				top = false;
			}
		}
	}

	private final class PreferenceListenerImpl implements PreferenceListener<Integer>
	{
		public void valueChanged(Preference<Integer> preference, Integer oldValue, Integer newValue)
		{
			// Trims first so a lowered limit takes effect at once, then updates the menu's enabled
			// state.
			checkSizeLimit();
			checkEnabledState();
		}
	}

	private final class ReOpenAction extends AbstractAction
	{
		private final EditorHistoryPoint point;

		public ReOpenAction(final EditorHistoryPoint point)
		{
			super(ApplicationResources.MNEMONIC_FACTORY.escape(point.getDisplayString()), point.getIcon());
			this.point = point;
		}

		public void actionPerformed(final ActionEvent e)
		{
			// defer the reopening until the menu has been closed
			EventQueue.invokeLater(new Runnable() {
				public void run()
				{
					point.restore(editorService);
				}
			});
		}
	}

	private final class ReOpenLastClosedAction extends AbstractAction
	{
		public ReOpenLastClosedAction()
		{
			super.putValue(Action.ACCELERATOR_KEY, KeyUtils.getCtrlShiftDown(KeyEvent.VK_T));
		}

		public void actionPerformed(ActionEvent e)
		{
			// Walks newest first and restores only the first available point; unlike ReOpenAction
			// it restores immediately rather than deferring.
			for (EditorHistoryPoint point : points) {
				if (point.isAvailable()) {
					point.restore(editorService);
					break;
				}
			}
		}
	}
}
