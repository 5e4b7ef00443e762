package org.alrania.application.ui.text.editor;

import com.google.common.collect.Lists;

import java.io.File;
import java.nio.charset.Charset;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.editor.EditorIdGenerator;
import org.alrania.application.ui.window.editor.GenericEditor;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.widget.popup.KongaPopupMenu;
import org.alrania.ui.widget.text.TextDecorator;
import org.alrania.util.preference.KongaPreferences;

/**
 * An editor whose contents is a large text file.
 * <p>
 * The content of the file is streamed in chunks as the user navigate through
 * the display pages.
 */
public final class ChunkedTextFileEditor extends GenericEditor implements TextEditor {

    private final File file;

    private final Charset charset;

    private final int chunkSize;

    private final ChunkedTextFileViewer ui;

    private final SaveCopyAsAction saveCopyAction;

    /**
     * Initializes.
     * <p>
     * <b>Note:</b> This editor is not editable.
     *
     * @param title - the editor's title
     * @param file - the file which content is displayed by the editor
     * @param charset - the character encoding used to interpret the file's
     *        bytes as characters
     * @param chunkSize - the maximum size of the content chunk to be read at
     *        a time
     */
    public ChunkedTextFileEditor(String title, File file, Charset charset, int chunkSize) {
        // The id comes from DefaultTextEditor's series, not this class, so both editor kinds draw
        // ids from one sequence.
        super(EditorIdGenerator.get(DefaultTextEditor.class), title, null);
        this.file = file;
        this.charset = charset;
        this.chunkSize = chunkSize;
        ui = new ChunkedTextFileViewer();
        // The viewer gets the wait service before any file is opened or any page task runs.
        ui.setWaitService(getWaitService());
        saveCopyAction = createSaveCopyAction();
        ui.addAction(saveCopyAction);
        setUseScroll(false);
    }

    @Override
    public Object getObject() {
        return file;
    }

    @Override
    public void decorateText(TextDecorator decorator) {
        ui.decorateText(decorator);
    }

    @Override
    public void requestFocus() {
        ui.requestFocus();
    }

    /**
     * {@inheritDoc}
     * <p>
     * <b>Note: </b>This editor is not editable and therefore this method does
     * nothing.
     */
    @Override
    public void setEditable(boolean flag) {
    }

    @Override
    public void addToWindow(ApplicationWindow window) {
        // The button list is set before the base class adds the editor to the window.
        // prepareForDisplay then builds the toolbar from that list.
        createToolBarButtons();
        super.addToWindow(window);
        prepareForDisplay();
    }

    private SaveCopyAsAction createSaveCopyAction() {
        SaveCopyAsAction action = new SaveCopyAsAction(file);
        action.setWaitService(getWaitService());
        action.setDirectoryPreference(KongaPreferences.getPreferences(getClass()));
        return action;
    }

    private void createToolBarButtons() {
        List list = Lists.newArrayList();
        list.addAll(ui.getNavigationButtons());
        // The null entries are kept on purpose. They separate the navigation buttons from the
        // popup-menu button.
        list.add(null);
        list.add(createPopupMenuToolBarButton());
        list.add(null);
        setToolbarButtons(list);
    }

    private void prepareForDisplay() {
        // The file is opened only when the editor is displayed. Opening reads the chunk count and
        // selects page 1.
        ui.openFile(file, charset, chunkSize);
        setMainPanel(createMainPanel());
        createTitlePanel();
        setToolBar(createToolBar());
    }

    private JComponent createMainPanel() {
        return new BorderLayoutBuilder(ui)
            .nonOpaque()
            .container();
    }

    @Override
    public boolean removeFromWindow(boolean force) {
        boolean removeFromWindow = super.removeFromWindow(force);
        // The reader is closed only if the removal went through. A removal that did not happen
        // leaves the file open for further paging.
        if (removeFromWindow)
        {
            ui.closeFile();
        }
        return removeFromWindow;
    }

    @Override
    protected JPopupMenu getToolbarPopupMenu() {
        KongaPopupMenu menu = new KongaPopupMenu();
        ui.populateIconPopupMenu(menu);
        return menu;
    }

    public void setSuggestedTargetNameForCopy(String name) {
        saveCopyAction.setSuggestedTargetName(name);
    }

    public void refresh() {
        // Closing and reopening recounts the chunks and returns to page 1, so changes to the file
        // on disk are picked up.
        ui.closeFile();
        ui.openFile(file, charset, chunkSize);
    }

}
