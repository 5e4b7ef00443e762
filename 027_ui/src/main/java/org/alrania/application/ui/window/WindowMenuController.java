/*
 * Keeps the Windows menu listing the open editors. After startup registers it with the editor
 * service, opening, activating or closing an editor can rebuild a map of at most ten editors,
 * taken in the service's navigation order and numbered from 1. synchronize then swaps this
 * controller's contribution at the second extension point of the "menu.Windows" menu and
 * repopulates the Swing menu if one exists. Each listed item reopens its editor through the
 * service. shutdown stops the event updates.
 */
package org.alrania.application.ui.window;

import com.google.common.collect.ImmutableMap;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.alrania.application.ui.menu.Menu;
import org.alrania.application.ui.menu.MenuContribution;
import org.alrania.application.ui.menu.MenuExtensionPoint;
import org.alrania.application.ui.menu.MenuManager;
import org.alrania.application.ui.window.action.QuickSwitchEditorAction;
import org.alrania.application.ui.window.action.ShowOpenPagesDialogAction;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.application.ui.window.editor.EditorService;
import org.alrania.application.ui.window.editor.EditorServiceAdapter;
import org.alrania.application.ui.window.editor.EditorServiceEvent;
import org.alrania.ui.widget.menu.KongaMenuItem;

public final class WindowMenuController extends EditorServiceAdapter {
    /**
     * With fifteen open editors, only the first ten in navigation order are listed.
     */
    private static final int MAX_NUMBER_OF_ITEMS = 10;

    private final EditorService          editorService;

    /**
     * Replaced as a whole on each rebuild; its iteration order is insertion order, so menu items
     * follow the navigation order.
     */
    private ImmutableMap<Editor, EditorMenuItem> menuItems      = ImmutableMap.<Editor, EditorMenuItem> of();

    private final MenuManager         menuManager;

    private final JMenuItem           allWindowsMenuItem;
    private final JMenuItem           quickSwitchMenuItem;

    // The contribution currently installed in the Windows menu, replaced on each synchronization
    private MenuContribution contribution;
    /**
     * First editor of the last rebuild; an event for that same editor skips the rebuild.
     */
    private Editor firstEditor;

    public WindowMenuController(ApplicationWindow window) {
        this.editorService = window.getEditorService();
        this.menuManager = window.getMenuManager();

        allWindowsMenuItem = new KongaMenuItem(new ShowOpenPagesDialogAction(window));
        quickSwitchMenuItem = new KongaMenuItem(new QuickSwitchEditorAction(editorService));
    }

    public void startup() {
        editorService.addEditorServiceListener(this);
    }

    public void synchronize() {
        Menu menu = menuManager.getMenu("menu.Windows"); //$NON-NLS-1$

        // The previous contribution is removed by its id before the new one is added, so each
        // synchronization leaves a single block of editor items.
        if (contribution != null) {
            menu.removeExtension(MenuExtensionPoint.EXTENSION_POINT_2, contribution.getId());
        }

        contribution = buildContribution();
        menu.addExtension(MenuExtensionPoint.EXTENSION_POINT_2, contribution);
        JMenu jMenu = menuManager.getJMenu("menu.Windows");
        // If no Swing menu exists yet, only the model is updated here.
        if (jMenu != null) {
            menu.populate(jMenu);
        }
    }

    /**
     * Produces: a separator, then the editor items followed by a second separator when any exist,
     * then the two fixed items that are reused across rebuilds.
     */
    private MenuContribution buildContribution() {
        MenuContribution contribution = new MenuContribution("Window.OpenEditors");

        contribution.addSeparator();
        if (!menuItems.isEmpty()) {
            for (EditorMenuItem menuItem : menuItems.values()) {
                contribution.addItem(menuItem);
            }
            contribution.addSeparator();
        }
        contribution.addItem(allWindowsMenuItem);
        contribution.addItem(quickSwitchMenuItem);
        return contribution;
    }

    public void shutdown() {
        editorService.removeEditorServiceListener(this);
    }

    @Override
    public void activeEditorChanged(EditorServiceEvent evt) {
        Editor editor = evt.getEditor();
        if (editor != null) {
            moveEditorFirst(editor);
        }
    }

    @Override
    public void editorClosed(EditorServiceEvent evt) {
        Editor editor = evt.getEditor();
        // Editors past the tenth are not in the map, so closing one of them causes no rebuild.
        if (menuItems.containsKey(editor)) {
            rebuildMenu();
        }
    }

    @Override
    public void editorOpened(EditorServiceEvent evt) {
        moveEditorFirst(evt.getEditor());
    }

    private void moveEditorFirst(Editor editor) {
        // Compared by reference; the actual order always comes fresh from getNavigationOrder in
        // the rebuild.
        if (editor != firstEditor) {
            rebuildMenu();
        }
    }

    private void rebuildMenu() {
        menuItems = rebuildEditorMenuItems();
        synchronize();
    }

    private ImmutableMap<Editor, EditorMenuItem> rebuildEditorMenuItems() {
        // Cleared first so that, with no editors, firstEditor stays null and any later editor
        // triggers a rebuild.
        firstEditor = null;
        ImmutableMap.Builder<Editor, EditorMenuItem> builder = ImmutableMap.<Editor, EditorMenuItem> builder();
        Editor[] editors = editorService.getNavigationOrder();
        // Because i is incremented before put, numbering starts at 1; with three editors, max is 3
        // and the loop ends after item 3, while with none the loop body never runs.
        int max = Math.min(MAX_NUMBER_OF_ITEMS, editors.length);
        int i = 0;
        for (final Editor editor : editors) {
            if (i == 0) {
                firstEditor = editor;
            }
            i++;
            builder.put(editor, createMenuItem(editor, i));
            if (i == max) {
                break;
            }
        }
        return builder.build();
    }

    private EditorMenuItem createMenuItem(final Editor editor, int num) {
        EditorMenuItem menuItem = new EditorMenuItem(editor, num);
        menuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // Deferred so the editor opens after the current menu event has finished
                // processing.
                EventQueue.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        editorService.openEditor(editor);
                    }
                });
            }
        });
        return menuItem;
    }

    private static class EditorMenuItem extends JMenuItem {
        private final Editor editor;

        private final int            count;

        public EditorMenuItem(Editor editor, int count) {
            super(editor.getTitle());
            this.count = count;
            this.editor = editor;
            setMnemonic();
        }

        private void setMnemonic() {
            // Items 1 to 9 use their digit as mnemonic at index 0 of "n title"; item 10 uses '0',
            // shown at index 1 of "10 title".
            if (count < 10) {
                setMnemonic((char) ('0' + count));
                setDisplayedMnemonicIndex(0);
            } else {
                setMnemonic('0');
                setDisplayedMnemonicIndex(1);
            }
        }

        @Override
        public String getText() {
            // The superclass constructor runs before this field is assigned and may call getText
            // then, so the superclass value is used in that case.
            if (editor == null) {
                return super.getText();
            }
            // For example, count 3 and title "Report" display as "3 Report".
            return count + " " + editor.getTitle();
        }

        @Override
        public Icon getIcon() {
            return editor != null ? editor.getSmallIcon() : super.getIcon();
        }
    }
}
