package org.alrania.application.ui.text.editor;

import com.google.common.collect.Lists;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Insets;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;

import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.util.border.BorderBuilder;
import org.alrania.ui.wait.SingleLockWaitService;
import org.alrania.ui.wait.WaitService;
import org.alrania.ui.widget.button.KongaCheckBox;
import org.alrania.ui.widget.popup.KongaPopupMenu;
import org.alrania.ui.widget.text.KongaTextArea;
import org.alrania.ui.widget.text.TextDecorator;
import org.alrania.ui.widget.text.marker.TextMarker;
import org.alrania.util.preference.BooleanKeyValue;

/**
 * A read-only text area that shows its text one page at a time.
 */
public abstract class PagedTextArea implements UiProvider {

    /**
     * Read-only text area for the current page. The subclass supplies page text through
     * getTextForPage.
     */
    private final KongaTextArea textPane;
    private final KongaCheckBox lineWrapCheckBox;
    private BooleanKeyValue lineWrapPreference;
    private final PageNumberControl navigator;
    private final SingleLockWaitService waitService = new SingleLockWaitService();
    private final TextMarker marker;
    private final List<Action> actions;

    /**
     * The navigator and text pane must exist before the check box, whose listener calls
     * setLineWrap. setLineWrap needs both the text pane and the check box.
     */
    public PagedTextArea() {
        navigator = new PageNumberControl(new OpenPageHandler());
        textPane = createTextComponent();
        lineWrapCheckBox = createLineWrapCheckBox();
        actions = Lists.newArrayList();
        marker = new TextMarker(textPane);
        textPane.addToContextMenu(marker.getMarkerMenu());
        // No preference is set yet, so this call writes nothing.
        setLineWrap(false);
    }

    private KongaTextArea createTextComponent() {
        KongaTextArea tc = new KongaTextArea();
        tc.setEditable(false);
        tc.setWrapStyleWord(true);
        tc.setMargin(new Insets(2, 4, 2, 4));
        tc.setBorder(new BorderBuilder().line(new Color(25, 25, 25)).empty(2));
        return tc;
    }

    private KongaCheckBox createLineWrapCheckBox() {
        KongaCheckBox cb = new KongaCheckBox("Word wrap");
        cb.addSelectionChangeListener(new Receiver<Boolean>() {
            @Override
            public void handle(Boolean lineWrap) {
                setLineWrap(lineWrap);
            }
        });
        return cb;
    }

    public void setLineWrap(boolean lineWrap) {
        textPane.setLineWrap(lineWrap);
        lineWrapCheckBox.setSelected(lineWrap);
        if (lineWrapPreference != null) {
            // Stored under "wordWrap", the same key that setLineWrapPreference reads.
            lineWrapPreference.set("wordWrap", lineWrap);
        }
    }

    public void setLineWrapPreference(BooleanKeyValue lineWrapPreference) {
        this.lineWrapPreference = lineWrapPreference;
        // Defaults to false when nothing is stored; setLineWrap then writes the value back.
        setLineWrap(lineWrapPreference.get("wordWrap", false));
    }

    public final void addAction(Action action) {
        actions.add(action);
    }

    /**
     * Enables or disables the text pane, the page navigation and the word
     * wrap check box.
     */
    public final void setEnabled(boolean enabled) {
        textPane.setEnabled(enabled);
        navigator.setEnabled(enabled);
        lineWrapCheckBox.setEnabled(enabled);
    }

    /**
     * Sets the number of pages.
     * @param pageCount number of pages
     */
    public final void setNumberOfPages(int pageCount) {
        navigator.setNumberOfPages(pageCount);
    }

    /**
     * Sets the current page number. If it differs from the current one,
     * {@link #getTextForPage(int, Receiver)} is called to read the new
     * text content.
     * @param pageNumber new current page number, must be a valid page number
     */
    public final void setCurrentPage(int pageNumber) {
        // Only a change of page triggers a load through OpenPageHandler.
        navigator.setPageNumber(pageNumber);
    }

