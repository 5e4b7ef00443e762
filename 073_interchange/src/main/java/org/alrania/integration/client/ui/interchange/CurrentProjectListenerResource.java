/*
 * Ties a current-project listener to a window element's lifecycle. create registers it with the
 * service and dispose unregisters it, and getLifeSpan reports the span, which is WHEN_OPEN unless
 * one is given. Subclasses override only the callbacks they need, and the defaults do nothing.
 */
package org.alrania.integration.client.ui.interchange;

import com.google.common.base.Preconditions;

import org.alrania.application.ui.window.WindowElement;
import org.alrania.application.ui.window.WindowElementResource;
import org.alrania.application.ui.window.WindowElementStateSpan;
import org.alrania.integration.client.project.CloseProjectVetoException;
import org.alrania.integration.client.project.CurrentProjectEvent;
import org.alrania.integration.client.project.CurrentProjectService;
import org.alrania.integration.client.project.CurrentProjectServiceListener;
import org.alrania.integration.data.project.IntegrationProject;

public abstract class CurrentProjectListenerResource
implements CurrentProjectServiceListener, WindowElementResource {

	private final CurrentProjectService service;
	private final WindowElementStateSpan span;

	public CurrentProjectListenerResource(CurrentProjectService service) {
		this(service, WindowElementStateSpan.WHEN_OPEN);
	}

	public CurrentProjectListenerResource(
			CurrentProjectService service, WindowElementStateSpan span) {
		// A null service or span fails here with a NullPointerException, not later in create or
		// dispose.
		this.service = Preconditions.checkNotNull(service, "service");
		this.span = Preconditions.checkNotNull(span, "span");
	}

	public final WindowElementStateSpan getLifeSpan() {
		return span;
	}

	public final void create(WindowElement w) {
		service.addListener(this);
	}

	public final void dispose(WindowElement w) {
		service.removeListener(this);
	}

	public void projectOpened(CurrentProjectEvent e) {
	}

	public void projectClosed(CurrentProjectEvent e) {
	}

	/**
	 * Empty by default, so a subclass that does not override it never vetoes closing the project.
	 */
	public void closeProjectRequested(IntegrationProject currentProject)
	throws CloseProjectVetoException {
	}
}
