package org.alrania.ui.widget.text;

import java.io.IOException;
import java.net.URL;

import javax.swing.Action;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenuItem;

import org.alrania.ui.UiProvider;

/**
 * Adds the shared context-menu, select-on-focus and label behaviour. All of it is forwarded to one
 * support object bound to this pane.
 */
public class KongaEditorPane extends JEditorPane implements KongaTextComponent {

    /**
     * This field initializer runs after the JEditorPane constructor has finished, including any
     * page load in the String and URL constructors. The support object therefore does not exist
     * during that work.
     */
    private final KongaTextComponentSupport support =
            new KongaTextComponentSupport(this);

    /**
     * Creates an editor pane with no document.
     */
    public KongaEditorPane() {
        super();
    }

    /**
     * Creates an editor pane initialized to the given text of the given
     * MIME type.
     *
     * @param type MIME type.
     * @param text Text for document.
     */
    public KongaEditorPane(String type, String text) {
        super(type, text);
    }

    /**
     * Creates an editor pane based on a specified URL for input.
     *
     * @param page URL specifying source of document.
     * 
     * @exception IOException If the page is <code>null</code>, if the
     *                        specified URL cannot be resolved, or if a
     *                        problem occurs while reading from the URL.
     */
    public KongaEditorPane(String page) throws IOException {
        super(page);
    }

    /**
     * Creates an editor pane based on a specified URL for input.
     * 
     * @param url Initial URL.
     * 
     * @throws IOException If the page is <code>null</code>, if the
     *                     specified URL cannot be resolved, or if a
     *                     problem occurs while reading from the URL.
     */
    public KongaEditorPane(URL url) throws IOException {
        super(url);
    }

    @Override
    public void disableContextMenu() {
        support.disableContextMenu();
    }

    @Override
    public void addActionToContextMenu(Action action) {
        support.addAdditionalAction(action);
    }

    @Override
    public void addToContextMenu(JMenuItem item) {
        support.addAdditionalMenuItem(item);
    }

    @Override
    public void setSelectAllWhenFocused(boolean selectAllWhenFocused) {
        support.setSelectAllWhenFocused(selectAllWhenFocused);
    }

    @Override
    public boolean isEmpty() {
        // Empty means the document holds no characters at all. Whitespace counts as content.
        return getDocument().getLength() == 0;
    }

    /**
     * Makes sure a given row is in the field of view.
     * 
     * @param row Row number to scroll to.
     */
    public void scrollToRow(int row) {
        support.scrollToRow(row);
    }

    /**
     * Sets the text for a label to be displayed on top of the text component
     * when it is focused (has a cursor).
     * 
     * @param text Text for label.
     */
    public void setLabel(String text) {
        support.setLabel(text);
    }

    /**
     * Sets a label to be displayed on top of the text component when it is
     * focused (has a cursor).
     *
     * @param label Label.
     */
    public void setLabel(JLabel label) {
        support.setLabel(label);
    }

    public UiProvider asUiProvider() {
        return support.asUiProvider();
    }
}