    /**
     * Resets the page navigation and clears the text.
     */
    public final void reset() {
        // Sets page and page count back to 0 without loading any page.
        navigator.reset();
        textPane.setText("");
    }

    /**
     * Fills the given popup menu with standard editor and custom actions.
     * @param menu popup menu
     */
    public final void populateIconPopupMenu(KongaPopupMenu menu) {
        // A new find action is created on every call.
        Action findAction = new FindTextAction(textPane);
        menu.add(findAction);
        for (Action action : actions) {
            menu.add(action);
        }
        menu.add(marker.getMarkerMenu());
    }

    public final Action getFindAction() {
        return new FindTextAction(textPane);
    }

    /**
     * Allows for custom text decoration.
     * @param decorator text decorator
     */
    public final void decorateText(TextDecorator decorator) {
        textPane.setFont(decorator.getFont());
        textPane.setForeground(decorator.getTextColor());
        // The background is always white, whatever the decorator says.
        textPane.setBackground(Color.WHITE);
    }

    public final List<? extends JButton> getNavigationButtons() {
        return navigator.asButtons();
    }

    /**
     * Sets a wait service for this editor.
     * @param waitService wait service
     */
    public final void setWaitService(WaitService waitService) {
        this.waitService.setWrappee(waitService);
    }

    @Override
    public final void decorate(UiCanvas canvas) {
        BorderLayoutBuilder builder = new BorderLayoutBuilder();
        JComponent southToolBar = createSouthToolBar();
        builder.center(textPane).south(southToolBar);
        builder.deeplyNonOpaque();
        builder.decorate(canvas);
    }

    private JComponent createSouthToolBar() {
        BoxBuilder builder = BoxBuilder.horizontal()
                .withBorder(Empty.border(4, 0, 0, 4));
        // Custom actions added after decorate has run do not appear in this toolbar.
        builder.addAll(actions);
        builder.glue()
               .add(lineWrapCheckBox)
               .rigid(10)
               .addAll(new Object[] {
                       ApplicationResources.getString("ChunkedTextFilePage.Label.Navigate"),
                       navigator.getGoToNextAndPreviousPageButtons()});
        return builder.container();
    }

    @Override
    public final void requestFocus() {
        textPane.requestFocusInWindow();
    }

    /**
     * @return a search action bound to this text component
     */
    public final Action createSearchAction(String description) {
        return new SearchableTextComponent(textPane, description, true).getFindAction();
    }

    /**
     * Gets text for a given page number, passing it to the given receiver.
     * This is sub-class responsibility, as there is obviously no way for a
     * generic paged area to load text on its own.
     * @param pageNumber page number whose text is to be retrieved
     * @param textReceiver receiver of text
     */
    protected abstract void getTextForPage(int pageNumber, Receiver<String> textReceiver);

    private class OpenPageHandler implements Receiver<Integer> {

        @Override
        public void handle(Integer pageNumber) {
            readPage(pageNumber);
        }

        private void readPage(int pageNumber) {
            // Waiting starts and navigation is disabled before the request; only PageTextReceiver
            // undoes both. If the subclass never calls the receiver, they stay that way.
            waitService.startWait();
            navigator.setEnabled(false);
            getTextForPage(pageNumber, new PageTextReceiver());
        }
    }

    private class PageTextReceiver implements Receiver<String> {

        @Override
        public void handle(final String text) {
            // The subclass may call the receiver from any thread, so the Swing updates are moved
            // to the event thread.
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    waitService.stopWait();
                    textPane.setText(text);
                    // Each new page opens at its top.
                    textPane.setCaretPosition(0);
                    // This re-enables the text pane, the navigation and the check box, even if
                    // they were disabled before the load.
                    setEnabled(true);
                }
            });
        }
    }
}
