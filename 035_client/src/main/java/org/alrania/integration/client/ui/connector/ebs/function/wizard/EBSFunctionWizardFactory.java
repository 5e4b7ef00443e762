/*
 * Builds an EBSFunctionWizard for an entity and wires it into the surrounding application. Each
 * call first starts a background eviction of old entries from the shared connector object cache.
 * It then constructs the wizard and attaches an EntityWizardCompleter built from the project, its
 * persistor and the parent folder. Next it creates the displayer for the EBSFunction entity type
 * and finally installs a fresh page chain. Every wizard from one factory shares the same info
 * provider and object cache instances.
 */
package org.alrania.integration.client.ui.connector.ebs.function.wizard;

import org.alrania.application.ui.wizard.Wizard;
import org.alrania.integration.client.connector.serverapi.ConnectorCallInfoProvider;
import org.alrania.integration.client.ui.connector.ConnectorObjectCache;
import org.alrania.integration.client.ui.entity.wizard.EntityWizardContext;
import org.alrania.integration.client.ui.entity.wizard.EntityWizardFactory;
import org.alrania.integration.client.ui.interchange.entity.EntityWizardCompleter;
import org.alrania.integration.data.connector.EBSFunction;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;

public final class EBSFunctionWizardFactory extends EntityWizardFactory {

  private final ConnectorCallInfoProvider infoProvider;
  private final ConnectorObjectCache objectCache;

  public EBSFunctionWizardFactory(ConnectorCallInfoProvider infoProvider, ConnectorObjectCache objectCache) {
    this.infoProvider = infoProvider;
    this.objectCache = objectCache;
  }

  @Override
  public Wizard<?> createWizard(EntityWizardContext context, IntegrationEntity entity, Folder parent) {
    cleanUpCache();

    // The caller must pass an EBSFunction; any other entity fails this cast with a
    // ClassCastException.
    EBSFunction function = (EBSFunction) entity;

    EBSFunctionWizard wizard =
        new EBSFunctionWizard(function, parent, infoProvider, context.getProjectExplorer(), context.getFileStore());

    wizard.addWizardListener(
        new EntityWizardCompleter(wizard, context.getProject(), context.getProjectPersistor(), parent));

    createWizardDisplayer(wizard, context, EntityType.EBSFunction);

    installPageChain(wizard, function, parent);

    return wizard;
  }

  private void cleanUpCache() {
    // Evict old cache entries on a low-priority background thread.
    Thread thread =
        new Thread(new Runnable() {
          @Override
          public void run() {
            objectCache.evictOldEntries();
          }
        });

    // Priority 3 is below Java's normal thread priority of 5, so eviction yields to interactive
    // work.
    thread.setPriority(3);

    thread.start();
  }

  private void installPageChain(EBSFunctionWizard wizard, EBSFunction function, Folder parent) {
    wizard.setPageChain(new EBSFunctionWizardPageChain(wizard, infoProvider, objectCache));
  }

  @Override
  protected String[] getSections() {
    // The section order matches the page order of EBSFunctionWizardPageChain: endpoint, then
    // catalog, then program.
    return WizardSections.all();
  }

}
