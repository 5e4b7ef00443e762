package org.alrania.ui.util.find;

import com.google.common.base.Preconditions;

import java.awt.Dialog;
import java.awt.Window;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

import org.apache.commons.lang.SystemUtils;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.Empty;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.util.UiUtils;

/**
 * Dialog for doing text search in a {@link SearchTarget}.
 * <p>
 * Consists of the following parts:
 * <ul>
 *     <li>User interface layout for selecting different
 *         search parameters and triggering search commands.
 *     </li>
 *     <li>{@link TextSearchModel Model} holding current search
 *         parameter state.
 *     </li>
 *     <li>{@link TextSearchController Controller} for reacting to user
 *         interaction and updating the model.
 *     </li>
 * </ul>
 * The model is changed based on the user interface selection.
 * <p>
 * When the user chooses to search or replace text using the
 * UI components, the controller forwards the request
 * to the {@link SearchTarget current search target}.
 * <p>
 * Other interested party, like an {@link TextSearchObserver observer},
 * is notified of search or replace results.
 * <p>
 * {@link #setSearchString(String)} sets the text to search for.
 * <p>
 * {@link #show(Window)} is used to open the UI.
 * <p>
 * The {@link #toFront()} method can be used to bring the dialog
 * to the top of the visible windows.
 * <p>
 * A search target must be set before the dialog is shown.
 *
 * @see TextSearchObserver
 */
public abstract class AbstractSearchDialog {

    private final TextSearchController controller;
    /**
     * Null until the first show and again after dispose, and show rebuilds it when null.
     */
    private KongaDialog dialog;
    private final JLabel messageLabel;
    private final MessagePublisher messagePublisher;
    private String title;

    /**
     * Copy-on-write, so a listener can add or remove listeners while being notified without
     * breaking the loop.
     */
    private final List<Receiver<Void>> closeListeners;

    /**
     * Constructor for subclasses.
     */
    protected AbstractSearchDialog(TextSearchModel model, SearchTarget target, String title) {
        this.controller = new TextSearchController(model);
        // The target may be null here, and show refuses to open until one is set.
        this.controller.setTarget(target);
        this.messageLabel = new JLabel();
        this.messagePublisher = new MessagePublisher(messageLabel);
        this.closeListeners = new CopyOnWriteArrayList<>();
        this.title = title;
    }

    protected final TextSearchController getController() {
        return controller;
    }

    /**
     * Sets the text to search for.
     */
    public final void setSearchString(String s) {
        controller.getModel().setSearchString(s);
    }

    /**
     * Sets the dialog title.
     */
    public final void setTitle(String title) {
        this.title = title;
        // Before the dialog exists, the title is only stored and is applied when the dialog is
        // created.
        if (dialog != null) {
            dialog.setTitle(title);
        }
    }

    /**
     * Sets the search target to perform searches on
     * when a search command is invoked.
     */
    public void setTarget(SearchTarget target) {
        controller.setTarget(target);
    }

    /**
     * Adds an observer to watch search and replace
     * results.
     */
    public final void addObserver(TextSearchObserver observer) {
        controller.addObserver(observer);
    }

    /**
     * Removes an observer previously added using
     * {@link #addObserver(TextSearchObserver)}.
     */
    public final void removeObserver(TextSearchObserver observer) {
        controller.removeObserver(observer);
    }

    /**
     * Adds a {@code Receiver<Void>} to be notified if the dialog is closed.
     */
    public final void addCloseListener(Receiver<Void> listener) {
        closeListeners.add(listener);
    }

    /**
     * Removes a {@code Receiver<Void>} that has been added with
     * {@link #addCloseListener(Receiver)}.
     */
    public final void removeCloseListener(Receiver<Void> listener) {
        closeListeners.remove(listener);
    }

    /**
     * Brings this dialog to the top of the visible windows.
     * <p/>
     * Does nothing if the dialog is not currently shown.
     */
    public void toFront() {
        if (dialog != null) {
            dialog.toFront();
        }
    }

    /**
     * Shows this search dialog if not already visible.
     *
     * @param window the parent window, or {@code null}
     */
    public final void show(Window window) {
        // Throws IllegalStateException before any UI is created if no target has been set.
        Preconditions.checkState(controller.hasTarget(), "Must set a search target first.");
        if (dialog != null) {
            // Already initialized
            dialog.setVisible(true);
            // An already visible dialog may sit behind other windows, so it is raised as well.
            dialog.toFront();
        } else {
            // The publisher is added once per created dialog and removed in dispose, so messages
            // are not shown twice after a reopen.
            controller.addObserver(messagePublisher);
            dialog = createDialog(window);
            dialog.setVisible(true);
        }
    }

