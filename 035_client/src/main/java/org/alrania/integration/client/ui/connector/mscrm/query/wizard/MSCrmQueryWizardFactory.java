/*
 * Creates the CRM query wizard for a given entity. Each call starts a background eviction of old
 * cache entries and builds a lookup factory on the shared object cache. It then creates the
 * wizard, adds the completion listener and the displayer, and installs the page chain last. The
 * chain's pages read the lookup factory and project explorer from the wizard, so the wizard must
 * exist first.
 */
package org.alrania.integration.client.ui.connector.mscrm.query.wizard;

import org.alrania.application.ui.wizard.Wizard;
import org.alrania.integration.client.connector.mscrm.serverapi.MSCrmDesignInfoProvider;
import org.alrania.integration.client.ui.connector.mscrm.MSCrmObjectCache;
import org.alrania.integration.client.ui.connector.mscrm.MSCrmObjectLookupFactory;
import org.alrania.integration.client.ui.entity.wizard.EntityWizardContext;
import org.alrania.integration.client.ui.entity.wizard.EntityWizardFactory;
import org.alrania.integration.client.ui.interchange.entity.EntityWizardCompleter;
import org.alrania.integration.data.connector.MSCrmQuery;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;

public final class MSCrmQueryWizardFactory extends EntityWizardFactory {

	private final MSCrmDesignInfoProvider infoProvider;
	private final MSCrmObjectCache objectCache;

	public MSCrmQueryWizardFactory(MSCrmDesignInfoProvider infoProvider, MSCrmObjectCache objectCache) {
		this.infoProvider = infoProvider;
		this.objectCache = objectCache;
	}

	@Override
	protected String[] getSections() {
		return WizardSections.all();
	}

	@Override
	public Wizard<?> createWizard(
			EntityWizardContext context, IntegrationEntity entity, Folder parentFolder) {
		cleanUpCache();
		// The cast expects a query entity; any other entity type throws ClassCastException here.
		MSCrmQuery query = (MSCrmQuery) entity;
		MSCrmObjectLookupFactory objectLookupFactory = new MSCrmObjectLookupFactory(objectCache, infoProvider);
		MSCrmQueryWizard wizard = new MSCrmQueryWizard(
				query, parentFolder, infoProvider, objectLookupFactory, context.getProjectExplorer(), context.getFileStore());
		wizard.addWizardListener(new EntityWizardCompleter(wizard, context.getProject(), context.getProjectPersistor(), parentFolder));
		createWizardDisplayer(wizard, context, EntityType.MSCrmQuery);
		installPageChain(wizard, parentFolder);
		return wizard;
	}

	private void cleanUpCache() {
		// Evicts old cache entries on a separate, low priority thread.
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				objectCache.evictOldEntries();
			}
		});
		// Priority 3 is below Thread.NORM_PRIORITY (5), so eviction gives way to UI work. The
		// thread is never joined, so wizard creation does not wait for it.
		t.setPriority(3);

		t.start();
	}

	private void installPageChain(MSCrmQueryWizard wizard, Folder parentFolder) {
		MSCrmQueryWizardPageChain pageChain = new MSCrmQueryWizardPageChain(wizard, infoProvider, objectCache);
		wizard.setPageChain(pageChain);
	}

}
