/*
 * Shows a filterable list of editors with an optional search field above it, inside a rounded
 * border. Typing in the field rebuilds a wildcard title filter and selects the first match, and
 * each selection change is reported as a temporary choice. Pressing Enter in the field, or using
 * the list's default action, reports the selected editor as the final choice. A right-click shows
 * a context menu for the selected editor. A notification indicator set on the list is kept so that
 * dispose can release it.
 */
package org.alrania.application.ui.window.editor;

import com.google.common.base.Predicate;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.ListModel;
import javax.swing.event.DocumentEvent;

import org.alrania.string.StringMatcher;
import org.alrania.string.WildcardStringMatcher;
import org.alrania.system.Disposable;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.Vertical;
import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;
import org.alrania.ui.selection.IndexedSelection;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.selection.SelectionChangedEvent;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.util.PopupMenuRequestHandler;
import org.alrania.ui.util.border.BorderBuilder;
import org.alrania.ui.widget.DocumentContentChangeListener;
import org.alrania.ui.widget.list.KongaListFactory;
import org.alrania.ui.widget.list.ListFilter;
import org.alrania.ui.widget.selection.SelectFirstAction;
import org.alrania.ui.widget.text.KongaTextField;

public final class QuickSwitchEditorUi extends AbstractEditorSelector implements UiProvider, Disposable {

    private final KongaTextField searchField;
    private final EditorListWidget editorList;

    /**
     * Returned by the list when notifications are set, and released in dispose.
     */
    private Disposable notificationIndicator;
    private final SelectionAction selector = new Selector();

    /**
     * Read only in decorate, so a change must be made before the UI is decorated to take effect.
     */
    private boolean includeSearchField;

    public QuickSwitchEditorUi(List<Editor> editors) {
        // The list is created first because the search field's listener and SelectFirstAction both
        // refer to editorList.
        editorList = createList(editors);
        searchField = createSearchField();

        includeSearchField = true;
    }

    private EditorListWidget createList(List<Editor> editors) {
        EditorListWidget editorList = new EditorListWidget(editors) {

            @Override
            protected void customizeFactory(KongaListFactory factory, ListModel model) {
                // Shows at most 20 rows; with no editors, the row count is 0.
                factory.setVisibleRowCount(Math.min(model.getSize(), 20));
                factory.setBorder(Empty.border(2, 5, 5, 5));
                factory.setPopupMenuRequestHandler(new ContextMenuFactory());
            }

        };

        editorList.setTransient(true);
        editorList.setDefaultAction(selector);
        // Every non-empty selection change is reported as a temporary selection.
        editorList.addSelectionListener(new SelectionRouter());

        return editorList;
    }

    private KongaTextField createSearchField() {
        final KongaTextField textField = new KongaTextField();

        textField.getDocument().addDocumentListener(new DocumentContentChangeListener() {
            public void contentChanged(DocumentEvent e) {
                // A new filter is built from the whole field text on each change, and the first
                // remaining entry is then selected.
                editorList.setFilter(new Filter(searchField.getText()));
                editorList.selectFirst();
            }
        });

        // Pressing Enter in the field runs the same action as the list's default action.
        textField.addActionListener(selector);

        SelectFirstAction.installInField(editorList, textField);

        return textField;
    }

    public void setSelectedEditor(Editor editor) {
        editorList.setSelectedEditor(editor);
    }

    public Editor getSelectedEditor() {
        IndexedSelection selection = editorList.getSelection();
        // Returns null when nothing is selected; otherwise returns the first selected editor.
        return selection.isEmpty() ? null : (Editor) selection.head();
    }

    public void setIncludeSearchField(boolean includeSearchField) {
        this.includeSearchField = includeSearchField;
    }

    public void setNotifications(Collection<Editor> notifications) {
        notificationIndicator = editorList.setNotifications(notifications);
    }

    @Override
    public void dispose() {
        if (notificationIndicator != null) {
            notificationIndicator.dispose();
        }
    }

    @Override
    public void decorate(UiCanvas canvas) {
        BorderBuilder border = new BorderBuilder()
                .rounded(8, 8, new Color(0x404040))
                .empty(2);

        Vertical.borderLayout()
                .of(
                        includeSearchField ? searchField : null,
                        editorList)
                .withGap(3)
                .withBorder(border)
                .decorate(canvas);
    }

    @Override
    public void requestFocus() {
        // The field takes the focus, so typing filters the list at once.
        searchField.requestFocusInWindow();
    }

    private final class SelectionRouter implements SelectionListener {

        @Override
        public void selectionChanged(SelectionChangedEvent e) {
            IndexedSelection selection = (IndexedSelection) e.getSelection();
            if (!selection.isEmpty()) {
                Editor editor = (Editor) selection.head();
                fireTemporarySelection(editor);
            }
        }

    }

    private class ContextMenuFactory implements PopupMenuRequestHandler {

        @Override
        public boolean popupMenuRequested(Component source, MouseEvent e) {
            Editor editor = getSelectedEditor();
            // Returning false means no menu was shown.
            if (editor == null) {
                return false;
            }

            JPopupMenu popupMenu = createContextMenu(editor, true);
            popupMenu.show(source, e.getX(), e.getY());

            return true;
        }

    }

    private final class Selector extends AbstractSingleObjectSelectionAction<Editor> {

        public Selector() {
            super(Editor.class);
        }

        @Override
        protected void run(Editor editor, ActionEvent e) {
            fireFinalSelection(editor);
        }

    }

    /**
     * Keeps the editors whose titles match the typed text as a wildcard pattern.
     */
    private static final class Filter implements ListFilter {

        private final Predicate<String> impl;

        public Filter(final String text) {
            final StringMatcher matcher = new WildcardStringMatcher(false);

            this.impl = new Predicate<String>() {
                @Override
                public boolean apply(String s) {
                    // The typed text is the pattern and the title is the value being tested.
                    return matcher.matches(text, s);
                }
            };
        }

        public boolean test(Object e) {
            Editor editor = (Editor) e;
            String title = editor.getTitle();
            return impl.apply(title);
        }

    }

}
