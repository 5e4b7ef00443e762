/*
 * Records a navigation point for one entity's editor page and holds the entity only through a weak
 * reference, so the point alone does not keep it reachable. The id and icon are taken at
 * construction, so they stay readable after the entity is collected. A listener on the
 * current-project service disposes the point when the entity's project closes, and dispose removes
 * that listener. restore brings back the entity's page, reusing an open one or creating one
 * through the factory.
 */
package org.alrania.integration.client.ui.interchange.component.page.entity;

import com.google.common.base.Preconditions;

import java.lang.ref.WeakReference;

import javax.swing.Icon;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.application.ui.window.editor.EditorHistoryPoint;
import org.alrania.application.ui.window.editor.EditorService;
import org.alrania.integration.client.project.CurrentProjectEvent;
import org.alrania.integration.client.project.CurrentProjectService;
import org.alrania.integration.client.project.CurrentProjectServiceListener;
import org.alrania.integration.client.ui.entity.EntityPageLocator;
import org.alrania.integration.client.ui.entity.ProjectPageGroup;
import org.alrania.integration.client.ui.interchange.entity.EntityPageFactory;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.ProjectUtils;
import org.alrania.integration.uidelegate.entity.IconStore;

public class EntityPageHistoryPoint implements EditorHistoryPoint {

	private final CurrentProjectService currentProjectService;
	private final EntityPageLocator pageLocator;
	private final EntityPageFactory pageFactory;
	private final String id;
	/**
	 * Every reader of this reference handles get() returning null once the entity has been
	 * collected.
	 */
	private final WeakReference<IntegrationEntity> entityRef;
	private final Icon icon;
	private final CurrentProjectServiceListener listener;
	/**
	 * Set by dispose, either called directly or from the project-closed listener, and never
	 * cleared.
	 */
	private boolean disposed;

	public EntityPageHistoryPoint(IntegrationEntity entity,
			CurrentProjectService currentProjectService, EntityPageLocator pageLocator,
			EntityPageFactory pageFactory) {

		this.currentProjectService = currentProjectService;
		this.pageLocator = pageLocator;
		this.pageFactory = pageFactory;
		entityRef = new WeakReference<>(entity);
		id = entity.getID().toString();
		icon = IconStore.defaultIcon(entity);
		listener = registerProjectListener(entity);
	}

	@Override
	public String getDisplayString() {
		IntegrationEntity entity = entityRef.get();
		// Falls back to a fixed placeholder once the entity has been collected.
		return entity != null ? entity.getName() : "[]";
	}

	@Override
	public Icon getIcon() {
		return icon;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public boolean isAvailable() {
		if (disposed) {
			return false;
		}

		IntegrationEntity entity = entityRef.get();
		// A deleted entity that is still in memory makes the point unavailable without making it
		// disposed.
		return entity != null && !entity.isDeleted();
	}

	@Override
	public boolean isDisposed() {
		// Counts as disposed once the entity is collected, even if dispose() was never called.
		return disposed || entityRef.get() == null;
	}

	@Override
	public void restore(EditorService service) {
		// Guava throws IllegalStateException with this message if the point was disposed.
		Preconditions.checkState(!disposed, "Cannot call open() on a disposed history point");

		IntegrationEntity entity = entityRef.get();
		// Logs an error and opens nothing when the entity has been collected.
		if (entity == null) {
			ErrorLog.log(getClass(), null, new Exception("Trying to restore the editor for an entity that"
					+ " no longer exists in memory. This is a bug."));
			return;
		}

		// Reuses a page that is already open instead of opening a second one for the same entity.
		Editor editor = pageLocator.findOpenPage(entity);
		if (editor == null) {
			service.openEditor(pageFactory.createPage(entity), ProjectPageGroup.get(entity));
		}
		else {
			service.openEditor(editor);
		}
	}

	@Override
	public void dispose() {
		// A repeated call returns early, so the listener is removed only once.
		if (disposed) {
			return;
		}

		removeProjectListener();
		disposed = true;
	}

	private CurrentProjectServiceListener registerProjectListener(IntegrationEntity entity) {
		// The project is resolved once here and compared by identity when any project closes.
		final IntegrationProject entityProject = ProjectUtils.getProject(entity);
		CurrentProjectServiceListener listener = new CurrentProjectServiceListener.Adapter() {

			@Override
			public void projectClosed(CurrentProjectEvent event) {
				// Closing any other project leaves this point alive.
				if (event.getProject() == entityProject) {
					EntityPageHistoryPoint.this.dispose();
				}
			}
		};

		currentProjectService.addListener(listener);
		return listener;
	}

	private void removeProjectListener() {
		currentProjectService.removeListener(listener);
	}
}
