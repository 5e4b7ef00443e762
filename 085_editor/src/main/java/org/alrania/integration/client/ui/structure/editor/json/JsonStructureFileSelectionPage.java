/*
 * Wizard page where the user either picks an existing JSON structure file from the server or
 * switches to creating one from a sample file. A StructureFileSelectionModel holds the selection,
 * input mode, file list and busy flag, and the UI, the downloader and the StructureFileManager all
 * work on that model. Model changes re-evaluate on the event thread whether the page can continue.
 * On first display the page binds a wait state to the busy flag and starts loading existing
 * structures. Moving forward in existing-file mode downloads the selected file, and disposal
 * cancels running jobs.
 */
package org.alrania.integration.client.ui.structure.editor.json;

import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Set;

import javax.swing.JPanel;

import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.application.ui.wizard.AbstractWizardPage;
import org.alrania.application.ui.wizard.GoToNextPageAction;
import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardPageLayout;
import org.alrania.integration.client.mapping.serverapi.xml.XmlInfoProvider;
import org.alrania.integration.client.ui.structure.editor.xml.FileInputMode;
import org.alrania.integration.client.ui.structure.editor.xml.RefreshFileListAction;
import org.alrania.integration.client.ui.structure.editor.xml.StructureFileDownloader;
import org.alrania.integration.client.ui.structure.editor.xml.StructureFileManager;
import org.alrania.integration.client.ui.structure.editor.xml.StructureFileSelectionModel;
import org.alrania.integration.client.ui.structure.editor.xml.StructureFileSelectionUi;
import org.alrania.integration.data.structure.JsonStructure;
import org.alrania.integration.filetransfer.client.ServerFile;
import org.alrania.integration.filetransfer.client.upload.xsd.XsdFileStore;
import org.alrania.ui.Empty;
import org.alrania.ui.property.Binding;
import org.alrania.ui.property.WaitStateBinding;

public final class JsonStructureFileSelectionPage
        extends AbstractWizardPage implements JsonStructureWizardPage
{
    /**
     * Shared state that the UI, the downloader and the file manager work on; every decision this
     * page makes reads it.
     */
    private final StructureFileSelectionModel model;
    private final StructureFileManager structureFileManager;
    private final StructureFileSelectionUi ui;

    public JsonStructureFileSelectionPage(Wizard wizard,
                                            XmlInfoProvider serverCall,
                                            XsdFileStore xsdFileStore)
    {
        super(wizard, "Select an Existing JSON Structure");
        model = StructureFileSelectionModel.forJson();

        // One downloader serves both the refresh action and the file manager, so both fetch
        // through the same server call into the same model.
        StructureFileDownloader downloader = new StructureFileDownloader(model, serverCall);

        ui = createUi(downloader);

        // The listener keeps canContinue in step with later model changes, and the direct call at
        // the end of the constructor sets its first value.
        model.addPropertyChangeListener(new ModelListener());

        structureFileManager = new StructureFileManager(
            model,
            downloader,
            xsdFileStore);

        updateCanContinue();
    }

    private StructureFileSelectionUi createUi(StructureFileDownloader downloader) {
        StructureFileSelectionUi ui = new StructureFileSelectionUi(model);
        ui.setRefreshAction(new RefreshFileListAction(downloader, model));
        // Wires the UI's default action to moving on to the next page.
        ui.setDefaultAction(new GoToNextPageAction(this));

        return ui;
    }

    private void updateCanContinue() {
        // Continuing is allowed in sample-file mode, where the next page does the work, or when a
        // server file is selected.
        setCanContinue(isSampleFileMode() || model.getSelectedServerFile() != null);
    }

    public void setStructureToEdit(JsonStructure structure) {
        // A null structure clears the selection; otherwise the stored file name is turned into a
        // ServerFile to preselect.
        model.setSelectedServerFile((structure == null) ?
            null : ServerFile.fromPath(structure.getFileName()));
    }

    public boolean isSampleFileMode() {
        return model.getInputMode() == FileInputMode.FROM_SAMPLE_FILE;
    }

    public Set<ServerFile> getExistingFiles() {
        return model.getAllFiles();
    }

    @Override
    public void applyTo(JsonStructure structure) {
        // In sample-file mode the sample page fills in the structure, so nothing is written here.
        if (isSampleFileMode())
            return;
        structure.setFileName(model.getSelectedServerFile().getName());
        // Structures picked from existing files always get the fixed root name json; only the
        // sample path supplies a generated root name.
        structure.setRootName("json");
    }

    @Override
    public JsonStructure getDefinedStructure() {
        // Null here makes JsonStructureWizard.finishWizard take the structure from a later page;
        // otherwise a selected server file is assumed, which updateCanContinue requires before
        // continuing.
        if (isSampleFileMode()) {
            return null;
        }

        return new JsonStructure(model.getSelectedServerFile().getName(), "json");
    }

    @Override
    public boolean prepareForForwardNavigation() {
        // Sample-file mode needs no download here; in existing-file mode the answer is whether the
        // selected file was downloaded.
        if (isSampleFileMode()) {
            return true;
        }

        return downloadSelectedFile();
    }

    private boolean downloadSelectedFile() {
        ServerFile selectedFile = model.getSelectedServerFile();
        return structureFileManager.downloadStructureFile(selectedFile);
    }

    @Override
    protected void dispose() {
        // Cancels the manager's current jobs so none keep running for a page that is gone.
        structureFileManager.cancelCurrentJobs();
    }

    @Override
    protected void onFirstDisplay() {
        // The wait binding goes in before loading starts, so the busy state of the first load is
        // shown.
        installWaitIndication();
        startDownloadOfExistingStructures();
    }

    @Override
    protected JPanel layoutPage() {
        WizardPageLayout layout = WizardStyleSheet.emptyPageLayout("");
        layout.add(ui, true, true);

        JPanel panel = layout.asCenterBorderLayout();
        panel.setBorder(Empty.border(0, 0, 12, 0));

        return panel;
    }

    private void installWaitIndication() {
        // Binds the model's busy property to the wizard's wait service, and syncUi applies its
        // current value right away.
        Binding binding = new WaitStateBinding(model.getProperty("busy"), getWaitService());
        binding.syncUi();
    }

    private void startDownloadOfExistingStructures() {
        structureFileManager.initialize();
    }

    @Override
    public void requestFocus() {
        // Deferred so focus is requested after the events already queued on the event thread.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                ui.requestFocus();
            }
        });
    }

    private class ModelListener
            implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Whatever thread fires the model change, the check runs on the event thread.
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    updateCanContinue();
                }
            });
        }
    }
}
