/*
 * Holds optional editors and a history action for a bulk load page and applies them once the page
 * is created. Each value starts absent, and doAdditionalConfig passes on only the values whose
 * setters were called, leaving the page's own fields null otherwise. The history action is not
 * passed as it stands: it is first bound to the page through createActiveObjectAction.
 */
package com.alrania.integration.client.ui.sfdc.bulkload.page;

import com.google.common.base.Optional;
import com.alrania.integration.client.ui.sfdc.page.AbstractSalesforceItemPageConfig;

import org.alrania.application.ui.action.ApplicationAction;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.data.persist.ProjectPersistor;

public class SalesforceBulkLoadPageConfig extends
        AbstractSalesforceItemPageConfig<SalesforceBulkLoadPage> {

    private Optional<MappingsEditor> mappingsEditor = Optional.absent();
    private Optional<BulkSoqlEditor> soqlEditor = Optional.absent();
    private Optional<ApplicationAction> showHistoryAction = Optional.absent();

    public SalesforceBulkLoadPageConfig(ApplicationWindow window,
            ProjectPersistor projectPersistor) {
        super(window, projectPersistor);
    }

    public void setMappingsEditor(MappingsEditor mappingsEditor) {
        this.mappingsEditor = Optional.of(mappingsEditor);
    }

    public void setSoqlEditor(BulkSoqlEditor soqlEditor) {
        this.soqlEditor = Optional.of(soqlEditor);
    }

    /**
     * Each call replaces any earlier value; passing null fails in Optional.of rather than clearing
     * the setting.
     */
    public void setShowHistoryAction(ApplicationAction showHistoryActionSeed) {
        this.showHistoryAction = Optional.of(showHistoryActionSeed);
    }

    @Override
    protected void doAdditionalConfig(SalesforceBulkLoadPage page) {
        if (mappingsEditor.isPresent()) {
            page.setMappingsEditor(mappingsEditor.get());
        }
        if (soqlEditor.isPresent()) {
            page.setSoqlEditor(soqlEditor.get());
        }
        // The stored action serves only as a seed, and every configured page gets its own action
        // created from it.
        if (showHistoryAction.isPresent()) {
            page.setShowHistoryAction(createActiveObjectAction(page,
                    showHistoryAction.get()));
        }
    }
}
