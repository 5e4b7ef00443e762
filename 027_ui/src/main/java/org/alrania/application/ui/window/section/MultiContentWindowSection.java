/*
 * Window section that holds several pieces of content keyed by id. Docked content is shown through
 * a WindowMultiContentDisplayer, and the active content can be moved into its own dialog and back.
 * idToContent keeps every added content, docked or detached, while DetachedContentManager's
 * dialogs map holds only the detached ones, so lookups and activation check both. Content is added
 * through a BusyWorker job, and each add, removal, detach and reattach is reported to section
 * listeners. A Detach action, enabled only for detachable active content, drives the detach path,
 * and closing is bound on each content view when the section is closeable.
 */
package org.alrania.application.ui.window.section;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.google.common.collect.Maps;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.BusyWorker;
import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.application.ui.window.AddContentCallback;
import org.alrania.application.ui.window.AddContentCallbackAdapter;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.WindowElementState;
import org.alrania.application.ui.window.WindowSectionContent;
import org.alrania.application.ui.window.event.WindowSectionEvent;
import org.alrania.application.ui.window.event.WindowSectionListener;
import org.alrania.lang.exception.NotImplementedYetException;
import org.alrania.ui.action.ActionKeyBinding;
import org.alrania.ui.util.KeyUtils;

public final class MultiContentWindowSection extends AbstractWindowSection {

	private final Map<String, WindowSectionContent> idToContent = Maps.newHashMap();
	private final WindowMultiContentDisplayer contentDisplayer;
	private final DetachedContentManager detachedContent;
	private final boolean closeable;
	private final Action detachAction;

	private WindowSectionContent activeContent;
	
	public MultiContentWindowSection(ApplicationWindow window, boolean closeable, boolean canCloseOthers) {
		super(window);
		
		// Only canCloseOthers == false is accepted; true makes construction fail.
		if (canCloseOthers) {
			throw new NotImplementedYetException("canCloseOthers has not been implemented");
		}
		
		this.closeable = closeable;
		this.detachAction = new DetachAction();
		this.contentDisplayer = new WindowMultiContentDisplayer(this, closeable, detachAction);
		this.detachedContent = new DetachedContentManager();
		
		addWindowSectionListener(new WindowSectionListener.Adapter() {

			@Override
			public void activeContentChanged(WindowSectionEvent event) {
				WindowSectionContent activeContent = event.getContent();
				boolean detachable = activeContent != null && activeContent.isDetachable();
				detachAction.setEnabled(detachable);
			}
		});
	}

	@Override
	public void addContent(final WindowSectionContent content, AddContentCallback callback) {
		// A missing callback is replaced by an empty adapter, so later steps can call it without
		// null checks.
		final AddContentCallback safeCallback = callback != null ? callback : new AddContentCallbackAdapter() {};
		// Duplicates are decided by id. Adding content whose id is already present only activates
		// it and reports it as added, without running the add job again.
		if (idToContent.containsKey(content.getId())) {
			setActiveContent(content);
			safeCallback.contentAdded(this, content);
		} else {
			AddContentJob job = new AddContentJob(content, safeCallback);
			new BusyWorker(getWindow(), job).run();
		}
	}
	
	@Override
	public boolean removeContent(WindowSectionContent content) {
		// Nothing changes unless the id is known and the content agrees to leave the window.
		// Removal also drops any detached dialog entry before the content is marked CLOSED.
		if (idToContent.containsKey(content.getId()) && content.removeFromWindow(false)) {
			idToContent.remove(content.getId());
			contentDisplayer.removeContent(content);
			detachedContent.contentWasClosed(content);
			content.appendState(WindowElementState.CLOSED);
			fireContentRemoved(content);
			return true;
		}
		return false;
	}
	
	@Override
	public boolean containsContent(String contentId) {
		return idToContent.containsKey(contentId) || detachedContent.contains(contentId);
	}
	
	@Override
	public WindowSectionContent getContent(String contentId) {
		WindowSectionContent content = idToContent.get(contentId);
		if (content == null) {
			content = detachedContent.getContent(contentId);
		}
		return content;
	}
	
	@Override
	public WindowSectionContent getActiveContent() {
		return contentDisplayer.getActiveContent();
	}

	@Override
	public void setActiveContent(WindowSectionContent content) {
		if (idToContent.containsKey(content.getId())) {
			// Detached content is activated by opening its dialog, which brings an existing dialog
			// to the front.
			if (detachedContent.contains(content.getId())) {
				detachedContent.setActiveContent(content);
			} else {
				contentDisplayer.setActiveContent(content);
			}
		}
	}
	
