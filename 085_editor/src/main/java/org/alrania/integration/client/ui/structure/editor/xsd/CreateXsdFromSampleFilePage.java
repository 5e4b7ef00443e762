/*
 * Wizard page that hosts the sample-file UI, keeps the generated XSD result it receives, and on
 * forward navigation resolves name clashes with existing server files before uploading the main
 * XSD. The constructor wires the UI's receiver to setResult, which enables Continue only while a
 * non-null result is held. Moving forward needs a result, then resolved conflicts, then a
 * successful upload, in that order; an unresolved conflict drops the result and resets the UI. A
 * lock serialises replacing and aborting the upload manager between navigation and dispose.
 */
package org.alrania.integration.client.ui.structure.editor.xsd;

import java.io.File;
import java.util.Set;

import javax.swing.JPanel;

import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.application.ui.wizard.AbstractWizardPage;
import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardPageLayout;
import org.alrania.integration.client.mapping.serverapi.xml.XmlInfoProvider;
import org.alrania.integration.client.server.IntegrationServer;
import org.alrania.integration.filetransfer.client.ServerFile;
import org.alrania.integration.filetransfer.client.upload.xsd.XsdFileStore;
import org.alrania.integration.filetransfer.client.upload.xsd.XsdUploadManager;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.DelayedJob;

/**
 * Wizard page that creates XSD files from a sample file.
 */
public abstract class CreateXsdFromSampleFilePage extends AbstractWizardPage
{
    private final XsdFileStore fileStore;
    private XsdUploadManager uploader;
    private final SampleFileToXsdUi ui;

    /**
     * Null until the UI delivers a result, and again after a rejected conflict check; forward
     * navigation is refused while it is null.
     */
    private volatile CreateXsdResult result;

    private final Object lock = new Object();

    /**
     * Server files supplied through setExistingFiles and compared against the result for name
     * clashes; null until that setter is called.
     */
    private volatile Set<ServerFile> existingFiles;


    protected CreateXsdFromSampleFilePage(final Wizard parentWizard,
            final FileType fileType, final String pageTitle,
            final XsdFileStore fileStore)
    {
        super(parentWizard, pageTitle);

        this.fileStore = fileStore;

        ui = new SampleFileToXsdUi(fileType);
        // The subclass hook runs while this constructor is still executing, so implementations
        // must not depend on the subclass's own fields, which are not yet initialised.
        installController(ui);

        setCanContinue(false);

        final Receiver<CreateXsdResult> resultReceiver =
            new Receiver<CreateXsdResult>()
            {
                @Override
                public void handle(final CreateXsdResult result)
                {
                    setResult(result);
                }
            };
        ui.setReceiver(resultReceiver);
    }


    protected abstract void installController(final SampleFileToXsdUi ui);


    private void setResult(final CreateXsdResult result)
    {
        this.result = result;
        // Keeps Continue in step with the held result, so a null delivery disables it again.
        setCanContinue(result != null);
    }


    protected final CreateXsdResult getResult()
    {
        return result;
    }


    @Override
    public boolean prepareForForwardNavigation()
    {
        if (result == null)
        {
            return false;
        }

        // Conflicts are settled before uploading, so a clashing name never reaches the upload
        // manager.
        if (!resolveConflicts())
        {
            return false;
        }

        return uploadXsdFiles();
    }


    private boolean resolveConflicts()
    {
        final XsdConflictChecker checker = new XsdConflictChecker(
            new XsdConflictFinder(), getMainPanel());

        final boolean resolved = checker.resolveConflicts(result,
            existingFiles);

        if (!resolved)
        {
            // With the result dropped, the next forward attempt returns false at once until a new
            // result arrives.
            result = null;
            clearResult();
        }

        return resolved;
    }


    /**
     * Clears the wizard settings and highlights the file name field to draw
     * the users' attention (so that it's clear they're supposed to choose a
     * different name).
     */
    private void clearResult()
    {
        // delayed so that it runs after the current processing has finished
        DelayedJob.createAndSchedule(200, new Runnable()
        {
            @Override
            public void run()
            {
                ui.clearResult();
                ui.highlightFileNameField();
            }
        });
    }


    private boolean uploadXsdFiles()
    {
        synchronized (lock)
        {
            // Any earlier upload manager is aborted before a new one replaces it; the lock stops
            // dispose from aborting or clearing the field in the middle of the swap.
            if (uploader != null)
            {
                uploader.abort();
            }

            final XmlInfoProvider caller = IntegrationServer.
                getInstance().getServerCall(XmlInfoProvider.class);

            uploader = new XsdUploadManager(caller, fileStore);
        }

        final File mainXsd = result.getMainXsd();
        uploader.upload(null, mainXsd.getAbsolutePath());
        // Whether the wizard may move on depends only on the upload's success.
        return uploader.isSuccess();
    }


    @Override
    protected final void dispose()
    {
        // Uses the same lock as uploadXsdFiles, so the field is not swapped while it is being
        // aborted and cleared.
        synchronized (lock)
        {
            if (uploader != null)
            {
                uploader.abort();
                uploader = null;
            }
        }
    }


    @Override
    protected final void onFirstDisplay()
    {
        // The controller submits its jobs to the UI's wait service, so the page hands over its own
        // service when it is first shown.
        ui.setWaitService(getWaitService());
    }


    @Override
    protected final JPanel layoutPage()
    {
        final WizardPageLayout layout = WizardStyleSheet.emptyPageLayout("", "");
        layout.add(ui, true, false);
        return layout.asNorthBorderLayout();
    }


    public final void setPreselectedFile(final File preselectedFile)
    {
        ui.setPreselectedFile(preselectedFile);
    }


    public final void setExistingFiles(final Set<ServerFile> existingFiles)
    {
        this.existingFiles = existingFiles;
    }
}
