/*
 * Hosts the project console view as an admin console page: the constructor builds a controller
 * over the same view, connection service and project info provider, and the page forwards every
 * ActiveObjectProvider call to the view's projects viewer. addToWindow does the rest of the setup
 * in a fixed order. It hands the view the page's wait service, binds wait indication, activates
 * the controller, registers the viewer with the window, then lays out the page.
 * refreshIfStillConnected lets callers re-download project info only while the same server is
 * still connected.
 */
package org.alrania.integration.client.ui.admin.component.project;

import com.google.common.base.Objects;

import java.util.List;

import org.alrania.application.ui.util.SingleLockWaitServiceBinding;
import org.alrania.application.ui.window.AbstractWindowElementResource;
import org.alrania.application.ui.window.ActiveObjectProviderResource;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.DisposableWindowElementResource;
import org.alrania.application.ui.window.WindowElement;
import org.alrania.application.ui.window.WindowElementStateSpan;
import org.alrania.application.ui.window.event.ActiveObjectProvider;
import org.alrania.application.ui.window.event.ActiveObjectProviderListener;
import org.alrania.integration.client.project.info.ProjectInfoCache;
import org.alrania.integration.client.project.info.ProjectInfoProvider;
import org.alrania.integration.client.server.ServerConnectionService;
import org.alrania.integration.client.ui.admin.core.console.AbstractConsolePage;
import org.alrania.integration.client.ui.admin.resources.AdminIcons;
import org.alrania.integration.client.ui.admin.resources.AdminViewResources;
import org.alrania.integration.client.ui.project.info.ProjectConsoleView;
import org.alrania.integration.common.server.ServerGuid;
import org.alrania.system.Disposable;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.property.Binding;
import org.alrania.ui.wait.WaitService;
import org.alrania.util.Property;

public final class ProjectConsolePage extends AbstractConsolePage implements ActiveObjectProvider {

	private final ProjectConsoleView consoleView;
	/**
	 * Built in the constructor; it is disposed together with the view through the resource added
	 * in addToWindow.
	 */
	private final ProjectConsoleController controller;
	private final ServerConnectionService connectionService;

	public ProjectConsolePage( ProjectConsoleView consoleView, ProjectConsoleActions actions,
														 ServerConnectionService connectionService, ProjectInfoProvider projInfoProvider ) {
		// The first argument is the page id; the title text comes from the admin string bundle.
		super( "Admin.Console.Project", AdminViewResources.STRINGS.getString( "ProjectConsole.Page.Title" ) );
		this.consoleView = consoleView;
		this.connectionService = connectionService;
		controller = new ProjectConsoleController( consoleView, actions, connectionService, projInfoProvider );

		setIcon( AdminIcons.PROJECT_CONSOLE_16 );
		setMementoPath( "Admin", "ProjectConsole" );
		useDefaultCategory();
		// Added at construction so the viewer's active flag follows the page's active span from
		// the start.
		addResource( new ProjectsViewerActivator() );
	}

	public void setCache( ProjectInfoCache projectsCache ) {
		controller.setCache( projectsCache );
	}

	@Override
	public void addToWindow( ApplicationWindow window ) {
		// The base class is attached first, before the steps below use the page's wait service and
		// the window's active object service.
		super.addToWindow( window );
		consoleView.setWaitService( getWaitService() );
		installWaitIndication();
		// Activated only after the view has its wait service and the wait binding exists.
		controller.activate();
		// Registration with the window's active object service is held as a resource, so its
		// lifetime follows the window element.
		addResource( new
										 ActiveObjectProviderResource( window.getActiveObjectService(), consoleView.getProjectsViewer() ) );
		// View and controller are disposed as one resource when the page's resources are released.
		addResource( new DisposableWindowElementResource( new Disposable[] { consoleView, controller } ) );
		layoutPage();
	}

	private void installWaitIndication() {
		final Binding waitHandler = createWaitHandler();
		// Synced once right after creation; afterwards it is disposed with the page's other
		// window-element resources.
		waitHandler.syncUi();
		addResource( new DisposableWindowElementResource( new Disposable[] { waitHandler } ) );
	}

	private Binding createWaitHandler() {
		// Looked up by string name, so the model must expose a property called talkingToServer for
		// wait indication to work.
		Property waitProp = consoleView.getModel().getProperty( "talkingToServer" );
		WaitService waitService = getWaitService();
		return new SingleLockWaitServiceBinding( waitProp, waitService );

	}

	private void layoutPage() {
		createTitlePanel();
		setToolBar( createToolBar() );
		setMainPanel( BorderLayoutBuilder.fillWith( consoleView ) );
	}

	/*****************************************************************************
	 ** ActiveObjectProvider impl.
	 *****************************************************************************/
	@Override
	public List< ? > getActiveObjects() {
		// Each ActiveObjectProvider method delegates to the projects viewer, so the page reports
		// the same objects, id, state and listeners as the viewer.
		return consoleView.getProjectsViewer().getActiveObjects();
	}

	@Override
	public String getProviderId() {
		return consoleView.getProjectsViewer().getProviderId();
	}

	@Override
	public boolean isActive() {
		return consoleView.getProjectsViewer().isActive();
	}

	@Override
	public void addActiveObjectListener( ActiveObjectProviderListener listener ) {
		consoleView.getProjectsViewer().addActiveObjectListener( listener );
	}

	@Override
	public void removeActiveObjectListener( ActiveObjectProviderListener listener ) {
		consoleView.getProjectsViewer().removeActiveObjectListener( listener );
	}

	/**
	 * Objects.equal is null-safe: a null current guid matches only a null argument, and guid A
	 * never matches a current guid B, so a refresh requested for a server that has since been left
	 * or replaced does nothing.
	 */
	public void refreshIfStillConnected( ServerGuid guid ) {
		if ( Objects.equal( connectionService.getCurrentServerGuid(), guid ) ) {
			controller.downloadProjectInfo( false );
		}
	}

	/**
	 * Constructed with the WHEN_ACTIVE span; its create and dispose switch the projects viewer's
	 * active flag on and off.
	 */
	private class ProjectsViewerActivator extends AbstractWindowElementResource {
		public ProjectsViewerActivator()	{
			super( WindowElementStateSpan.WHEN_ACTIVE );
		}

		@Override
		public void create( WindowElement element ) {
			consoleView.getProjectsViewer().setActive( true );
		}

		@Override
		public void dispose( WindowElement element ) {
			consoleView.getProjectsViewer().setActive( false );
		}
	}

}
