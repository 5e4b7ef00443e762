package org.alrania.application.ui.text.editor;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.event.UndoableEditEvent;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.editor.EditorIdGenerator;
import org.alrania.application.ui.window.editor.GenericEditor;
import org.alrania.application.ui.window.editor.SaveEditorException;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.util.file.DefaultFileChooser;
import org.alrania.ui.util.file.FileChooser;
import org.alrania.ui.widget.DefaultFileChooserFactory;
import org.alrania.ui.widget.popup.KongaPopupMenu;
import org.alrania.ui.widget.text.TextDecorator;

/**
 * An editor whose contents is text in a text file or a text string.
 * <p>
 * By default the editor is read-only but this can be changed with
 * {@link #setEditable(boolean)}.
 * <p>
 * In order to save the contents of the editor this object must have been
 * created with a file.
 */
class DefaultTextEditor extends GenericEditor implements TextEditor {

    private final DefaultTextEditorUi ui;

    private Object object;

    /** The file chooser instance used for "Save As" command, lazily
     * instantiated on first use. */
    private FileChooser fileChooser;

    private final Charset charset;

    /**
     * Initializes with a text string.
     *
     * @param title - the editor's title
     * @param subTitle - the editor's sub title
     * @param s - the text string
     */
    public DefaultTextEditor(String title, String subTitle, String s) {
        super(EditorIdGenerator.get(DefaultTextEditor.class), title, subTitle);
        // A string editor has no file, yet getCharset still reports the platform default.
        charset = Charset.defaultCharset();
        ui = new DefaultTextEditorUi(this);
        object = s;
        setUseScroll(false);
    }

    /**
     * Initializes with a text file.
     *
     * @param title - the editor's title
     * @param file - the file
     * @param charset - the character encoding to be used for reading the file
     *        to a text document (can be {@code null} for {@linkplain
     *        Charset#defaultCharset() default})
     */
    public DefaultTextEditor(String title, File file, Charset charset) {
        // file must not be null; file.getName() fails on null before anything else is set.
        super(EditorIdGenerator.get(DefaultTextEditor.class), title, file.getName());
        ui = new DefaultTextEditorUi(this);
        object = file;
        this.charset = charset == null ? Charset.defaultCharset() : charset;
        setUseScroll(false);
    }

    @Override
    public void addToWindow(ApplicationWindow window) {
        super.addToWindow(window);
        // The text area and panels are built only after the base class has added the editor to the
        // window.
        prepareForDisplay();
    }

    @Override
    public Object getObject() {
        return object;
    }

    /**
     * {@inheritDoc}
     * <p>
     * By default the editor is read-only but this can be changed with this
     * method.
     */
    @Override
    public void setEditable(boolean flag) {
        ui.setEditable(flag);
    }

    public Charset getCharset() {
        return charset;
    }

    @Override
    public void requestFocus() {
        ui.setInitialFocus();
    }

    @Override
    public String getTitle() {
        // A file-backed editor shows the file name, with " *" while dirty, for example "data.txt
        // *". A string editor keeps the base title.
        if (object instanceof File) {
            String name = ((File)object).getName();
            return isDirty() ? name + " *" : name;
        }
        return super.getTitle();
    }

    @Override
    public void decorateText(TextDecorator decorator) {
        ui.decorateText(decorator);
    }

    @Override
    public void undoableEditHappened(UndoableEditEvent e) {
        // Every edit marks the editor dirty before it is forwarded to the base class.
        setDirty();
        super.undoableEditHappened(e);
    }

    @Override
    public void save() throws SaveEditorException {
        // A string-backed editor saves nothing here and throws nothing; only Save As can write it
        // out.
        if (object instanceof File) {
            saveToFile((File) object);
        }
    }

    private void saveToFile(File file) throws SaveEditorException {
        try {
            ui.saveToFile(file);
            // The editor is marked clean only after a successful write. On failure it stays dirty.
            setClean();
        } catch (IOException e) {
            throw new SaveEditorException(this, "Failed to save the file " +
                ((File)object).getAbsolutePath() + ": " + e.getMessage(), e);
        }
    }

    @Override
    public boolean isSaveAsAllowed() {
        // Save As is offered only while there are unsaved changes.
        return isDirty();
    }

    @Override
    public void saveAs() throws SaveEditorException {
        new SaveAs().execute();
    }

    @Override
    protected JPopupMenu getToolbarPopupMenu() {
        KongaPopupMenu menu = new KongaPopupMenu();
        ui.populateIconPopupMenu(menu);
        return menu;
    }

    private void prepareForDisplay() {
        ui.populateTextArea();
        setMainPanel(createMainPanel());
        createToolBarButtons();
        createTitlePanel();
        setToolBar(createToolBar());
    }

    private JComponent createMainPanel() {
        return new BorderLayoutBuilder(ui.getDisplayer())
            .nonOpaque()
            .container();
    }

    private void createToolBarButtons() {
        List tools = new ArrayList();
        tools.add(createPopupMenuToolBarButton());
        tools.add(null);
        setToolbarButtons(tools);
    }

    /**
     * Created on first Save As and reused afterwards, so the chooser keeps its state between
     * saves.
     */
    private synchronized FileChooser getFileChooser() {
        if (fileChooser == null) {
            fileChooser = new DefaultFileChooser(new DefaultFileChooserFactory());
        }
        return fileChooser;
    }

    private class SaveAs {

        private File originalFile;

        private File newFile;

        public void execute() throws SaveEditorException {
            // This is null for a string-backed editor, so the chooser opens with no starting file.
            originalFile = (object instanceof File ? (File)object : null);
            newFile = getFileChooser().getFileToSave(getMainPanel(),
                originalFile, null, null);
            // A null result means the user cancelled, and nothing is written.
            if (newFile != null) {
                saveToNewFile();
            }
        }

        private void saveToNewFile() throws SaveEditorException {
            try {
                ui.saveToFile(newFile);
                fileWasSaved();
            } catch (IOException e) {
                // the editor may have been created from a string, with no original file
                String source = originalFile != null ? originalFile.getAbsolutePath() : "";
                throw new SaveEditorException(DefaultTextEditor.this,
                    "Failed to save the file " + source
                    + " to " + newFile.getAbsolutePath() + ": " + e.getMessage(), e);
            }
        }

        private void fileWasSaved() {
            setClean();
            // The comparison is by identity, so any new File instance rebinds the editor, even one
            // for the same path.
            if (newFile != object) {
                File old = (object instanceof File ? (File)object : null);
                object = newFile;
                setSubTitle(newFile.getName());
                // old is null when the editor was string-backed. From here on, save() writes to
                // newFile.
                firePropertyChange("file", old, newFile);
            }
        }
    }

}
