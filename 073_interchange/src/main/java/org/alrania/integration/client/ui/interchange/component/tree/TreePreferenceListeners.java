/*
 * Keeps an OperationNodeContentService's enabled flag in step with the
 * show-operation-contents-in-tree preference. A listener registered at construction forwards each
 * change to the service once one is set. setOpNodeContentService pushes the current value right
 * away, so the service starts in sync, and dispose unregisters the listener.
 */
package org.alrania.integration.client.ui.interchange.component.tree;

import org.alrania.application.prefs.Preference;
import org.alrania.application.prefs.PreferenceListener;
import org.alrania.integration.client.ui.entity.tree.IntegrationEntityTree;
import org.alrania.system.Disposable;
import org.alrania.system.DisposableCollection;

public final class TreePreferenceListeners implements Disposable {

	private final DisposableCollection listeners = new DisposableCollection();
	private OperationNodeContentService opNodeContentService;

	public TreePreferenceListeners(IntegrationEntityTree tree) {
		listeners.add(
			new OpNodeContentsPrefListener());
	}

	@Override
	public void dispose() {
		listeners.dispose();
	}

	void setOpNodeContentService(OperationNodeContentService opNodeContentService) {
		this.opNodeContentService = opNodeContentService;
		opNodeContentService.setEnabled(
			ShowOperationContentsInTreePreference.get());
	}

	private class OpNodeContentsPrefListener implements PreferenceListener<Boolean>, Disposable {

		public OpNodeContentsPrefListener() {
			ShowOperationContentsInTreePreference.INSTANCE.addListener(this);
		}

		@Override public void dispose() {
			ShowOperationContentsInTreePreference.INSTANCE.removeListener(this);
		}

		@Override public void valueChanged(
			Preference<Boolean> preference, Boolean oldValue, Boolean newValue)
		{
			// Changes that arrive before a service is set are dropped, which loses nothing because
			// setOpNodeContentService reads the current preference value itself.
			if (opNodeContentService != null) {
				opNodeContentService.setEnabled(newValue);
			}
		}
	}
}