    private KongaDialog createDialog(Window window) {
        if (window == null) {
            // A null parent falls back to the currently active window.
            window = UiUtils.getActiveWindow();
        }

        // Modeless, so the search target stays usable while the dialog is open.
        KongaDialog dialog = new KongaDialog(window, title, Dialog.ModalityType.MODELESS) {
            @Override
            protected void onDialogOpened() {
                AbstractSearchDialog.this.focusUi();
            }

            @Override
            protected void onDialogClose() {
                super.onDialogClose();
                // Closing disposes the whole search dialog, and listeners hear of it only after
                // disposal.
                AbstractSearchDialog.this.dispose();
                notifyCloseListeners();
            }

            private void notifyCloseListeners() {
                for (Receiver<Void> listener : closeListeners) {
                    listener.handle(null);
                }
            }
        };
        layoutDialog(dialog);
        // Passes AbstractSearchDialog.class rather than getClass(), so every subclass uses the
        // same key.
        dialog.manageLocation(AbstractSearchDialog.class);
        return dialog;
    }

    private void layoutDialog(KongaDialog dialog) {
        BorderLayoutBuilder layout = new BorderLayoutBuilder(10, 20);
        // The subclass fills the layout first. The message row then takes the south position, and
        // pack runs after the content pane is set.
        layoutUi(layout);
        layout.south(layoutMessageLabelAndCloseButton(dialog));
        layout.withBorder(Empty.border(10));
        layout.asContentPaneFor(dialog);

        dialog.pack();
    }

    /**
     * Subclasses should implement and place the search
     * ui components using the provided layout.
     */
    protected abstract void layoutUi(BorderLayoutBuilder layout);

    /**
     * Subclasses should focus their ui components.
     * Invoked when the dialog has been opened.
     */
    protected abstract void focusUi();

    private JComponent layoutMessageLabelAndCloseButton(KongaDialog dialog) {
        BoxBuilder box = BoxBuilder.horizontal();
        JButton closeButton = dialog.createCloseButton();
        box.add(messageLabel).glue().add(closeButton);
        return box.container();
    }

    /**
     * Disposes this search dialog.
     */
    public final void dispose() {
        // Does nothing when no dialog exists, so calling it again after disposal has no effect.
        if (dialog != null) {
            messageLabel.setText(null);
            disposeUi();
            controller.dispose();
            controller.removeObserver(messagePublisher);
            dialog.setVisible(false);
            dialog.dispose();
            // Resetting to null makes the next show build a fresh dialog.
            dialog = null;
        }
    }

    /**
     * Subclass resource cleanup.
     */
    protected abstract void disposeUi();

    private static class MessagePublisher implements TextSearchObserver {

        private final JLabel label;

        public MessagePublisher(JLabel label) {
            this.label = label;
        }

        @Override
        public void newMatch(SearchTarget.Match m) {
            String match = null;
            // The match text is shown only in debug mode, and otherwise the label is cleared.
            if (isDebugMode()) {
                match = m.toString();
            }
            label.setText(match);
        }

        private static boolean isDebugMode() {
            // Both conditions must hold: the "DebugMode" system property is true and the user name
            // is "devuser".
            return Boolean.getBoolean("DebugMode") && "devuser".equals(SystemUtils.USER_NAME);
        }

        @Override
        public void noMatch() {
            label.setText("String not found");
        }

        @Override
        public void searchWrappedAround(SearchTarget.Match m) {
            label.setText("Wrapped search");
        }

        @Override
        public void matchReplaced(SearchTarget.Match m, String replacement) {
            label.setText(null);
        }

        @Override
        public void matchesReplaced(List<? extends SearchTarget.Match> replaced, String replacement) {
            // Callers are expected to report at least one replacement. With assertions off, an
            // empty list shows "0 matches replaced".
            assert replaced.size() > 0;
            String msg;
            if (replaced.size() == 1) {
                msg = "1 match replaced";
            } else {
                msg = replaced.size() + " matches replaced";
            }
            label.setText(msg);
        }
    }
}
