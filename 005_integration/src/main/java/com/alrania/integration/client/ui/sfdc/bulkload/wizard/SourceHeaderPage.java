/*
 * Wizard page that asks where the source file's column headers come from, with the widgets built
 * by SourceHeaderPageUi. The UI reports validity changes through a receiver that sets this page's
 * can-continue flag. The header list is read again on forward navigation. A null list, which
 * NoHeaderInput returns, stops navigation with an error alert.
 */
package com.alrania.integration.client.ui.sfdc.bulkload.wizard;

import com.google.common.base.Supplier;
import com.alrania.integration.client.ui.sfdc.wizard.file.SampleFile;

import java.awt.EventQueue;
import java.util.List;

import javax.swing.JPanel;

import org.alrania.application.ui.NonBlockingAlert;
import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.application.ui.wizard.AbstractWizardPage;
import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardPageLayout;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiThreadSupplier;

final class SourceHeaderPage extends AbstractWizardPage {
    private final SourceHeaderPageUi ui;

    public SourceHeaderPage(Wizard wizard) {
        super(wizard, "Select a Source File");

        this.ui = new SourceHeaderPageUi(new Receiver<Boolean>() {
            @Override
            public void handle(Boolean canContinue) {
                // Each validity report from the header inputs directly toggles whether the wizard
                // may move forward.
                setCanContinue(canContinue);
            }
        });
    }

    public void setSampleFile(SampleFile sampleFile) {
        ui.setSampleFile(sampleFile);
    }

    public List<String> getInputFileHeader() {
        // Callers should only ask for headers when the input is valid, because SourceHeaderPageUi
        // asserts that before delegating.
        return ui.getHeaders();
    }

    @Override
    protected JPanel layoutPage() {
        WizardPageLayout l = WizardStyleSheet.emptyPageLayout("Source File Header");
        l.add(ui, true, true);
        return l.asNorthBorderLayout();
    }

    @Override
    public void requestFocus() {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                ui.requestFocus();
            }
        });
    }

    @Override
    public boolean prepareForForwardNavigation() {
        Supplier<List<String>> callable = new Supplier<List<String>>() {
            @Override
            public List<String> get() {
                return getInputFileHeader();
            }
        };

        // The headers come from Swing widgets, so they are read through UiThreadSupplier.call.
        List<String> inputFileHeader = UiThreadSupplier.call(callable);
        if (inputFileHeader == null) {
            String message = "Support for source files without header has not been implemented yet.";
            String title = "Not Implemented Yet";
            NonBlockingAlert.error(message, title);
            // Returning false keeps the wizard on this page.
            return false;
        } else {
            return true;
        }
    }
}
