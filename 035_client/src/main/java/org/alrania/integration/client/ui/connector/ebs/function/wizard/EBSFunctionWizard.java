/*
 * Specializes the generic connector function wizard for EBSFunction entities and hands all page
 * logic to an EBSFunctionWizardPageChain. The wizard opens in the endpoint section. Both copying
 * the user's choices onto the entity and building the schema request read the selections held by
 * that chain. Applying the choices reads page models, so that step is forced onto the UI thread.
 * The schema request is read directly, and the chain logs if it is not running on the event
 * thread.
 */
package org.alrania.integration.client.ui.connector.ebs.function.wizard;

import com.google.common.base.Supplier;

import org.alrania.application.filestore.FileStore;
import org.alrania.application.ui.wizard.WizardPageException;
import org.alrania.integration.client.connector.schema.SchemaRequestData;
import org.alrania.integration.client.connector.serverapi.ConnectorCallInfoProvider;
import org.alrania.integration.client.ui.connector.wizard.AbstractConnectorFunctionWizard;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.data.connector.EBSFunction;
import org.alrania.integration.data.entity.Folder;
import org.alrania.ui.UiThreadSupplier;

public final class EBSFunctionWizard extends AbstractConnectorFunctionWizard<EBSFunction> {

  public EBSFunctionWizard(
      EBSFunction function,
      Folder parent,
      ConnectorCallInfoProvider infoProvider,
      EntityExplorerSupport explorerSupport,
      FileStore fileStore) {
    super(function, parent, infoProvider, explorerSupport, fileStore);
  }

  @Override
  protected String getStartSection() {
    return WizardSections.ENDPOINT;
  }

  @Override
  protected EBSFunctionWizardPageChain getPageChain() {
    // The cast relies on the factory having installed an EBSFunctionWizardPageChain through
    // setPageChain right after constructing the wizard.
    return (EBSFunctionWizardPageChain) super.getPageChain();
  }

  @Override
  protected void applyPageInformation(final EBSFunction entity) throws WizardPageException {
    // Significant part of the operation accesses page models and is therefore done
    // on the UI thread.
    UiThreadSupplier.call(new Supplier<Void>() {
      @Override
      public Void get() {
        // The parent folder is passed because applyTo names the entity after the selected program
        // and needs the folder's children to keep that name unique.
        getPageChain().applyTo(entity, getParent());
        return null;
      }
    });
  }

  @Override
  protected SchemaRequestData getSchemaRequestData() {
    return getPageChain().getSchemaRequestData();
  }

}
