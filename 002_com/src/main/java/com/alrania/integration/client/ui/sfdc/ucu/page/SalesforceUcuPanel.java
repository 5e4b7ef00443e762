/*
 * Edits a Salesforce UCU wizard item: an optional external-ID selector row, then links, schedule,
 * actions and an options panel made of a source section and an operation section. The constructor
 * builds the operation section, and builds the file section only for items that read from a file.
 * The date section for database sources appears only once setDateOptionsEditor is called. Editors
 * arrive later through setters and are forwarded to those sections.
 * applyOtherPropertiesThanTheName writes the selector, the file encoding and the section values
 * back to the displayed item.
 */
package com.alrania.integration.client.ui.sfdc.ucu.page;

import com.google.common.collect.Lists;
import com.alrania.integration.client.ui.sfdc.DateOptionsEditor;
import com.alrania.integration.client.ui.sfdc.RetryPolicyEditor;
import com.alrania.integration.client.ui.sfdc.page.AbstractSalesforceItemPanel;
import com.alrania.integration.client.ui.sfdc.page.ChunkingSettingsEditor;
import com.alrania.integration.client.ui.sfdc.page.OptionsPanel;
import com.alrania.integration.client.ui.sfdc.page.OptionsPanelSection;
import com.alrania.integration.client.ui.sfdc.page.SoapHeaderEditor;

import java.util.List;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.interchange.component.page.panel.IntegrationDataPanelException;
import org.alrania.integration.data.entity.SalesforceConnector;
import org.alrania.integration.data.entity.sfdc.AbstractSalesforceUCU;
import org.alrania.integration.data.entity.sfdc.WizardItemInfo;

public final class SalesforceUcuPanel extends AbstractSalesforceItemPanel<AbstractSalesforceUCU> {

  private ExternalIdFieldSelector externalIdSelector;
  private final UcuOperationOptions operationOptions;
  private final SourceFileOptions sourceFileOptions;
  /**
   * Not final, because it is created only by setDateOptionsEditor and only when the item reads
   * from a database.
   */
  private SourceDatabaseDateOptions sourceDbDateOptions;

  public SalesforceUcuPanel(ApplicationWindow appWin, AbstractSalesforceUCU object,
      EntityExplorerSupport explorer) {
    super(appWin, object, explorer);

    operationOptions = new UcuOperationOptions(object, this);
    sourceFileOptions = createSourceFileOptions();
  }

  private SourceFileOptions createSourceFileOptions() {
    boolean hasFileOptions = new WizardItemInfo(getDisplayedObject()).readsFromFile();
    // Null when the item does not read from a file; createOptionsPanel and applyOptions both test
    // for null before using it.
    return hasFileOptions ? new SourceFileOptions(getDisplayedObject(), this, getUTF8Choice())
        : null;
  }

  public void setExternalIdSelector(ExternalIdFieldSelector selector) {
    // A null selector is stored as is, and every later use checks for null, so the page works
    // without the external-ID row.
    if (selector != null) {
      selector.setConnectorSupplier(getConnectorSupplier());
      selector.registerAsChangeSource(this);
    }

    externalIdSelector = selector;
  }

  @Override
  protected void handleConnectorSelection(SalesforceConnector connector) {
    if (externalIdSelector != null) {
      // Pushes the selector's state into the item on each connector selection as well as on save.
      externalIdSelector.apply();
    }
  }

  public void setSoapHeaderEditor(SoapHeaderEditor soapHeaderEditor) {
    operationOptions.setSoapHeaderEditor(soapHeaderEditor);
  }

  public void setChunkingEditor(ChunkingSettingsEditor chunkingEditor) {
    operationOptions.setChunkingEditor(chunkingEditor);
  }

  public void setDateOptionsEditor(DateOptionsEditor editor) {
    WizardItemInfo wizardItemInfo = new WizardItemInfo(getDisplayedObject());
    // Database sources take priority: an item that reads from a database gets its own date
    // section, while other items with source data hand the editor to the file section.
    if (wizardItemInfo.readsFromDatabase()) {
      sourceDbDateOptions = new SourceDatabaseDateOptions(this, getDisplayedObject(), editor);
    } else if (wizardItemInfo.hasSourceData()) {
      sourceFileOptions.setDateOptionsEditor(editor);
    }
  }

  public void setRetryPolicyEditor(RetryPolicyEditor editor) {
    operationOptions.setRetryPolicyEditor(editor);
  }

  @Override
  protected void layoutComponents(Layout layout) {
    if (externalIdSelector != null) {
      // The cast makes the returned array the varargs array itself, so each component becomes its
      // own element of the row, not one array element.
      layout.addRow((Object[]) externalIdSelector.getLayoutComponents());
    }

    layout.layoutLinks();
    layout.layoutScheduleSelector();
    layout.layoutActions();
    layout.layoutOptionsPanel(createOptionsPanel());
  }

  private OptionsPanel createOptionsPanel() {
    List<OptionsPanelSection> sections = Lists.newArrayList();
    // At most one source section is shown, with the file section checked first; the operation
    // section is added last in every case.
    if (sourceFileOptions != null) {
      sections.add(sourceFileOptions);
    } else if (sourceDbDateOptions != null) {
      sections.add(sourceDbDateOptions);
    }
    sections.add(operationOptions);
    return new OptionsPanel(sections);
  }

  @Override
  protected void applyOtherPropertiesThanTheName() throws IntegrationDataPanelException {
    if (externalIdSelector != null) {
      externalIdSelector.apply();
    }

    String encodingName = getFileEncoding();
    getDisplayedObject().setFileEncodingName(encodingName);

    applyOptions();
  }

  private void applyOptions() {
    operationOptions.apply();

    // Only one source section is applied; database date options are checked first here, matching
    // the choice made in setDateOptionsEditor.
    if (sourceDbDateOptions != null) {
      sourceDbDateOptions.apply();
    } else if (sourceFileOptions != null) {
      sourceFileOptions.apply();
    }
  }
}
