/*
 * Shows a form with the temp folder's location, file count, folder count and total size, plus a
 * Clean button and, on Windows only, an Open button. update and the Clean action both go through
 * Worker. Worker first shows placeholder text and disables Clean, then runs a Callable as a
 * Computation via swingWorkerBuilder, and a Receiver passes the result to displayNewStats. Job
 * errors are logged at ATTENTION level, and waiting is reported through the current WaitService.
 * Clean starts disabled and is enabled only once delivered stats are non-empty.
 */
package org.alrania.application.ui;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JLabel;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.SystemUtils;
import org.alrania.application.appdir.ApplicationTempFolder;
import org.alrania.application.errorlog.ErrorLevel;
import org.alrania.application.ui.job.Computation;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.application.ui.window.action.OpenLocalFolderAction;
import org.alrania.io.Folder;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.wait.WaitService;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.ui.widget.panel.InvisiblePanel;

public final class TempFolderConsole implements UiProvider {

    /**
     * The path is read once at construction; update refreshes only the counts and size.
     */
    private final KongaLabel pathField = new KongaLabel(ApplicationTempFolder.getAbsolutePath());  
    private final KongaLabel filesField = new KongaLabel("");  
    private final KongaLabel foldersField = new KongaLabel("");  
    private final KongaLabel sizeField = new KongaLabel("");
    private final KongaButton cleanButton  = new KongaButton(new CleanAction());
    /**
     * Defaults to NONE; Worker reads the field when execute runs, so set it before calling update
     * for it to apply to that run.
     */
    private WaitService waitService = WaitService.NONE;
    
    public void setWaitService(WaitService waitService) {
        this.waitService = waitService;
    }
    
    /**
     * Until the first call the count and size labels are empty strings.
     */
    public void update() {
        new Worker(new Callable<Folder.Stats>() {
            public Folder.Stats call() throws Exception {
                return ApplicationTempFolder.stats();
            }
        }).execute();
    }
    
    public void decorate(UiCanvas canvas) {
        TwoColumnPanel panel = TwoColumnPanel.forFormEntry(10, 10);
        panel.addRow(WizardStyleSheet.SMALL_SECTION_STYLE.makeLabel("Temp Folder Stats"));
        panel.addRow(label("Location:"), pathField);
        panel.addRow(label("File(s):"), filesField);
        panel.addRow(label("Folder(s):"), foldersField);
        panel.addRow(label("Total size:"), sizeField);
        panel.addRow(layoutButtons());
        panel.decorate(canvas);
    }
    
    private static JLabel label(String text) {
        return TextStyles.DefaultBold.makeLabel(text);
    }
    
    private JComponent layoutButtons() {
        BoxBuilder builder = BoxBuilder.horizontal();

        if(SystemUtils.IS_OS_WINDOWS) { // open folder button only on Windows
            builder.add(new OpenLocalFolderAction("open.temp.folder", "&Open", null){
                @Override
                protected java.io.File getFolderToOpen() {
                    return new java.io.File(ApplicationTempFolder.getAbsolutePath());
                }                    
            }).rigid(10);
        }
        builder.add(cleanButton);
        return InvisiblePanel.of(builder);
    }
        
    public void requestFocus() {
        cleanButton.requestFocusInWindow();
    }

    /**
     * null is the "still computing" state and disables Clean. A Stats result fills the labels; for
     * example 1536 bytes becomes "1 KB" through byteCountToDisplaySize, which rounds down. Clean
     * is enabled only if the folder is not empty.
     */
    private void displayNewStats(Folder.Stats stats) {
        if(stats != null) {
            filesField.setText(""+stats.getNumberOfFiles());
            foldersField.setText(""+stats.getNumberOfFolders());
            String s = FileUtils.byteCountToDisplaySize(stats.getTotalSizeInBytes());
            sizeField.setText(s);
            boolean enabled = !stats.isEmpty(); 
            cleanButton.setEnabled(enabled);
        } else {
            cleanButton.setEnabled(false);
            String s = "calculating...";
            filesField.setText(s);
            foldersField.setText(s);
            sizeField.setText(s);
        }
    }

    /**
     * Shared by refresh and clean, so both show the same placeholder and feed results into
     * displayNewStats.
     */
    private final class Worker {
        private final Callable<Folder.Stats> producer;
        
        public Worker(Callable<Folder.Stats> producer) {
            this.producer = producer;
        }
        
        public void execute() {
            displayNewStats(null); // shows the "calculating..." placeholder
            createJob()
                .swingWorkerBuilder()
                    .withErrorLog(ErrorLevel.ATTENTION, TempFolderConsole.class)
                    .withWaitService(waitService)
                .buildAndExecute();
        }
        
        private Computation<Folder.Stats> createJob() {
            Receiver receiver = new Receiver<Folder.Stats>() {
                public void handle(Folder.Stats result) {
                    displayNewStats(result);
                }
            };
            return Computation.create(producer, receiver);
        }
    }
    
    private class CleanAction extends AbstractAction {
        public CleanAction() {
            super("&Clean");
            this.putValue(SHORT_DESCRIPTION, "Delete as many of the files and folders in the temp folder as possible");
            // Stays disabled until stats arrive, so Clean cannot run before the folder has been
            // measured.
            this.setEnabled(false);
        }
        
        public void actionPerformed(ActionEvent e) {
            // Disabling first blocks a second press; invokeLater starts the job on a later event,
            // after this handler returns.
            setEnabled(false);
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    startClean();
                }
            });
        }
        
        private void startClean() {
            new Worker(new Callable<Folder.Stats>() {
                public Folder.Stats call() throws Exception {
                    // Stats are taken after cleaning, in the same job, so the labels show whatever
                    // could not be deleted.
                    ApplicationTempFolder.clean();
                    return ApplicationTempFolder.stats();
                }
            }).execute();
        }
    }
}
