/*
 * Opens a search dialog, or a search-and-replace dialog, over a text component when the action
 * fires. actionPerformed moves focus to the component and defers opening to a later event-queue
 * turn. openDialog then wraps the component in a search target and picks the dialog type from the
 * withReplace flag. configureDialog applies the optional title and the current selection before
 * the dialog is shown. openReplaceDialog skips the deferral and shows the replace UI directly.
 */
package org.alrania.application.ui.text.editor;

import com.google.common.base.Preconditions;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.ui.action.ActionDecorators;
import org.alrania.ui.util.find.AbstractSearchDialog;
import org.alrania.ui.util.find.SearchAndReplaceTarget;
import org.alrania.ui.util.find.SearchAndReplaceTextComponentTarget;
import org.alrania.ui.util.find.SearchAndReplaceTextDialog;
import org.alrania.ui.util.find.SearchTarget;
import org.alrania.ui.util.find.SearchTextDialog;

/**
 * An action for displaying the find text UI for searching the text
 * displayed in a {@link JTextComponent}.
 */
public final class FindTextAction extends AbstractAction {

    private final JTextComponent text;

    private final String title;

    private final boolean withReplace;

    public FindTextAction(JTextComponent target) {
        this(target, null);
    }

    public FindTextAction(JTextComponent target, String title) {
        this(target, title, false);
    }

    /**
     * Initializes.
     *
     * @param text - the component to be searched
     * @param title - the title for the dialog window (can be {@code null})
     * @param withReplace - {@code true} to display the UI with search and
     *        replace, or {@code false} to display the UI without replace
     */
    public FindTextAction(JTextComponent text, String title, boolean withReplace) {
        Preconditions.checkNotNull(text, "text");
        ActionDecorators.FIND.decorate(this);
        this.text = text;
        this.title = title;
        this.withReplace = withReplace;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        text.requestFocusInWindow();
        // Opening is deferred with invokeLater so that the pending focus request is handled before
        // the dialog shows.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                openDialog();
            }
        });
    }

    private void openDialog() {
        SearchAndReplaceTextComponentTarget target =
            new SearchAndReplaceTextComponentTarget(text);
        if (withReplace) {
            // The replace UI is not forced here even when withReplace is true; only
            // openReplaceDialog passes true.
            searchAndReplace(target, false);
        } else {
            searchOnly(target);
        }
    }

    private void searchAndReplace(SearchAndReplaceTarget target, boolean replaceUi) {
        SearchAndReplaceTextDialog dialog = SearchAndReplaceTextDialog.sharedDialog(
            target);
        configureDialog(dialog);
        if (replaceUi) {
            dialog.showReplaceUi();
        }
        dialog.show(null);
    }

    private void configureDialog(AbstractSearchDialog dialog) {
        // A null title keeps whatever title the dialog already has.
        if (title != null) {
            dialog.setTitle(title);
        }
        String selectedText = text.getSelectedText();
        // A null or empty selection leaves the dialog's search string untouched; otherwise, for
        // example, selecting "foo" pre-fills "foo" as the search string.
        if (StringUtils.isNotEmpty(selectedText)) {
            dialog.setSearchString(selectedText);
        }
    }

    private void searchOnly(SearchTarget target) {
        SearchTextDialog dialog = SearchTextDialog.sharedDialog(target);
        configureDialog(dialog);
        dialog.show(null);
    }

    /**
     * Unlike actionPerformed, this opens the dialog at once without requesting focus, and it shows
     * the replace UI regardless of withReplace.
     */
    public void openReplaceDialog() {
        searchAndReplace(new SearchAndReplaceTextComponentTarget(text), true);
    }

}
