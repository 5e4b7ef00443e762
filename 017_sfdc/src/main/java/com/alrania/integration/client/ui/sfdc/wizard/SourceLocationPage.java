/*
 * Location page for the wizard's source data. On forward navigation it checks the sample file read
 * from the chosen location and records it, together with a deduced file type, for later pages.
 * Choosing no location yields the NONE type, and a missing local file or an unreadable file is
 * only accepted after the user agrees. Confirmation goes through a wrapper that remembers the last
 * file the user confirmed, so returning with the same file does not ask again.
 */
package com.alrania.integration.client.ui.sfdc.wizard;

import com.google.common.base.Optional;
import com.alrania.integration.client.ui.sfdc.wizard.file.SampleFile;
import com.alrania.integration.client.ui.sfdc.wizard.file.SampleFileConfirmer;
import com.alrania.integration.client.ui.sfdc.wizard.file.SampleFileTabularViewer;
import com.alrania.integration.client.ui.sfdc.wizard.file.SampleFileTextViewer;
import com.alrania.integration.client.ui.sfdc.wizard.file.SampleFileViewer;
import com.alrania.integration.client.ui.sfdc.wizard.prefs.ReadFilesAsUTF8Preference;

import java.io.IOException;

import org.alrania.application.ui.Alert;
import org.alrania.application.ui.ask.Ask;
import org.alrania.application.ui.window.editor.EditorPanel;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.location.DataLocationType;
import org.alrania.util.csv.CSVParams;

public final class SourceLocationPage
    extends LocationPage<Source>
{
    private final SampleFileConfirmerWrapper confirmer = new SampleFileConfirmerWrapper();
    private Optional<SampleFile> sampleFile = Optional.absent();
    private Optional<RequestSourceType> deducedFileType = Optional.absent();

    public SourceLocationPage(SalesforceWizard<?> wizard, Iterable<DataLocationType> visibleTypes,
        EditorPanel editorPanel)
    {
        super(wizard, "Select Where Your Source Data Comes From", createModel(visibleTypes), editorPanel);
    }

    private static LocationPageModel<Source> createModel(Iterable<DataLocationType> visibleTypes)
    {
        LocationPageModel<Source> model = LocationPageModel.forSources(visibleTypes);
        ReadFilesAsUTF8Preference sourceWizardPrefs = ReadFilesAsUTF8Preference.INSTANCE;
        // The UTF-8 setting starts from the stored preference each time a model is built.
        model.setUTF8(sourceWizardPrefs.get());

        return model;
    }

    public Optional<SampleFile> getSampleFile()
    {
        return sampleFile;
    }

    public Optional<RequestSourceType> getDeducedFileType()
    {
        return deducedFileType;
    }

    @Override
    protected boolean doAdditionalForwardNavigationValidation(LocationPageModel<Source> model)
    {
        // With no location there is no sample file, so the type is fixed to NONE and navigation is
        // allowed.
        if (model.getSelectedLocationType() == DataLocationType.None)
        {
            deducedFileType = Optional.of(RequestSourceType.NONE);
            return true;
        }

        // Both are cleared first, so a failed or refused check leaves them absent.
        sampleFile = Optional.absent();
        deducedFileType = Optional.absent();

        try
        {
            // A null result means there is no sample file; an IOException means the file exists
            // but could not be read.
            SampleFile candidate = model.getSampleFile();
            boolean ok = validateSampleFile(model, candidate);

            if (ok)
            {
                // The candidate is null when a missing file was accepted, leaving the sample file
                // absent before the type is deduced.
                sampleFile = Optional.fromNullable(candidate);
                deduceFileType();
            }

            return ok;
        }
        catch (IOException ex)
        {
            // If the user agrees, navigation proceeds with both the sample file and the deduced
            // type absent.
            return askUserOnReadError();
        }
    }

    private boolean validateSampleFile(LocationPageModel<Source> model, SampleFile file)
    {
        if (file == null)
        {
            return isNoSampleFileOk(model);
        }

        return confirmer.confirm(file);
    }

    private boolean isNoSampleFileOk(LocationPageModel<Source> model)
    {
        if (model.isLocalFileSelected())
        {
            return askUserIfLocalFileMissingIsOk();
        }

        // A missing sample file is accepted for locations other than a local file.

        return true;
    }

    private boolean askUserIfLocalFileMissingIsOk()
    {
        return Ask.yesOrNo(getMainPanel(), "The selected file does not exist. Do you want to continue?",
            "No such file", Alert.Option.NO, Alert.Type.WARNING).isYes();
    }

    private void deduceFileType()
    {
        deducedFileType = new RequestSourceTypeDeducer(getLocation(), sampleFile).deduceType();
    }

    private boolean askUserOnReadError()
    {
        return Ask.yesOrNo(getMainPanel(),
            "The selected file exists, but could not be read. Do you still want to use it?",
            "Could not read file", Alert.Option.NO, Alert.Type.ERROR).isYes();
    }

    // A wrapper which confirms the file only if it wasn't already confirmed.

    private class SampleFileConfirmerWrapper
    {
        /**
         * Only set when the user confirms, so a refused file is shown again next time.
         */
        private SampleFile lastConfirmedFile;

        public boolean confirm(SampleFile file)
        {
            // A file that isLikelySameAs the last confirmed one skips the viewer and the
            // confirmation dialog.
            if (lastConfirmedFile != null && file.isLikelySameAs(lastConfirmedFile))
            {
                // fast-path
                return true;
            }

            SampleFileViewer viewer = createSampleFileViewer(file);
            boolean ok = new SampleFileConfirmer(getMainPanel(), viewer).confirm(file);

            if (ok)
            {
                lastConfirmedFile = file;
            }

            return ok;
        }

        private SampleFileViewer createSampleFileViewer(SampleFile file)
        {
            // When CSV parameters are set, the preview is tabular; otherwise it shows the raw
            // text.
            if (getModel().hasCsvParams())
            {
                CSVParams params = getModel().getCsvParams();
                return new SampleFileTabularViewer(getMainPanel(), file, params);
            }
            else
            {
                return new SampleFileTextViewer(file);
            }
        }
    }
}
