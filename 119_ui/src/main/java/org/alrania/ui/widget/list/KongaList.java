/*
 * Contract for a list widget that can be laid out, focused, given a selection and a default
 * action, and driven by key events. DefaultKongaListFactory produces implementations wrapped as
 * DefaultKongaList, and FilteredKongaList implements it by forwarding every call to another
 * KongaList.
 */
package org.alrania.ui.widget.list;

import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.ListModel;

import org.alrania.system.Disposable;
import org.alrania.ui.UiProvider;
import org.alrania.ui.selection.IndexedSelection;
import org.alrania.ui.selection.MutableSelectionSource;
import org.alrania.ui.selection.Selection;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.selection.SelectionSourceWithDefaultAction;
import org.alrania.ui.util.focus.Focusable;
import org.alrania.ui.widget.selection.SelectionWidget;

/**
 * A <code>JList</code>-like widget.
 * <p>
 * Selection is exposed via {@link #getSelection()}.
 */
public interface KongaList extends UiProvider, Focusable, MutableSelectionSource,
        SelectionSourceWithDefaultAction, SelectionWidget {

    ListModel getModel();

    void setModel(ListModel model);

    void setEnabled(boolean enabled);

    @Override
    void setDefaultAction(SelectionAction action);

    /**
     * Redeclared to narrow the return type to IndexedSelection, so index-based callers need no
     * cast.
     */
    @Override
    IndexedSelection getSelection();

    /**
     * Accepts any Selection, even though getSelection returns the narrower IndexedSelection.
     */
    @Override
    void setSelection(Selection selection);

    void setSelectedIndex(int selectedIndex);

    @Override
    void selectFirst();

    Disposable installKeyTraversalBindings(JComponent component);

    void setTransient (boolean isTransient);

    /**
     * Processes a key event for this list and returns <code>true</code> if
     * the key event was consumed.
     */
    boolean processKeyEvent(KeyEvent key);

    void ensureSelectedIndexVisible();

    void repaint();
    
    void addKeyBinding(KeyStroke keyStroke, String command, Action action);
}
