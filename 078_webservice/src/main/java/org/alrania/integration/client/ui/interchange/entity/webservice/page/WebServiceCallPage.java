/*
 * Shows and edits one web service call as a page, and can also show the call's request and
 * response mapping structures when the show-structures preference is on. When the page is added to
 * a window, it tries the project's structure cache first. If either structure is missing or the
 * cache throws, it submits a job that fetches both again. The job reports back to the inner
 * loader, which stores the result in the same cache and then hands it to the data panel on the
 * Swing event thread.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.page;

import java.awt.EventQueue;

import javax.swing.Action;

import org.alrania.application.cache.DataCacheException;
import org.alrania.application.ui.job.UiJob;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.mapping.webservice.WebServiceCallStructures;
import org.alrania.integration.client.project.ProjectUtils;
import org.alrania.integration.client.structure.cache.InputAndOutputMappingTreeStructureCache;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPageModel;
import org.alrania.integration.client.ui.interchange.entity.webservice.CallStructureRetriever;
import org.alrania.integration.client.ui.interchange.entity.webservice.GetJtrJob;
import org.alrania.integration.client.ui.interchange.entity.webservice.WebServiceStructureCacher;
import org.alrania.integration.client.ui.interchange.entity.webservice.prefs.ShowWebServiceStructuresPreference;
import org.alrania.integration.data.entity.WebServiceCall;
import org.alrania.integration.data.structure.WebServiceOperationInfo;
import org.alrania.integration.structure.mapping.MappingTreeStructure;

public final class WebServiceCallPage extends IntegrationEntityPage {

	private final StructureLoader structureLoader = new StructureLoader();
	/**
	 * Taken from the managed project that owns the call, so the structures cached here are shared
	 * with other users of that project cache.
	 */
	private final InputAndOutputMappingTreeStructureCache structureCache;

	private Action editWsdlAction;

	public WebServiceCallPage(WebServiceCall webServiceCall) {
		super(new IntegrationEntityPageModel(webServiceCall));
		structureCache = getStructureCache(webServiceCall);
		setHelpId("Create_a_Web_Service_Method");
	}

	private InputAndOutputMappingTreeStructureCache getStructureCache(WebServiceCall webServiceCall) {
		return ProjectUtils.getManagedProject(webServiceCall).getWebServiceMappingStructureCache();
	}

	@Override
	protected WebServiceCallPanel createDataPanel() {
		// The panel reads editWsdlAction only at this point, so setEditWsdlAction has an effect
		// only if it is called before the data panel is built.
		WebServiceCallPanel dataPanel = new WebServiceCallPanel(getWindow(), getObject());
		dataPanel.setEditWsdlAction(editWsdlAction);
		getPageModel().bindProperties(dataPanel.getBoundPropertyControls());
		return dataPanel;
	}

	@Override
	public void addToWindow(final ApplicationWindow window) {
		// The superclass runs first, so the page's details panel exists before any cached
		// structures are pushed into it.
		super.addToWindow(window);
		if (ShowWebServiceStructuresPreference.showStructures()) {
			loadRequestAndResponseStructures();
		}
	}

	private void loadRequestAndResponseStructures() {
		try {
			WebServiceCall call = getObject();

			// the cache lookups can throw DataCacheException, in which case the
			// structures are fetched again
			final MappingTreeStructure inputStructure = structureCache
					.getInputStructure(call.getID()).orNull();
			final MappingTreeStructure outputStructure = structureCache
					.getOutputStructure(call.getID()).orNull();

			// Both structures are needed: if only one is cached, both are fetched again rather
			// than showing half a pair.
			if (inputStructure != null && outputStructure != null) {
				// Wraps the two cached values so they take the same form that the fetch job
				// delivers.
				WebServiceCallStructures storedStructures = new WebServiceCallStructures() {

					@Override
					public MappingTreeStructure request() {
						return inputStructure;
					}

					@Override
					public MappingTreeStructure response() {
						return outputStructure;
					}
				};
				((WebServiceCallPanel) getDetailsPanel()).displayStructures(storedStructures);
			} else {
				refreshTreeStructures();
			}
		} catch (DataCacheException e) {
			refreshTreeStructures();
		}
	}

	/**
	 * Public so the toolbar refresh action can force a fetch that skips the cache.
	 */
	public void refreshTreeStructures() {
		structureLoader.load();
	}

	@Override
	public WebServiceCall getObject() {
		return (WebServiceCall) super.getObject();
	}

	/**
	 * Callback target for GetJtrJob: load submits the job with this loader, and the job's result
	 * comes back through onJTRsRetrieved.
	 */
	private class StructureLoader implements CallStructureRetriever {

		/**
		 * Synchronized on the loader, so concurrent refresh requests submit their jobs one after
		 * another.
		 */
		public synchronized void load() {
			WebServiceOperationInfo operationInfo = getObject().getOperationInfo();
			UiJob getRequestAndResponseJtrs = new GetJtrJob(this, operationInfo, getWaitService());
			getRequestAndResponseJtrs.submit();
		}

		/**
		 * The result is cached first, so a page opened later for the same call can show it without
		 * fetching again.
		 */
		public void onJTRsRetrieved(final WebServiceCallStructures structures) {
			cacheStructures(structures);
			updateUi(structures);
		}

		private void cacheStructures(WebServiceCallStructures structures) {
			WebServiceStructureCacher cacher = new WebServiceStructureCacher(getObject().getID(), structureCache);
			cacher.cacheStructures(structures);
		}

		private void updateUi(final WebServiceCallStructures structures) {
			// invokeLater moves the panel update onto the Swing event thread, whichever thread
			// calls onJTRsRetrieved.
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					((WebServiceCallPanel) getDetailsPanel()).displayStructures(structures);
				}

			});
		}
	}

	public void setEditWsdlAction(Action action) {
		editWsdlAction = action;
	}

}
