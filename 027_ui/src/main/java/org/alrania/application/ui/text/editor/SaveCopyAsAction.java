/*
 * Offers a "Save a Copy As..." action that, once a source file is set, asks for a target with a
 * file chooser and copies the source there. The chooser is created on first use and starts in the
 * directory stored in the preferences. The parent directory of each accepted target is written
 * back to the preferences. The copy is handed to KongaSwingWorker together with the configured
 * wait service.
 */
package org.alrania.application.ui.text.editor;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.AbstractAction;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.alrania.application.ui.job.KongaSwingWorker;
import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.ui.util.file.DefaultFileChooser;
import org.alrania.ui.util.file.FileChooser;
import org.alrania.ui.wait.WaitService;
import org.alrania.util.preference.KongaPreferences;

/**
 * Shows a file chooser, copying a given source file to a selected
 * target. It remembers the previously selected directory.
 */
public final class SaveCopyAsAction extends AbstractAction {

    private static final String DIRECTORY_KEY = "directory";
    private File sourceFile;
    /**
     * Defaults to NONE so a copy can run before setWaitService is called.
     */
    private WaitService waitService = WaitService.NONE;
    private KongaPreferences directoryPreference;
    private FileChooser fc;
    private String suggestedTargetName;

    public SaveCopyAsAction() {
        this(null);
    }

    public SaveCopyAsAction(File sourceFile) {
        super("Save a Copy As...", CommonIcons.SAVE_16);
        this.sourceFile = sourceFile;
        // The action is enabled only while a source file is set.
        setEnabled(sourceFile != null);
    }

    public void setSourceFile(File sourceFile) {
        this.sourceFile = sourceFile;
        setEnabled(sourceFile != null);
    }

    public void setDirectoryPreference(KongaPreferences directoryPreference) {
        this.directoryPreference = directoryPreference;
    }

    public void setSuggestedTargetName(String suggestedTargetName) {
        this.suggestedTargetName = suggestedTargetName;
    }

    public void setWaitService(WaitService waitService) {
        this.waitService = waitService;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        // The chooser is opened on a later turn of the event queue, not inside the event handler.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                selectTargetAndCopy();
            }
        });
    }

    private void selectTargetAndCopy() {
        // The chooser is built once and reused, so the stored directory is read only on first use;
        // a preference set later doesn't change its starting directory.
        if (fc == null) {
            fc = createFileChooser();
        }
        // Runs on every use: with suggestedTargetName "out.txt" and the chooser in "reports",
        // "reports/out.txt" is preselected. A blank name preselects nothing.
        suggestTargetFile();
        File targetFile = fc.getFileToSave(null, null, "Save a Copy As");
        if (targetFile != null) {
            // The directory is stored before copying, so it is remembered even if the copy fails.
            updatePreferences(targetFile);
            copyFile(targetFile);
        }
    }

    private DefaultFileChooser createFileChooser() {
        DefaultFileChooser fc = new DefaultFileChooser();
        fc.setOverwriteConfirmer(new DefaultFileChooser.DefaultConfirmer());
        if (directoryPreference != null) {
            File directory = directoryPreference.getFile(DIRECTORY_KEY, null);
            if (directory != null) {
                fc.setCurrentDirectory(directory);
            }
        }
        return fc;
    }

    private void suggestTargetFile() {
        if (StringUtils.isNotBlank(suggestedTargetName)) {
            File directory = fc.getCurrentDirectory();
            File targetFile = new File(directory, suggestedTargetName);
            fc.setSelectedFile(targetFile);
        }
    }

    private void updatePreferences(File targetFile) {
        if (directoryPreference != null) {
            directoryPreference.putFile(DIRECTORY_KEY, targetFile.getParentFile());
        }
    }

    private void copyFile(final File targetFile) {
        KongaSwingWorker.runCallableWhileWaiting(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Reads the sourceFile field when the copy runs, so it uses whatever value is set
                // at that moment.
                FileUtils.copyFile(sourceFile, targetFile);
                return null;
            }
        }, waitService);
    }
}
