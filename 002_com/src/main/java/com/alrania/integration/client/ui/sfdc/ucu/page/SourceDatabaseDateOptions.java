/*
 * Options-panel section shown for items that read from a database. It holds only the
 * date-conversion editor and writes that editor's parameters to the wizard item on apply.
 */
package com.alrania.integration.client.ui.sfdc.ucu.page;

import com.alrania.integration.client.ui.sfdc.DateOptionsEditor;
import com.alrania.integration.client.ui.sfdc.page.OptionsPanelSection;

import org.alrania.integration.data.entity.sfdc.AbstractSalesforceUCU;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.TwoColumnPanel;

final class SourceDatabaseDateOptions implements OptionsPanelSection {

  private final AbstractSalesforceUCU wizardItem;
  private final DateOptionsEditor dateOptionsEditor;

  public SourceDatabaseDateOptions(InputPanel parent, AbstractSalesforceUCU wizardItem,
      DateOptionsEditor editor) {
    this.wizardItem = wizardItem;
    this.dateOptionsEditor = editor;

    // The editor is registered as a change source of the parent panel as soon as the section is
    // built, before any layout.
    dateOptionsEditor.registerAsChangeSource(parent);
  }

  @Override
  public String getTitle() {
    return "Date Options";
  }

  @Override
  public void apply() {
    // Replaces the item's date-conversion parameters with whatever the editor currently holds.
    wizardItem.setDateConversionParams(dateOptionsEditor.getParams());
  }

  @Override
  public void layoutIn(TwoColumnPanel panel) {
    dateOptionsEditor.layoutInPage(panel);
  }

  @Override
  public void requestFocus() {
    // Nothing to do
  }

}
