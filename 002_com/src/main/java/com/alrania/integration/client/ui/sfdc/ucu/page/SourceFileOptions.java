/*
 * Options-panel section for items that read from a file. It lays out the UTF-8 choice, an optional
 * date editor, the header-row flag and the start row. On apply it writes the date parameters, when
 * an editor was set, and the header and start-row values to the wizard item. The UTF-8 option is
 * only laid out and focused here and is not applied by this section.
 */
package com.alrania.integration.client.ui.sfdc.ucu.page;

import com.alrania.integration.client.ui.sfdc.DateOptionsEditor;
import com.alrania.integration.client.ui.sfdc.page.OptionsPanelSection;
import com.alrania.integration.client.ui.sfdc.page.SourceFileHasHeaderUi;
import com.alrania.integration.client.ui.sfdc.page.StartAtRowUi;
import com.alrania.integration.client.ui.sfdc.page.UTF8Option;

import org.alrania.integration.data.entity.sfdc.AbstractSalesforceUCU;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.TwoColumnPanel;

final class SourceFileOptions implements OptionsPanelSection {

  private final InputPanel parent;
  private final AbstractSalesforceUCU wizardItem;
  private final UTF8Option utf8Option;
  /**
   * Not final and may stay null: it is set only through setDateOptionsEditor, and both apply and
   * layoutIn skip it when null.
   */
  private DateOptionsEditor dateOptionsEditor;
  private final SourceFileHasHeaderUi<AbstractSalesforceUCU> sourceFileHeaderOption;
  private final StartAtRowUi<AbstractSalesforceUCU> startAtRowOption;

  public SourceFileOptions(AbstractSalesforceUCU wizardItem, InputPanel parent,
      UTF8Option utf8Option) {
    this.parent = parent;
    this.wizardItem = wizardItem;
    this.utf8Option = utf8Option;

    this.sourceFileHeaderOption = new SourceFileHasHeaderUi<>(wizardItem, parent);
    this.startAtRowOption = new StartAtRowUi<>(wizardItem, parent);
  }

  public void setDateOptionsEditor(DateOptionsEditor editor) {
    this.dateOptionsEditor = editor;
    // The parent is kept as a field for this late registration, since the editor arrives after
    // construction.
    dateOptionsEditor.registerAsChangeSource(parent);
  }

  @Override
  public String getTitle() {
    return "File Options";
  }

  @Override
  public void apply() {
    if (dateOptionsEditor != null) {
      wizardItem.setDateConversionParams(dateOptionsEditor.getParams());
    }

    sourceFileHeaderOption.apply();
    startAtRowOption.apply();
  }

  @Override
  public void layoutIn(TwoColumnPanel panel) {
    // The UTF-8 row comes first, then the date editor if present, then the header flag and start
    // row.
    utf8Option.layoutIn(panel);

    if (dateOptionsEditor != null) {
      dateOptionsEditor.layoutInPage(panel);
    }

    sourceFileHeaderOption.layoutIn(panel);
    startAtRowOption.layoutIn(panel);
  }

  @Override
  public void requestFocus() {
    // Focus goes to the UTF-8 option, the first row laid out.
    utf8Option.requestFocus();
  }

}
