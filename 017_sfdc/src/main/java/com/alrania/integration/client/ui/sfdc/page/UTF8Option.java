/*
 * Offers a "Read as UTF-8" or "Write as UTF-8" checkbox for a wizard item's file encoding.
 * forWizardItem picks reading or writing by entity type: a bulk load follows its action, a query
 * writes its response, and any other type reads its request. The box starts ticked only when the
 * stored encoding name equals UTF-8's canonical name. Query and request options are disabled
 * unless the item writes to, or reads from, a text file. The option never writes back to the item;
 * callers read isSelected.
 */
package com.alrania.integration.client.ui.sfdc.page;

import com.google.common.base.Charsets;

import javax.swing.JLabel;

import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.SalesforceBulkLoad;
import org.alrania.integration.data.entity.SalesforceWizardEntity;
import org.alrania.integration.data.entity.sfdc.WizardItemInfo;
import org.alrania.ui.input.CheckBoxInputField;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.NColumnPanel;
import org.alrania.ui.layout.TwoColumnLayout;
import org.alrania.ui.widget.button.KongaCheckBox;

public final class UTF8Option {

    private final KongaCheckBox checkBox;

    public static <T extends IntegrationEntity & SalesforceWizardEntity> UTF8Option forWizardItem(T item) {
        EntityType entityType = item.getEntityType();
        if (entityType == EntityType.SalesforceBulkLoad) {
            // The cast goes through Object because T's bounds do not relate to SalesforceBulkLoad;
            // bulk-load options are never disabled here.
            return forBulkLoad((SalesforceBulkLoad)(Object) item);
        } else if (entityType == EntityType.SalesforceQuery) {
            return forResponse((SalesforceWizardEntity) item);
        } else {
            return forRequest((SalesforceWizardEntity) item);
        }
    }

    private static UTF8Option forBulkLoad(SalesforceBulkLoad entity) {
        // A load action reads a file, so it gets the Read label; any other action gets Write.
        UTF8Option option = entity.getAction().isLoad() ?
                forSource() :
                forTarget();
        return option.withInitialEncoding(entity.getFileEncodingName());
    }

    private static UTF8Option forResponse(SalesforceWizardEntity entity) {
        UTF8Option option = forTarget().withInitialEncoding(entity.getFileEncodingName());
        boolean shouldBeEnabled = isEnabledForResponse(entity);
        option.checkBox.setEnabled(shouldBeEnabled);
        return option;
    }

    private static boolean isEnabledForResponse(SalesforceWizardEntity entity) {
        return new WizardItemInfo(entity).writesToTextFile();
    }

    private static UTF8Option forRequest(SalesforceWizardEntity entity) {
        UTF8Option option = forSource().withInitialEncoding(entity.getFileEncodingName());
        boolean shouldBeEnabled = isEnabledForRequest(entity);
        option.checkBox.setEnabled(shouldBeEnabled);
        return option;
    }

    private static boolean isEnabledForRequest(SalesforceWizardEntity entity) {
        return new WizardItemInfo(entity).readsFromTextFile();
    }

    private static UTF8Option forSource() {
        return new UTF8Option(SourceTarget.Source);
    }

    private static UTF8Option forTarget() {
        return new UTF8Option(SourceTarget.Target);
    }

    private UTF8Option(SourceTarget sourceTarget) {
        // SourceTarget.Source gives "Read as UTF-8"; any other value gives "Write as UTF-8".
        String verb = sourceTarget == SourceTarget.Source ? "Read" : "Write";
        checkBox = new KongaCheckBox(verb + " as UTF-8");
    }

    public boolean isSelected() {
        // A ticked but disabled box reports false, for example a query that does not write to a
        // text file.
        return checkBox.isEnabled() && checkBox.isSelected();
    }

    public void layoutIn(NColumnPanel panel) {
        // Expects a three-column panel and places the checkbox in the middle column.
        assert panel.getColumnCount() == 3;
        panel.addRow(null, checkBox, null);
    }

    public void layoutIn(TwoColumnLayout twoColumnLayout) {
        // Moves the text into a separate label and clears it on the checkbox, so asChangeSourceIn
        // called afterwards registers an empty name; call asChangeSourceIn first.
        JLabel label = new JLabel(checkBox.getText());
        checkBox.setText("");
        twoColumnLayout.addRow(label, checkBox);
    }

    public UTF8Option asChangeSourceIn(InputPanel inputPanel) {
        inputPanel.addInputField(new CheckBoxInputField(checkBox.getText(), checkBox));
        return this;
    }

    private UTF8Option withInitialEncoding(String encoding) {
        // An exact, case-sensitive match on "UTF-8": "utf-8", "UTF8" or null leave the box
        // unticked.
        boolean isUtf8 = Charsets.UTF_8.name().equals(encoding);
        checkBox.setSelected(isUtf8);
        return this;
    }

    public boolean isEnabled() {
        return checkBox.isEnabled();
    }

    public void requestFocus() {
        checkBox.requestFocusInWindow();
    }
}
