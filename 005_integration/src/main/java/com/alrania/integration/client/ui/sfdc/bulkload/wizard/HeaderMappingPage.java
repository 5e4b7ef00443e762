/*
 * Wizard page that shows a header-mapping editor above a read-only preview of the sample file's
 * first lines, and checks the mappings before the wizard moves on. Callers push the sample file in
 * through setSampleFile and read the result through getHeaderMappings, which delegates to the
 * shared HeaderMappingsUi. The editor receives the page's wait service only on first display, so
 * it should not rely on that service before the page has been shown. Forward navigation runs the
 * validator, and a failed check keeps the wizard on this page while errors are shown over the page
 * panel.
 */
package com.alrania.integration.client.ui.sfdc.bulkload.wizard;

import com.google.common.base.Supplier;
import com.alrania.integration.client.ui.sfdc.bulkload.mapping.HeaderMappingsUi;
import com.alrania.integration.client.ui.sfdc.bulkload.mapping.MappingsValidator;
import com.alrania.integration.client.ui.sfdc.bulkload.mapping.ValidationErrorDisplayer;
import com.alrania.integration.client.ui.sfdc.wizard.SalesforceWizard;
import com.alrania.integration.client.ui.sfdc.wizard.file.SampleFile;

import java.awt.EventQueue;

import javax.swing.JPanel;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.application.ui.wizard.AbstractWizardPage;
import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardPageLayout;
import org.alrania.integration.salesforce.bulkload.HeaderMappings;
import org.alrania.ui.Size;
import org.alrania.ui.UiThreadSupplier;
import org.alrania.ui.widget.text.KongaTextArea;

final class HeaderMappingPage extends AbstractWizardPage {
    private final HeaderMappingsUi mappingUi;
    private final KongaTextArea sampleFileViewer;

    public HeaderMappingPage(SalesforceWizard<?> wizard, HeaderMappingsUi mappingUi) {
        super((Wizard) wizard, "Header Mappings");

        this.mappingUi = mappingUi;
        this.sampleFileViewer = KongaTextArea.viewer(Size.rows(5), Size.columns(60));
        TextStyles.DefaultMonoSpaced.makeOver(sampleFileViewer);
        sampleFileViewer.setLabel("Top of sample file:");

        // The page allows continuing from the start; this page stops navigation only in
        // prepareForForwardNavigation, not through this flag.
        setCanContinue(true);
    }

    public void setSampleFile(SampleFile file) {
        // A null file clears the preview to empty text rather than throwing.
        sampleFileViewer.setText(file == null ? "" : file.getTopOfFile());
        // Resetting the caret after replacing the text makes the view start at the first row.
        sampleFileViewer.setCaretPosition(0);
    }

    public HeaderMappings getHeaderMappings() {
        return mappingUi.getHeaderMappings();
    }

    @Override
    protected void onFirstDisplay() {
        mappingUi.setWaitService(getWaitService());
    }

    @Override
    protected JPanel layoutPage() {
        WizardPageLayout l = WizardStyleSheet.emptyPageLayout("Map Headers",
                "Map the headers in the source file to the corresponding fields in the Salesforce object.");
        l.add(mappingUi, true, true);
        l.add(sampleFileViewer.asUiProvider(), true, false);
        return l.asCenterBorderLayout();
    }

    @Override
    public void requestFocus() {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                mappingUi.requestFocus();
            }
        });
    }

    @Override
    public boolean prepareForForwardNavigation() {
        // Validation reads Swing widgets, so it is wrapped in UiThreadSupplier.call, and its
        // boolean result decides whether navigation proceeds.
        return UiThreadSupplier.call(new Supplier<Boolean>() {
            @Override
            public Boolean get() {
                return validateMappings();
            }
        });
    }

    private boolean validateMappings() {
        HeaderMappings headerMappings = mappingUi.getHeaderMappings();
        // A new displayer is made for each check, so that error messages are anchored to this
        // page's main panel.
        ValidationErrorDisplayer errorDisplayer = new ValidationErrorDisplayer(getMainPanel());
        return new MappingsValidator(errorDisplayer).validate(headerMappings);
    }
}
