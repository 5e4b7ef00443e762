/*
 * Wizard page where the user picks a .csv or .txt sample file, which is then loaded and previewed.
 * Browsing opens a file chooser. processFile then disables the Browse button, clears the page,
 * blocks continuing and runs a Computation through its Swing worker builder. That Computation
 * pairs a producer that reads the file with a consumer that updates the page, and the button is
 * enabled again once the job finishes. blankOutUi sets sampleFile to null and blocks continuing;
 * only a non-empty loaded file sets it and allows continuing again. Later pages read the chosen
 * file through getSampleFile.
 */
package com.alrania.integration.client.ui.sfdc.bulkload.wizard;

import com.alrania.integration.client.ui.sfdc.wizard.file.SampleFile;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.charset.Charset;
import java.util.concurrent.Callable;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.alrania.application.errorlog.ErrorLevel;
import org.alrania.application.ui.NonBlockingAlert;
import org.alrania.application.ui.job.Computation;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.application.ui.widget.ApplicationFileChooser;
import org.alrania.application.ui.wizard.AbstractWizardPage;
import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardPageLayout;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.Size;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.util.file.FileChooser;
import org.alrania.ui.util.file.PreferencesFileStore;
import org.alrania.ui.util.file.RecentFileStore;
import org.alrania.ui.util.file.SuffixFileChooserFilter;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.text.KongaTextArea;
import org.alrania.ui.widget.text.KongaTextField;
import org.alrania.util.preference.PreferencesKey;

final class SampleFilePage extends AbstractWizardPage {
    private final KongaTextField fileField;
    private final KongaButton browseButton;
    private final KongaTextArea filePreview;

    /**
     * volatile so that a value written by the consumer or by blankOutUi is visible to any thread
     * that later calls getSampleFile.
     */
    private volatile SampleFile sampleFile;

    public SampleFilePage(Wizard wizard) {
        super(wizard, "Select a Sample File");

        fileField = new KongaTextField(30);
        fileField.setEditable(false);
        browseButton = new KongaButton(new BrowseAction());
        filePreview = KongaTextArea.viewer(Size.rows(10), Size.columns(60));
        TextStyles.DefaultMonoSpaced.makeOver(filePreview);
        filePreview.setLabel("Top of file:");
    }

    @Override
    protected JPanel layoutPage() {
        WizardPageLayout l = WizardStyleSheet.emptyPageLayout("Sample File", "Select a sample file for field mappings");
        l.setInsets(0, 0, 0, 0);
        l.add(layoutFileSelector(), true, false);
        l.add(filePreview.asUiProvider(), true, false);
        return l.asNorthBorderLayout();
    }

    private JComponent layoutFileSelector() {
        BoxBuilder b = BoxBuilder.horizontal();
        b.addAllWithSpace(5, fileField, browseButton);
        return b.container();
    }

    @Override
    public void requestFocus() {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                browseButton.requestFocusInWindow();
            }
        });
    }

    public SampleFile getSampleFile() {
        return sampleFile;
    }

    private class BrowseAction extends AbstractAction {
        /**
         * The chooser is created on the first browse and then reused for later browses.
         */
        private FileChooser fc;

        public BrowseAction() {
            super(ApplicationResources.getString("Browse..."));
        }

        @Override
        public void actionPerformed(final ActionEvent e) {
            // Opening the chooser is deferred to a later event-queue turn, so actionPerformed
            // returns before the chooser is shown.
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    browseForFile(getParent(e));
                }

                private Component getParent(ActionEvent event) {
                    // A null event gives the chooser a null parent. Otherwise the event source is
                    // cast to Component, which assumes the action is fired by a component.
                    return event == null ? null : (Component) event.getSource();
                }
            });
        }

        private void browseForFile(Component parent) {
            if (fc == null) {
                fc = createFileChooser();
            }

            // Only the .csv and .txt suffixes are offered to the chooser.
            String[] fileExtensions = {".csv", ".txt"};
            SuffixFileChooserFilter filter = new SuffixFileChooserFilter(fileExtensions);
            File fileToOpen = fc.getFileToOpen(parent, filter, getRecentFileStore(), "Select a source file");
            // A null result leaves the page and the current selection unchanged.
            if (fileToOpen != null) {
                processFile(fileToOpen);
            }
        }

        private FileChooser createFileChooser() {
            FileChooser fc = ApplicationFileChooser.getInstance(null);
            fc.setSelectionMode(FileChooser.SelectionMode.FILES_ONLY);
            return fc;
        }

        private RecentFileStore getRecentFileStore() {
            // The store is built fresh on each browse over the same preferences key, so every
            // browse uses the same recent-file entries.
            PreferencesKey key = new PreferencesKey(BulkLoadWizard.class, "sample_file");
            return new PreferencesFileStore(key, 1);
        }

        private void processFile(File file) {
            // Disabling Browse prevents a second load from starting while one runs. Clearing the
            // UI first means an earlier file cannot stay selected if the new one fails to load or
            // turns out empty.
            browseButton.setEnabled(false);
            blankOutUi();
            runJobInBackgroundThread(createJob(file));
        }

        private Computation<SampleFile> createJob(File file) {
            return Computation.create(new SampleFileProducer(file), new SampleFileConsumer());
        }

        private void runJobInBackgroundThread(Computation<SampleFile> computation) {
            Runnable onFinished = new Runnable() {
                @Override
                public void run() {
                    browseButton.setEnabled(true);
                }
            };
            computation.swingWorkerBuilder()
                .withErrorLog(ErrorLevel.ATTENTION, SampleFilePage.class)
                .withWaitService(getWaitService())
                .runWhenFinished(onFinished)
                .buildAndExecute();
        }
    }

    private static class SampleFileProducer implements Callable<SampleFile> {
        private final File file;

        public SampleFileProducer(File file) {
            this.file = file;
        }

        @Override
        public SampleFile call() throws Exception {
            // The file is read with the platform default charset, so the preview and headers
            // depend on the machine's default encoding.
            Charset charset = Charset.defaultCharset();
            return SampleFile.create(file, charset);
        }
    }

    private class SampleFileConsumer implements Receiver<SampleFile> {
        @Override
        public void handle(SampleFile sampleFile) {
            // An empty file is rejected: the page is blanked again, continuing stays disabled and
            // a non-blocking error is shown over the page.
            if (sampleFile.isEmpty()) {
                blankOutUi();
                NonBlockingAlert.error(getMainPanel(),
                        "The selected file is empty. Please select another file.", "Invalid file");
            } else {
                // The file is stored before continuing is enabled, so a move forward always finds
                // the newly loaded file.
                SampleFilePage.this.sampleFile = sampleFile;
                fileField.setText(sampleFile.getPath());
                filePreview.setText(sampleFile.getTopOfFile());
                filePreview.setCaretPosition(0);
                setCanContinue(true);
            }
        }
    }

    /**
     * Resets the page to having no file; called before each load and again when a loaded file is
     * empty.
     */
    private void blankOutUi() {
        sampleFile = null;
        fileField.setText("");
        filePreview.setText("");
        setCanContinue(false);
    }
}
