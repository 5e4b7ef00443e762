/*
 * Starts XSD generation jobs for the UI from either a local file or a URL. Each request gets a
 * fresh temp output folder, a sample-file factory for that source, and a job from the subclass
 * hook. One callback object passes the result to the UI for display and logs any error. Jobs are
 * submitted to the UI's wait service.
 */
package org.alrania.integration.client.ui.structure.editor.xsd;

import java.io.File;
import java.util.UUID;

import org.alrania.application.appdir.ApplicationTempFolder;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.client.ui.structure.editor.xml.xml2xsd.XmlToXsdController;
import org.alrania.io.Folder;
import org.alrania.lang.exception.ExceptionHandler;
import org.alrania.system.callback.Receiver;

public abstract class SampleFileToXsdController
{
    private final FileType fileType;
    private final SampleFileToXsdUi ui;

    private final String tempFolderName;


    protected SampleFileToXsdController(final FileType fileType,
            final SampleFileToXsdUi ui, final String tempFolderName)
    {
        this.fileType = fileType;
        this.ui = ui;
        this.tempFolderName = tempFolderName;
    }


    public final void createFromLocalFile(final File file,
            final String xsdFileName)
    {
        startJob(new LocalSampleFileFactory(fileType, file,
            createTempFolderForOutput()), xsdFileName);
    }


    private final Folder createTempFolderForOutput()
    {
        // Each call creates a new folder under the application temp folder, named tempFolderName
        // followed by a random UUID, so repeated or parallel jobs do not share output.
        return new Folder(ApplicationTempFolder.newFolderStructure(true,
            new String[] {tempFolderName, UUID.randomUUID().toString()}));
    }


    private void startJob(final SampleFileFactory factory,
            final String xsdFileName)
    {
        // The requested name may be null or blank; XmlToXsdUiJob then falls back to the sample's
        // suggested name.
        final CreateXsdUiJob job = createUiJob(factory);

        final UiCallback callback = new UiCallback();
        job.setXsdFileName(xsdFileName);
        job.setResultReceiver(callback);
        job.setErrorHandler(callback);
        job.setUseProgressDialog(10);

        job.submit(ui.getWaitService(), 0);
    }


    protected abstract CreateXsdUiJob createUiJob(
        final SampleFileFactory factory);


    public final void createFromUrl(final String url,
            final String xsdFileName)
    {
        final String fullyQualifiedUrl;
        if (!url.contains("://"))
        {
            fullyQualifiedUrl = "http://" + url;
        }
        else
        {
            fullyQualifiedUrl = url;
        }

        startJob(new RemoteSampleFileFactory(fileType, fullyQualifiedUrl,
            createTempFolderForOutput()), xsdFileName);
    }


    private class UiCallback implements Receiver<CreateXsdResult>,
        ExceptionHandler<Exception>
    {
        @Override
        public void handle(final CreateXsdResult result)
        {
            ui.showResultingFiles(result);
        }


        @Override
        public void caught(final Exception e)
        {
            // Errors from every subclass are logged with XmlToXsdController as the source class.
            ErrorLog.attention(XmlToXsdController.class,
                "The XSD file could not be created: " + e.getMessage(), e);
        }
    }
}
