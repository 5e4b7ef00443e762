package org.alrania.application.ui.window.editor.service;

import java.awt.Component;
import java.lang.ref.WeakReference;

import org.alrania.application.ui.window.editor.Editor;

/**
 * Draws attention to a tab if a corresponding editor has not been closed and
 * the editor is not the active editor.
 */
abstract class TabNotification
{
	private final EditorServiceUi ui;
	/**
	 * Held weakly so a running notification does not keep a closed editor alive; once it is
	 * collected, isCanceled returns true.
	 */
	private final WeakReference<Editor> editorRef;
	private ComponentNotification worker;

	/**
	 * Notifies the user of the specified editor.
	 * 
	 * @param ui the editor UI corresponding to the editor
	 * @param editor the editor to draw attention to
	 */
	public TabNotification(final EditorServiceUi ui, final Editor editor)
	{
		this.ui = ui;

		editorRef = new WeakReference<Editor>(editor);

		final Component component = getTabComponent(editor);
		// Without a tab component nothing is started, and stop() is then a no-op.
		if (component == null) {
			worker = null;
		}
		else {
			worker = new Worker(component);
			worker.start();
		}
	}

	protected abstract Component getTabComponent(Editor editor);

	/**
	 * Stops the attention-seeking.
	 */
	public final void stop()
	{
		if (worker != null) {
			worker.stop();
			worker = null;
		}
	}

	private final class Worker extends ComponentNotification
	{
		private Worker(Component component)
		{
			super(component);
		}

		@Override
		protected boolean isCanceled()
		{
			final Editor editor = editorRef.get();

			// Cancels when the editor is gone, has become the active editor, or is no longer
			// displayed.
			return editor == null
					|| ui.getActiveEditor() == editor
					|| !ui.isDisplayingEditor(editor);
		}
	}
}
