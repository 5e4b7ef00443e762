/*
 * Configures a UCU wizard page with the Salesforce facade, external-ID field selector and optional
 * history action given to it through setters, and builds the save consequence that updates request
 * mappings. The setters need to run before the base class calls the two overridden hooks, because
 * each hook reads the fields as they are at that moment.
 */
package com.alrania.integration.client.ui.sfdc.ucu.page;

import com.google.common.base.Optional;
import com.alrania.integration.client.sfdc.facade.SalesforceFacade;
import com.alrania.integration.client.ui.sfdc.page.AbstractSalesforceItemPageConfig;
import com.alrania.integration.client.ui.sfdc.page.SalesforceWizardPageLog;
import com.alrania.integration.client.ui.sfdc.page.SoapHeaderEditor;

import org.alrania.application.ui.action.ApplicationAction;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.ui.interchange.component.page.entity.SaveConsequence;
import org.alrania.integration.data.persist.EntityPersistor;
import org.alrania.integration.data.persist.ProjectPersistor;

public final class SalesforceUcuPageConfig extends AbstractSalesforceItemPageConfig<SalesforceUcuPage> {

  private SalesforceFacade sfdcFacade;
  private ExternalIdFieldSelector externalIdSelector;
  /**
   * Starts absent, so doAdditionalConfig adds no view-history action unless setShowHistoryAction
   * was called.
   */
  private Optional<ApplicationAction> showHistoryAction = Optional.absent();

  public SalesforceUcuPageConfig(ApplicationWindow appWin, ProjectPersistor persistor) {
    super(appWin, persistor);
  }

  public void setSalesforceFacade(SalesforceFacade sfdcFacade) {
    this.sfdcFacade = sfdcFacade;
  }

  public void setExternalIdSelector(ExternalIdFieldSelector selector) {
    this.externalIdSelector = selector;
  }

  public void setShowHistoryAction(ApplicationAction action) {
    // Optional.of rejects null, so a caller without an action leaves this setter uncalled instead
    // of passing null.
    this.showHistoryAction = Optional.of(action);
  }

  @Override
  protected Optional<? extends SaveConsequence> createRequestMappingsConsequence(
      SalesforceUcuPage page, SoapHeaderEditor soapHeaderEditor,
      EntityPersistor entityPersistor) {
    // The consequence gets the same selector instance that doAdditionalConfig hands to the page,
    // so both work from one set of external-ID choices.
    RequestMappingsConsequence consequence = new RequestMappingsConsequence(page,
        soapHeaderEditor, externalIdSelector, entityPersistor);
    consequence.setSalesforceFacade(sfdcFacade);
    consequence.setLogger(SalesforceWizardPageLog.LOG);
    return Optional.of(consequence);
  }

  @Override
  protected void doAdditionalConfig(SalesforceUcuPage page) {
    if (showHistoryAction.isPresent()) {
      // The shared action is wrapped per page by the base class's createActiveObjectAction before
      // the page receives it.
      page.setViewHistoryAction(createActiveObjectAction(page, showHistoryAction.get()));
    }
    page.setExternalIdSelector(externalIdSelector);
  }

}
