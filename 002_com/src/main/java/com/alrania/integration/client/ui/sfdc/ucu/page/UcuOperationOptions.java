/*
 * Options-panel section holding operation settings for a UCU item: retry policy, chunking, the
 * insert-nulls and compress flags, and SOAP headers. The two check boxes are bound to the item at
 * construction and are the only values written on apply. The retry, chunking and header editors
 * arrive through setters and are only laid out here, in that order, ahead of the check boxes and
 * headers.
 */
package com.alrania.integration.client.ui.sfdc.ucu.page;

import com.alrania.integration.client.ui.sfdc.RetryPolicyEditor;
import com.alrania.integration.client.ui.sfdc.page.ChunkingOptionsAction;
import com.alrania.integration.client.ui.sfdc.page.ChunkingSettingsEditor;
import com.alrania.integration.client.ui.sfdc.page.OptionsPanelSection;
import com.alrania.integration.client.ui.sfdc.page.SoapHeaderEditor;

import javax.swing.JLabel;

import org.alrania.integration.data.binding.ui.BooleanCheckBox;
import org.alrania.integration.data.entity.sfdc.AbstractSalesforceUCU;
import org.alrania.integration.salesforce.soap.ui.SoapHeaderUiCollection;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.TwoColumnLayout;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.panel.InvisiblePanel;

final class UcuOperationOptions implements OptionsPanelSection {

  private final InputPanel parent;
  /**
   * Created in the constructor and given its editor later by setChunkingEditor, so the button
   * built in layoutChunkingEditor uses whatever editor the action holds.
   */
  private final ChunkingOptionsAction chunkingOptionsAction;
  private RetryPolicyEditor retryPolicyEditor;

  private final BooleanCheckBox insertNullsOption;
  private final BooleanCheckBox compressOption;
  private SoapHeaderUiCollection soapHeaderUis;

  public UcuOperationOptions(AbstractSalesforceUCU ucu, InputPanel parent) {
    this.parent = parent;
    this.chunkingOptionsAction = new ChunkingOptionsAction();
    // The first string is the key of the item property the check box is bound to; the second is
    // the label passed to withName.
    this.insertNullsOption = buildCheckBox(ucu, "insert_null_values", "Insert null values", parent);
    this.compressOption = buildCheckBox(ucu, "compress", "Compress", parent);
  }

  private static BooleanCheckBox buildCheckBox(AbstractSalesforceUCU ucu, String bindingKey,
      String label, InputPanel inputPanel) {
    return BooleanCheckBox.builder(ucu, bindingKey).withName(label).inPanel(inputPanel).build();
  }

  public void setSoapHeaderEditor(SoapHeaderEditor editor) {
    // Wraps the editor's per-header UIs and registers them with the parent panel as change
    // sources; this section lays them out but does not apply them.
    soapHeaderUis = SoapHeaderUiCollection.of(editor.getEditors());
    soapHeaderUis.registerAsChangeSource(parent);
  }

  public void setChunkingEditor(ChunkingSettingsEditor editor) {
    this.chunkingOptionsAction.setEditor(editor);
  }

  public void setRetryPolicyEditor(RetryPolicyEditor retryPolicyEditor) {
    this.retryPolicyEditor = retryPolicyEditor;
  }

  @Override
  public String getTitle() {
    return "Operation Options";
  }

  @Override
  public void apply() {
    insertNullsOption.apply();
    compressOption.apply();
  }

  @Override
  public void layoutIn(TwoColumnPanel panel) {
    // The retry editor is optional and is skipped when it was never set.
    if (retryPolicyEditor != null) {
      retryPolicyEditor.layoutIn(panel);
    }
    layoutChunkingEditor(panel);
    insertNullsOption.layoutIn(panel);
    compressOption.layoutIn(panel);
    soapHeaderUis.layoutIn(panel);
  }

  private void layoutChunkingEditor(TwoColumnLayout layout) {
    // A new button is made on each layout call, and every one of them shares the single chunking
    // action.
    KongaButton btn = new KongaButton(chunkingOptionsAction);
    btn.setText("Edit");
    layout.addRow(new JLabel("Chunking settings"), InvisiblePanel.of(btn));
  }

  @Override
  public void requestFocus() {
    // Nothing to do
  }

}
