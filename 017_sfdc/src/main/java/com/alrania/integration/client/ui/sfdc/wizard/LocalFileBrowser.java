/*
 * Wraps a single-file selector panel for choosing a local file and turns the selection into a
 * transient project item of the given entity type. Recent files and the suggested folder come from
 * a LastLocalFile chosen by the item type. There are two checks: isValid only tests that some file
 * is selected, while validateLocation runs the LocalFileValidator, which defaults to OK.
 * asProjectItem creates the item once on first use and then updates that same instance on later
 * calls.
 */
package com.alrania.integration.client.ui.sfdc.wizard;

import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.google.common.collect.ImmutableList;

import java.io.File;

import javax.swing.JComponent;

import org.alrania.application.ui.widget.ApplicationFileChooserFactory;
import org.alrania.application.ui.widget.FileSelectorFactory;
import org.alrania.integration.client.ui.entity.LastLocalFile;
import org.alrania.integration.data.Locatable;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.location.LocalFileLocation;
import org.alrania.lang.KongaClassUtils;
import org.alrania.system.ArgCheck;
import org.alrania.system.Disposable;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.property.Binding;
import org.alrania.ui.util.file.DefaultFileChooser;
import org.alrania.ui.util.file.FileSelectorPanel;
import org.alrania.ui.util.file.SuffixFileChooserFilter;
import org.alrania.ui.util.focus.Focusable;
import org.alrania.ui.widget.panel.InvisiblePanel;
import org.alrania.util.Property;

public final class LocalFileBrowser<T extends IntegrationEntity & Locatable>
        implements UiProvider, Disposable {
    private final Class<T> type;
    private final FileSelectorPanel fileSelector;
    private final JComponent ui;
    private T projectItem;
    /**
     * Replaced through setFileValidator, which rejects null, so this field is never null.
     */
    private LocalFileValidator fileValidator = LocalFileValidator.OK;
    private final LastLocalFile lastLocalFile;

    public LocalFileBrowser(Class<T> itemType, FileSelectorPanel.Mode mode) {
        type = itemType;
        // Must be set before createFileSelector, which reads its recent-file store.
        lastLocalFile = LastLocalFile.forType(itemType);
        fileSelector = createFileSelector(mode);
        ui = InvisiblePanel.of(fileSelector);
    }

    public static LastLocalFile lastSourceFile() {
        return LastLocalFile.forSource();
    }

    private FileSelectorPanel createFileSelector(FileSelectorPanel.Mode mode) {
        DefaultFileChooser chooser = new DefaultFileChooser(ApplicationFileChooserFactory.getFactory());
        FileSelectorPanel panel = FileSelectorFactory.getFactory().singleFilePanel(chooser, mode,
                "Select a local file", lastLocalFile.getRecentFileStore());
        // The panel is shown without its own title label.
        panel.setUseTitleLabel(false);
        return panel;
    }

    public void suggestFileName(String fileName) {
        ArgCheck.checkNotEmpty(fileName);
        // With a suggested parent of /data and the name accounts.csv, /data/accounts.csv becomes
        // the selection; with a null parent, java.io.File uses the name alone.
        File parent = lastLocalFile.getSuggestedParent();
        File suggestedFile = new File(parent, fileName);
        fileSelector.setSelectedFile(suggestedFile);
    }

    public void setFileExtensions(Iterable<String> fileExtensions) {
        // ImmutableList.copyOf copies the extensions, so later changes to the passed iterable do
        // not alter the filter.
        fileSelector.setFileFilter(new SuffixFileChooserFilter(ImmutableList.copyOf(fileExtensions)));
    }

    public void setFileValidator(LocalFileValidator validator) {
        fileValidator = Preconditions.checkNotNull(validator);
    }

    public boolean isValid() {
        return getSelectedFile() != null;
    }

    public File getSelectedFile() {
        return fileSelector.getSelectedFile();
    }

    public JComponent getUi() {
        return ui;
    }

    @Override
    public void decorate(UiCanvas c) {
        c.display(ui);
    }

    @Override
    public void requestFocus() {
        fileSelector.requestFocus();
    }

    @Override
    public void dispose() {
        fileSelector.dispose();
    }

    public Binding bindWith(Property<File> property) {
        return fileSelector.bindWith(property);
    }

    /**
     * A selected /data/accounts.csv gives the name accounts.csv and a location for that file; with
     * no selection only the location is reset to an empty one, and the name from an earlier call
     * is kept.
     */
    public T asProjectItem() {
        File file = getSelectedFile();
        if (projectItem == null) {
            createProjectItem();
        }
        if (file != null) {
            projectItem.setName(file.getName());
            projectItem.setLocation(new LocalFileLocation(file));
        } else {
            projectItem.setLocation(new LocalFileLocation());
        }
        return projectItem;
    }

    private void createProjectItem() {
        try {
            // Builds the item through a one-String constructor of type with an empty name, and
            // marks it transient.
            projectItem = KongaClassUtils.getSingleArgumentConstructor(type, String.class).newInstance("");
            projectItem.setTransient(true);
        } catch (Exception e) {
            Throwables.propagate(e);
        }
    }

    /**
     * Returns the validator's message, or null when it accepts; with nothing selected the
     * validator receives null.
     */
    public String validateLocation() {
        File file = getSelectedFile();
        return fileValidator.validate(file);
    }

    public Focusable asFocusable() {
        return fileSelector;
    }
}
