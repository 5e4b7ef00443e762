/*
 * Builds file selector panels with the application's look applied, as a single shared factory
 * instance. Each panel gets its title styled as input label text and its browse button decorated.
 * The recent-files panel additionally has its combo box restyled, and it is the only variant that
 * rejects a null recent file store.
 */
package org.alrania.application.ui.widget;

import com.google.common.base.Preconditions;

import javax.swing.JComboBox;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.ui.util.file.AbstractFileSelectorPanel;
import org.alrania.ui.util.file.DefaultFileSelectorPanel;
import org.alrania.ui.util.file.FileChooser;
import org.alrania.ui.util.file.FileSelectorPanel;
import org.alrania.ui.util.file.FileSelectorPanelFactory;
import org.alrania.ui.util.file.RecentFileSelectorPanel;
import org.alrania.ui.util.file.RecentFileStore;
import org.alrania.ui.widget.ComponentCustomizer;

public final class FileSelectorFactory extends FileSelectorPanelFactory {

    /**
     * The constructor is private, so getFactory's INSTANCE is the only object of this class.
     */
    private static final FileSelectorPanelFactory INSTANCE = new FileSelectorFactory();
    
    private FileSelectorFactory() {}
    
    public static FileSelectorPanelFactory getFactory() {
        return INSTANCE;
    }
    
    @Override
    public FileSelectorPanel singleFilePanel(
            FileChooser chooserDialog,
            FileSelectorPanel.Mode selectionMode,
            String description,
            RecentFileStore recentFiles) {
        DefaultFileSelectorPanel panel = new DefaultFileSelectorPanel(
                chooserDialog, selectionMode, description, recentFiles);
        customizeTitleAndButton(panel);
        return panel;
    }
    
    @Override
    public FileSelectorPanel recentFilesPanel(
            FileChooser fileChooser,
            FileSelectorPanel.Mode selectionMode,
            String description,
            RecentFileStore recentFiles) {
        // Only this variant rejects a null store before building the panel, failing with the
        // message "recentFiles".
        Preconditions.checkNotNull(recentFiles, "recentFiles");
        RecentFileSelectorPanel panel = new RecentFileSelectorPanel(
                fileChooser, selectionMode, description, recentFiles);
        customizeTitleAndButton(panel);
        customizeComboBox(panel);
        return panel;
    }
    
    private void customizeTitleAndButton(AbstractFileSelectorPanel panel) {
        panel.decorateTitle(TextStyles.InputLabelText.asLabelDecorator(null));
        panel.decorateBrowseButton(LabelDecorators.BROWSE_BUTTON);
    }
    
    private void customizeComboBox(RecentFileSelectorPanel panel) {
        // The customizer restyles the panel's combo box with the default combo box text style and
        // returns the same combo box object it was given.
        panel.customizeComboBox(new ComponentCustomizer<JComboBox>() {
            @Override
            public JComboBox customize(JComboBox comboBox) {
                TextStyles.DefaultComboBoxText.makeOver(comboBox);
                return comboBox;
            }
        });
    }
}
