/*
 * Wizard page where the user picks how the document for a sample file is made. On forward
 * navigation it reads the selected option on the UI thread, checks that option's input, and asks
 * its file type to build a SourceFileStructure under the current name. The result is kept for
 * getFileStructure. If building fails, the user may still continue, and the structure is then
 * null. Whether a review was requested is read straight from the UI.
 */
package com.alrania.integration.client.ui.sfdc.wizard.file;

import com.google.common.base.Supplier;

import java.io.IOException;

import javax.swing.JPanel;

import org.alrania.application.ui.Alert;
import org.alrania.application.ui.NonBlockingAlert;
import org.alrania.application.ui.ask.Ask;
import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.application.ui.wizard.AbstractWizardPage;
import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardPageLayout;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.structure.text.InvalidTemplateException;
import org.alrania.system.ArgCheck;
import org.alrania.ui.Empty;
import org.alrania.ui.UiThreadSupplier;

public final class SampleFileTypePage extends AbstractWizardPage {

    private final SampleFile sampleFile;
    private final SampleFileTypePageUi ui = new SampleFileTypePageUi();

    /**
     * Written during forward navigation, which reaches the UI only through UiThreadSupplier, and
     * read through getFileStructure. It is null before a successful build and after a failed one.
     */
    private volatile SourceFileStructure fileStructure;
    /**
     * Default name used until setDocumentName replaces it with a non-blank value; it is passed to
     * the file type when building.
     */
    private String name = "New " + EntityType.Document.getDisplayName();

    public SampleFileTypePage(Wizard<?> wizard, SampleFile sampleFile) {
        super(wizard, "Select File Type");
        this.sampleFile = sampleFile;
        setCanContinue(true);
    }

    public void setDocumentName(String name) {
        this.name = ArgCheck.checkNotBlank(name);
    }

    public SourceFileStructure getFileStructure() {
        return fileStructure;
    }

    public boolean isStructureReviewRequested() {
        return ui.isStructureReviewRequested();
    }

    @Override
    protected JPanel layoutPage() {
        ui.setBorder(Empty.border(0, 16, 0, 0));

        WizardPageLayout layout =
            WizardStyleSheet.emptyPageLayout(getTitle(),
                "Select an option for creating a " +
                EntityType.Document.getDisplayName() +
                " based on the selected source file:");
        layout.add(ui, true, false);
        return layout.asNorthBorderLayout();
    }

    @Override
    public boolean prepareForForwardNavigation() {
        // Cleared first, so a structure from an earlier pass is never returned after an invalid
        // option or a failed build.
        fileStructure = null;
        SampleFileTypeOption selectedOption = getSelectedOption();
        if (selectedOption.isValid()) {
            return createStructure(selectedOption);
        } else {
            // An invalid option keeps the page in place, with the delimiter message shown without
            // blocking.
            NonBlockingAlert.error(getMainPanel(), "Must specify a delimiter.", "Invalid input.");
            return false;
        }
    }

    private SampleFileTypeOption getSelectedOption() {
        return UiThreadSupplier.call(new Supplier<SampleFileTypeOption>() {
            public SampleFileTypeOption get() {
                return ui.getSelectedOption();
            }
        });
    }

    /**
     * Returns true after storing the structure. On either exception the user's answer decides
     * navigation, and fileStructure stays null.
     */
    private boolean createStructure(SampleFileTypeOption option) {
        try {
            fileStructure = option.getFileType().createFileStructure(sampleFile, name);
            return true;
        } catch (IOException e) {
            return handleFactoryError(e);
        } catch (InvalidTemplateException e) {
            return handleFactoryError(e);
        }
    }

    /**
     * Asks on the UI thread, with Cancel as the default option. Continue returns true, so
     * navigation proceeds with no structure; cancel returns false and keeps the page.
     */
    private boolean handleFactoryError(final Exception e) {
        return UiThreadSupplier.call(new Supplier<Boolean>() {
            public Boolean get() {
                return Ask.continueOrCancel(
                    getMainPanel(),
                    "The file structure could not be created from the sample file. " +
                        "If you continue you will be asked to define the file structure manually." +
                        "\n\n" +
                        "Do you want to continue?",
                    "Error",
                    Alert.Option.CANCEL,
                    Alert.Type.ERROR
                ).isContinue();
            }
        });
    }

    @Override
    public void requestFocus() {
        ui.requestFocus();
    }
}
