/*
 * Builds MSAX function wizards. Each call starts a background eviction of old connector cache
 * entries and creates the wizard. It then attaches a completer that hands the entity to the
 * project persistor, sets up the displayer with the WizardSections names, and installs a new page
 * chain that shares this factory's info provider and cache.
 */
package org.alrania.integration.client.ui.connector.msax.function.wizard;

import org.alrania.application.ui.wizard.Wizard;
import org.alrania.integration.client.connector.serverapi.ConnectorCallInfoProvider;
import org.alrania.integration.client.ui.connector.ConnectorObjectCache;
import org.alrania.integration.client.ui.entity.wizard.EntityWizardContext;
import org.alrania.integration.client.ui.entity.wizard.EntityWizardFactory;
import org.alrania.integration.client.ui.interchange.entity.EntityWizardCompleter;
import org.alrania.integration.data.connector.MSAXFunction;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;

public final class MSAXFunctionWizardFactory extends EntityWizardFactory {

	private final ConnectorCallInfoProvider infoProvider;
	private final ConnectorObjectCache objectCache;

	public MSAXFunctionWizardFactory(ConnectorCallInfoProvider infoProvider, ConnectorObjectCache objectCache) {
		this.infoProvider = infoProvider;
		this.objectCache = objectCache;
	}

	@Override
	public Wizard<?> createWizard(EntityWizardContext context, IntegrationEntity entity, Folder parentFolder) {
		// The eviction runs on its own thread, so creating the wizard does not wait for it.
		cleanUpCache();

		// The cast assumes the caller passes an MSAXFunction, and any other entity type throws
		// ClassCastException.
		MSAXFunction msaxFunction = (MSAXFunction) entity;

		MSAXFunctionWizard wizard = new MSAXFunctionWizard(msaxFunction, parentFolder, infoProvider,
				context.getProjectExplorer(), context.getFileStore());

		wizard.addWizardListener(new EntityWizardCompleter(wizard, context.getProject(), context
				.getProjectPersistor(), parentFolder));

		// The displayer must exist before the user navigates, because the page chain calls
		// wizard.getDisplayer() on each page change to set the current section.
		createWizardDisplayer(wizard, context, EntityType.MSAXFunction);

		installPageChain(wizard, msaxFunction, parentFolder);

		return wizard;
	}

	private void cleanUpCache() {
		Runnable cleanUpTask = new Runnable() {
			@Override
			public void run() {
				objectCache.evictOldEntries();
			}
		};

		// Evict stale cache entries in a low-priority background thread
		Thread cleanUpThread = new Thread(cleanUpTask);
		// Priority 3 is below Thread.NORM_PRIORITY, which is 5, and inside the 1 to 10 range Java
		// allows.
		cleanUpThread.setPriority(3);
		cleanUpThread.start();
	}

	private void installPageChain(MSAXFunctionWizard wizard, MSAXFunction entity, Folder parentFolder) {
		// A new chain for each wizard gives it its own selection models and page stack, while the
		// info provider and cache are shared.
		MSAXFunctionWizardPageChain pageChain = new MSAXFunctionWizardPageChain(wizard, infoProvider, objectCache);
		wizard.setPageChain(pageChain);
	}

	@Override
	protected String[] getSections() {
		return WizardSections.all();
	}
}