	@Override
	public void ensureVisible() {
		// An empty section does not ask to be made visible.
		if (!idToContent.isEmpty()) {
			super.ensureVisible();
		}
	}
	
	@Override
	public void decorate(JComponent sectionView) {
		contentDisplayer.decorate(sectionView);
	}

	void onActiveContentChanged(WindowSectionContent newActiveContent) {
		// Repeated reports of the same content are dropped, so listeners see each change once and
		// the Detach enablement follows only real changes.
		if (activeContent == newActiveContent) {
			return;
		}
		
		activeContent = newActiveContent;
		
		boolean detachable = newActiveContent != null && newActiveContent.isDetachable();
		detachAction.setEnabled(detachable); 
		
		fireActiveContentChanged(newActiveContent);
	}
	
	private void addContentToDisplayer(WindowSectionContent content) {
		JPanel contentView = new JPanel();
		content.decorate(contentView);

		// The Ctrl+Q close binding is installed only for closeable sections. It fires while focus
		// is anywhere inside the content's view.
		if (closeable) {
			ActionKeyBinding.install(new CloseWindowSectionContentAction(this, content), contentView, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		}
		
		contentDisplayer.addContent(content, contentView);
	}
	
	private class AddContentJob implements Runnable {

		private final WindowSectionContent content;
		private final AddContentCallback callback;

		public AddContentJob(WindowSectionContent content, AddContentCallback callback) {
			this.content = content;
			this.callback = callback;
		}

		@Override
		public void run() {
			try {
				// The content joins the window before it is decorated and registered. idToContent
				// receives it only after the displayer and state steps succeed. An exception at
				// any step is logged and passed to callback.failed.
				content.addToWindow(getWindow());
				
				addContentToDisplayer(content);

				content.appendState(WindowElementState.OPEN);
				idToContent.put(content.getId(), content);
				fireContentAdded(content);
				fireEnureVisibleRequested();

				callback.contentAdded(MultiContentWindowSection.this, content);
				
			} catch (Exception e) {
				ErrorLog.attention(MultiContentWindowSection.class, ApplicationResources.STRINGS.getString("InternalError"), e);
				callback.failed(e);
			}
		}
	}

	private class DetachedContentManager {
		
		/**
		 * Keyed by content id, with one dialog for each detached content.
		 */
		private final BiMap<String, DetachedContentDialog> dialogs = HashBiMap.create();
		
		public void detach(final WindowSectionContent content) {
			// The dialog's attach request reattaches this same content.
			final DetachedContentDialog dialog = new DetachedContentDialog(content, new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					reattach(content);
				}
			});
			
			content.appendState(WindowElementState.DETACHED);
			dialogs.put(content.getId(), dialog);
			dialog.open();
		}
		
		public void contentWasClosed(WindowSectionContent content) {
			dialogs.remove(content.getId());
		}
		
		public boolean contains(String contentId) {
			return dialogs.containsKey(contentId);
		}
		
		public WindowSectionContent getContent(String contentId) {
			DetachedContentDialog dialog = dialogs.get(contentId);
			return dialog != null ? dialog.getContent() : null;
		}
		
		public void setActiveContent(WindowSectionContent content) {
			DetachedContentDialog dialog = dialogs.get(content.getId());
			if (dialog != null) {
				dialog.open();
			}
		}

		public void reattach(WindowSectionContent content) {
			// The entry is dropped from dialogs first, so the setActiveContent call below takes
			// the displayer branch instead of reopening the dialog.
			dialogs.remove(content.getId());
			
			addContentToDisplayer(content);

			content.revokeState(WindowElementState.DETACHED);
			fireContentAdded(content);
			fireEnureVisibleRequested();
			
			setActiveContent(content);
		}

	}
	
	private class DetachAction extends AbstractAction {

		public DetachAction() {
			super("Detach");
			putValue(ACCELERATOR_KEY, KeyUtils.F12);
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			WindowSectionContent activeContent = getActiveContent();
			// The check repeats the enablement rule, so a call when no detachable content is
			// active does nothing.
			if (activeContent != null && activeContent.isDetachable()) {
				detachContent(activeContent);
			}
		}
		
		private void detachContent(WindowSectionContent content) {
			// The content stays in idToContent while detached. Only the displayer forgets it, and
			// listeners get a removal event.
			detachedContent.detach(content);
			contentDisplayer.removeContent(content);
			fireContentRemoved(content);
		}
	}
}
