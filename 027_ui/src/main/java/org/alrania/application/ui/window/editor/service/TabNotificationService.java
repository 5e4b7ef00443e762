/*
 * Keeps at most one tab notification per editor, keyed by object identity, and ends each one when
 * its editor closes or becomes active. Subclasses decide which editors need no notification and
 * supply the tab component, and they can react through the added and stopped hooks. A single
 * editor-service listener is registered when the first notification is added and removed once the
 * last one stops, so it is attached only while notifications exist.
 */
package org.alrania.application.ui.window.editor.service;

import com.google.common.collect.Maps;

import java.awt.Component;
import java.util.Map;

import org.alrania.application.ui.window.editor.Editor;
import org.alrania.application.ui.window.editor.EditorService;
import org.alrania.application.ui.window.editor.EditorServiceAdapter;
import org.alrania.application.ui.window.editor.EditorServiceEvent;

abstract class TabNotificationService
{
	private final EditorService editorService;
	private final EditorServiceUi editorServiceUi;
	private final Map<Editor, TabNotification> notifications;

	public TabNotificationService(
			final EditorService editorService,
			final EditorServiceUi editorServiceUi)
	{
		this.editorService = editorService;
		this.editorServiceUi = editorServiceUi;

		// Identity map: editors are matched by reference, not by equals.
		notifications = Maps.newIdentityHashMap();
	}

	/**
	 * Adds the specified editor tab to the list of tabs to be notified.
	 * <p>
	 * Drawing of the notification stops if the editor is closed or made the
	 * active editor. Adding an editor tab that is already notified has no effect.
	 * 
	 * @param editor the editor tab to add
	 */
	public final void addNotification(Editor editor)
	{
		if (!notifications.containsKey(editor)
				&& editor != editorService.getActiveEditor()
				&& !noNeedToNotify(editor))
		{
			// Read before the put, so a listener is added only when going from zero notifications
			// to one.
			boolean isFirst = notifications.isEmpty();

			final TabNotification notification = new TabNotification(editorServiceUi, editor)
			{
				@Override
				protected Component getTabComponent(Editor editor)
				{
					// The TabNotification constructor calls this, and it forwards to the
					// subclass's lookup.
					return TabNotificationService.this.getTabComponent(editor);
				}
			};

			notifications.put(editor, notification);

			if (isFirst) {
				editorService.addEditorServiceListener(new NotificationStopper());
			}

			notificationAdded(editor);
		}
	}

	protected abstract boolean noNeedToNotify(Editor editor);

	protected abstract Component getTabComponent(Editor editor);

	protected void notificationAdded(Editor editor)
	{
	}

	protected void notificationStopped(Editor editor)
	{
	}

	private class NotificationStopper extends EditorServiceAdapter
	{
		@Override
		public void editorClosed(EditorServiceEvent event)
		{
			stopNotification(event.getEditor());
		}

		@Override
		public void activeEditorChanged(EditorServiceEvent event)
		{
			stopNotification(event.getEditor());
		}

		private void stopNotification(Editor editor)
		{
			// Editors with no notification give null here and are ignored.
			TabNotification notification = notifications.remove(editor);
			if (notification != null) {
				notification.stop();

				if (notifications.isEmpty()) {
					editorService.removeEditorServiceListener(this);
				}

				notificationStopped(editor);
			}
		}
	}
}
