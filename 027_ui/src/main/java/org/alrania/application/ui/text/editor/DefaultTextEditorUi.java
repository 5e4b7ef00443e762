package org.alrania.application.ui.text.editor;

import java.awt.Color;
import java.awt.Insets;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import javax.swing.JComponent;
import javax.swing.text.JTextComponent;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyledDocument;

import org.alrania.application.errorlog.ErrorLevel;
import org.alrania.application.ui.LoggingExceptionHandler;
import org.alrania.ui.util.border.BorderBuilder;
import org.alrania.ui.widget.KongaScrollPane;
import org.alrania.ui.widget.popup.KongaPopupMenu;
import org.alrania.ui.widget.text.KongaTextPane;
import org.alrania.ui.widget.text.TextComponentUtils;
import org.alrania.ui.widget.text.TextDecorator;
import org.alrania.ui.widget.text.marker.TextMarker;
import org.alrania.ui.widget.text.undo.UndoableTextEditSender;

/**
 * The UI of {@linkplain DefaultTextEditor a text editor}.
 * <p>
 * This component presents {@linkplain KongaTextPane a text pane}, handles
 * {@link UndoableTextEditSender} fires and edit toggle status.
 */
final class DefaultTextEditorUi {

    private final DefaultTextEditor editor;

    private KongaTextPane textPane;

    private UndoableTextEditSender undoSender;

    private TextMarker textMarker;

    public DefaultTextEditorUi(DefaultTextEditor editor) {
        this.editor = editor;
        createComponents();
    }

    public JComponent getDisplayer() {
        // Each call wraps the text pane in a new scroll pane, so the pane ends up in the last one
        // created.
        return new KongaScrollPane(textPane);
    }

    /**
     * Flags whether the text area is editable.
     *
     * @param flag - {@code true} to allow edit or {@code false} to set the
     *        text area read only
     */
    public void setEditable(boolean flag) {
        // Leaving the state unchanged avoids reinstalling undo/redo.
        if (flag == textPane.isEditable()) return;
        textPane.setEditable(flag);
        if (flag) {
            // Turning editing off leaves the existing undo sender in place.
            installUndoRedo();
        }
    }

    /**
     * Ensures that this component has initial focus for keyboard handling.
     */
    public void setInitialFocus() {
        textPane.requestFocusInWindow();
    }

    /**
     * Decorates the text - updates visual presentation of the existing text and
     * defines presentation of the future typed characters.
     *
     * @param decorator - the text decorator
     */
    public void decorateText(TextDecorator decorator) {
        MutableAttributeSet attributes = TextComponentUtils.fromFont(
            decorator.getFont(),
            decorator.getTextColor(),
            Color.WHITE);
        StyledDocument document = textPane.getStyledDocument();
        // An empty document has no characters to restyle. The component's font and colours are set
        // instead and apply to text typed later.
        if (document.getLength() == 0) {
            textPane.setFont(decorator.getFont());
            textPane.setForeground(decorator.getTextColor());
            textPane.setBackground(Color.WHITE);
        } else {
            // false merges the attributes into the existing ones rather than replacing them.
            document.setCharacterAttributes(0, document.getLength(),
                attributes, false);
        }
    }

    /**
     * Saves the text in the text area to the specified file.
     *
     * @param file - the target file
     *
     * @throws IOException if the saving failed
     */
    public void saveToFile(File file) throws IOException {
        // Written in the charset the editor reads the file with.
        try (Writer writer =
                new OutputStreamWriter(new FileOutputStream(file), editor.getCharset())) {
            textPane.write(writer);
        }
    }

    public void populateTextArea() {
        Object object = editor.getObject();
        if (object instanceof String) {
            textPane.setText((String)object);
        } else if (object instanceof File) {
            populateTextAreaFromFile(textPane, (File)object, editor.getCharset());
        }
        // The caret is moved back to the start so the view opens at the top of the text.
        textPane.setCaretPosition(0);
    }

    public void populateIconPopupMenu(KongaPopupMenu menu) {
        menu.addItems(
            new FindTextAction(textPane),
            textMarker.getMarkerMenu()
        );
    }

    private void installUndoRedo() {
        // The previous sender is disposed so each edit reaches the editor once. This is called
        // after a file load and whenever editing is turned on.
        if (undoSender != null) {
            undoSender.dispose();
        }
        undoSender = new UndoableTextEditSender(textPane);
        undoSender.addUndoableEditListener(editor);
    }

    private void createComponents() {
        textPane = createTextComponent();
        textMarker = new TextMarker(textPane);
    }

    private static KongaTextPane createTextComponent() {
        KongaTextPane pane = new KongaTextPane();
        pane.setCaret(new ShowSelectionWhenNotFocusedCaret());
        pane.setEditable(false);
        pane.setMargin(new Insets(2, 4, 2, 4));
        pane.setBorder(new BorderBuilder() .line(new Color(25, 25, 25)) .empty(2));
        return pane;
    }

    private void populateTextAreaFromFile(JTextComponent component, File file, Charset charset) {
            // Load errors go to the log at ATTENTION level and are not thrown, so the editor still
            // opens.
            TextComponentUtils.loadFile(file, charset, component, null,
                new LoggingExceptionHandler(editor.getClass(), ErrorLevel.ATTENTION,
                "Failed to open the file " + file.getName()));
            // track edits of the loaded document for undo/redo
            installUndoRedo();
    }

}
