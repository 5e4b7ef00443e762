/*
 * Wraps a recent-files FileSelectorPanel so that choosing a file on disk yields a JitterPack. The
 * panel is built once in the constructor, with a file filter, an import icon and a
 * SelectionNotifier. Each input change on the panel rebuilds the JitterPack from the selected file
 * and sends it to every selection listener. getJitterPack and setSelectedJitterPack convert
 * between JitterPack and File. The other UiProvider and input methods pass straight through to the
 * panel.
 */
package org.alrania.integration.client.ui.jitterpack;

import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.event.UndoableEditListener;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.widget.ApplicationFileChooser;
import org.alrania.application.ui.widget.FileSelectorFactory;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.project.jitterpack.JitterPack;
import org.alrania.integration.client.project.jitterpack.JitterPackDescriptor;
import org.alrania.integration.client.ui.jitterpack.resources.JitterpackResources;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.input.InputChangeEvent;
import org.alrania.ui.input.InputChangeListener;
import org.alrania.ui.input.InputPanelException;
import org.alrania.ui.util.file.FileSelectorPanel;
import org.alrania.ui.util.file.PreferencesFileStore;
import org.alrania.ui.util.file.RecentFileStore;
import org.alrania.util.preference.PreferencesKey;

/*
 * 
 * A JitterPack browser, backed by a {@link FileSelectorPanel}.
 */
final class JitterPackBrowser implements JitterPackLocatorUi {

    /**
     * The only widget here; the selected file is held by this panel, not by this class.
     */
    private final FileSelectorPanel locationBrowser;

    private final JitterPackSelectionListeners selectionListeners;

    private boolean enabled;

    /**
     * @pre window != null
     */
    public JitterPackBrowser(final ApplicationWindow window) {
        enabled = true;
        // Created before the panel, because the notifier added in createSelectorPanel calls it on
        // every input change.
        selectionListeners = new JitterPackSelectionListeners();
        locationBrowser = createSelectorPanel(window);
    }

    private FileSelectorPanel createSelectorPanel(final ApplicationWindow window) {
        final FileSelectorPanel result = FileSelectorFactory.getFactory().recentFilesPanel(ApplicationFileChooser
                .getInstance(window), FileSelectorPanel.OPEN, Strings.getJitterPackString("Import.Browser.Title"),
                getRecentFileStore());

        result.setFileFilter(JitterPackerUi.FILE_FILTER);
        result.decorateTitle(TextStyles.DefaultText.asLabelDecorator(JitterpackResources.IMPORT_16));
        result.addInputChangeListener(new SelectionNotifier());

        return result;
    }

    private RecentFileStore getRecentFileStore() {
        // The recent-file list is stored under a key built from ExportJitterPackUi and
        // "SelectedFile". Changing either part changes where the list is kept.
        final PreferencesKey key = new PreferencesKey(ExportJitterPackUi.class, "SelectedFile");

        return new PreferencesFileStore(key, 10);
    }

    /**
     * Builds a new JitterPack on every call, so two calls give two objects for the same file. The
     * descriptor is always UNKNOWN because only the path is known here.
     */
    public JitterPack getJitterPack() {
        final File jitterpackFile = locationBrowser.getSelectedFile();
        if (jitterpackFile == null) {
            return null;
        }

        return new JitterPack(jitterpackFile, JitterPackDescriptor.UNKNOWN);
    }

    /**
     * A null JitterPack clears the panel's selection. Otherwise only its file is kept, so its
     * descriptor is lost and getJitterPack later reports UNKNOWN.
     */
    public void setSelectedJitterPack(final JitterPack jitterpack) {
        final File selectedFile = (jitterpack == null) ? null : jitterpack.getFile();
        locationBrowser.setSelectedFile(selectedFile);
    }

    public void addJitterPackSelectionListener(final JitterPackSelectionListener listener) {
        selectionListeners.add(listener);
    }

    public void removeJitterPackSelectionListener(final JitterPackSelectionListener listener) {
        selectionListeners.remove(listener);
    }

    /**
     * Forwards input changes of the underlying selector to the JitterPack
     * selection listeners.
     */
    private final class SelectionNotifier implements InputChangeListener {

        /**
         * Runs for every input change the panel reports, so listeners can get the same pack again,
         * or null when no file is selected.
         */
        public void inputChanged(final InputChangeEvent event) {
            selectionListeners.call().selectionChanged(getJitterPack());
        }
    }

    // Delegation
    public void addActionListener(final ActionListener listener) {
        locationBrowser.addActionListener(listener);
    }

    public void removeActionListener(final ActionListener listener) {
        locationBrowser.removeActionListener(listener);
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Keeps the flag here and also forwards it to the panel; isEnabled reads this stored flag, not
     * the panel.
     */
    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
        locationBrowser.setEnabled(enabled);
    }

    public void decorate(final UiCanvas canvas) {
        locationBrowser.decorate(canvas);
    }

    public void requestFocus() {
        locationBrowser.requestFocus();
    }

    public void decorateFields() {
        locationBrowser.decorateFields();
    }

    public void dispose() {
        locationBrowser.dispose();
    }

    public boolean isInputValid() {
        return locationBrowser.isInputValid();
    }

    public void setActive(final boolean active) {
        locationBrowser.setActive(active);
    }

    public void setSendInputChangeEvents(final boolean send) {
        locationBrowser.setSendInputChangeEvents(send);
    }

    /**
     * These listeners are added to the panel directly, beside the SelectionNotifier. They get raw
     * input events, not JitterPacks.
     */
    public void addInputChangeListener(final InputChangeListener listener) {
        locationBrowser.addInputChangeListener(listener);
    }

    public void removeInputChangeListener(final InputChangeListener listener) {
        locationBrowser.removeInputChangeListener(listener);
    }

    public void setSendUndoEvents(final boolean send) {
        locationBrowser.setSendUndoEvents(send);
    }

    public void addUndoableEditListener(final UndoableEditListener listener) {
        locationBrowser.addUndoableEditListener(listener);
    }

    public void removeUndoableEditListener(final UndoableEditListener listener) {
        locationBrowser.removeUndoableEditListener(listener);
    }

    public void validateInput() throws InputPanelException {
        locationBrowser.validateInput();
    }
}
