/*
 * Checks a user-selected path before import and, when it is an existing file, asks the packer UI
 * to extract its descriptor. Each examination builds one callback for that file. A success opens
 * the descriptor dialog. Every failure, including the two path checks done here, ends in an error
 * alert built from the message and the exception.
 */
package org.alrania.integration.client.ui.jitterpack;

import java.io.File;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.ui.Alert;
import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.project.jitterpack.ExtractDescriptorCallback;
import org.alrania.integration.client.project.jitterpack.ImportParameters;
import org.alrania.integration.client.project.jitterpack.Importer;
import org.alrania.integration.client.project.jitterpack.ImporterFactory;
import org.alrania.integration.client.project.jitterpack.JitterPackDescriptor;

public final class DefaultFileExaminer implements SelectedFileExaminer {
    private final ApplicationWindow window;
    private final JitterPackerUi packerUi;
    private final ImporterFactory importerFactory;

    public DefaultFileExaminer(
            ApplicationWindow window,
            JitterPackerUi packerUi,
            ImporterFactory importerFactory) {

        this.window = window;
        this.packerUi = packerUi;
        this.importerFactory = importerFactory;
    }

    @Override
    public void examine(
            File file,
            ImportParameters parameters) {

        ExtractDescriptorCallback callback =
                new ExtractorCallbackImpl(window, file);

        // The folder test must come before the existence test, because a folder also exists and
        // would otherwise be passed to the importer.
        if (file.isDirectory()) {
            callback.failed("The path \"" + file.getAbsolutePath() +
                    "\" is a folder. You need to select a file.", null);
        }
        else if (file.exists()) {
            // A fresh importer is made from the parameters for each examination, and the callback
            // is handed over with it so the extraction can report back.
            Importer importer = importerFactory.newImporter(parameters);
            packerUi.extractDescriptor(file, parameters, importer, callback);
        }
        else {
            callback.failed("The file \"" + file.getAbsolutePath() +
                    "\" does not exist.", null);
        }
    }

    private static class ExtractorCallbackImpl implements ExtractDescriptorCallback {
        private final ApplicationWindow window;
        private final File file;

        public ExtractorCallbackImpl(ApplicationWindow window, File file) {
            this.window = window;
            this.file = file;
        }

        @Override
        public void descriptorExtracted(final JitterPackDescriptor descriptor) {
            DescriptorDialog.show(window, file, descriptor);
        }

        @Override
        public void failed(String message, Throwable e) {
            // The alert text joins the message and the exception message with a blank line between
            // them. For a message "Bad header" and an exception saying "EOF", the alert shows "Bad
            // header", a blank line, then "EOF". When both are empty or blank, a localized
            // fallback text is shown instead.
            String text = "";

            if (StringUtils.isNotEmpty(message)) {
                text += message;
            }
            if (e != null) {
                if (!text.isEmpty()) {
                    text += "\n\n";
                }
                text += e.getMessage();
            }

            if (StringUtils.isBlank(text)) {
                text = Strings.getJitterPackString("Examiner.NotValid");
            }

            Alert.error(text, ApplicationResources.getString("Error"));
        }
    }
}
