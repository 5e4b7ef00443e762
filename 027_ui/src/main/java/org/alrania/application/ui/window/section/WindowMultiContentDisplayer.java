/*
 * Shows many contents as tabs and keeps three structures in step: the contents list, the
 * id-to-index map and the tabs of a TabControl, whose positions must match. The constructor picks
 * SimpleTabControl when SimpleTabPane.SUPPORTED is set, otherwise SwingTabControl over a
 * KongaTabbedPane. Adding appends to the list and the tabs and selects the new tab. Removing
 * deletes from the list and rebuilds the map before the tab goes. A drag reorder moves the list
 * entry and rebuilds the map. TabPaneListener turns selection changes into ACTIVE state and
 * active-content events on the section, and routes close requests back through the section's
 * removeContent.
 */
package org.alrania.application.ui.window.section;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.alrania.application.ui.look.Colors;
import org.alrania.application.ui.look.SupportedLookAndFeel;
import org.alrania.application.ui.widget.SimpleTabPane;
import org.alrania.application.ui.window.WindowElementState;
import org.alrania.application.ui.window.WindowSectionContent;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.popup.KongaPopupMenu;
import org.alrania.ui.widget.tabbedpane.DefaultTabReorderHandler;
import org.alrania.ui.widget.tabbedpane.KongaTabbedPane;
import org.alrania.ui.widget.tabbedpane.KongaTabbedPaneCloseEvent;
import org.alrania.ui.widget.tabbedpane.KongaTabbedPaneCloseHandler;
import org.alrania.ui.widget.tabbedpane.TabReorderHandler;

final class WindowMultiContentDisplayer {

    private final MultiContentWindowSection windowSection;
    private final TabControl tabPane;
    private final List<WindowSectionContent> contents;
    /**
     * Maps each content id to its position in contents, which is also its tab position; rebuilt
     * after a removal or move because later positions shift.
     */
    private final Map<String, Integer> idToIndex;
    private final TabPaneListener tabPaneListener;

    public WindowMultiContentDisplayer(MultiContentWindowSection windowSection,
        boolean contentsClosable, Action detachAction) {

        this.windowSection = windowSection;
        this.contents = Lists.newArrayList();
        this.idToIndex = Maps.newHashMap();
        this.tabPaneListener = new TabPaneListener();
        this.tabPane = createTabControl(contentsClosable, detachAction, tabPaneListener);
    }

    private TabControl createTabControl(boolean contentsClosable, Action detachAction,
            TabPaneListener tabPaneListener) {

        if (SimpleTabPane.SUPPORTED) {

            SimpleTabControl simpleTabControl =
                new SimpleTabControl(contentsClosable, detachAction);

            // Only the Swing variant gets a close handler; the simple variant closes content
            // through the CloseWindowSectionContentAction in each tab's context menu.
            simpleTabControl.addChangeListene(tabPaneListener);

            return simpleTabControl;
        }

        SwingTabControl swingTabControl =
            new SwingTabControl(contentsClosable, detachAction, new SwingReorderer());

        swingTabControl.addChangeListene(tabPaneListener);
        swingTabControl.setCloseHandler(tabPaneListener);

        return swingTabControl;
    }

    public void addContent(WindowSectionContent content, JComponent view) {
        // Duplicate ids are ignored, so content already shown is neither added again nor selected.
        if (!idToIndex.containsKey(content.getId())) {
            addContentImpl(content, view);
        }
    }

    public void removeContent(WindowSectionContent content) {
        if (idToIndex.containsKey(content.getId())) {
            removeContentImpl(content);
        }
    }

    private void removeContentImpl(WindowSectionContent content) {

        // The index is read before the rebuild shifts positions. Example: contents [A, B, C],
        // removing B gives index 1, list [A, C], map A→0, C→1, then tab 1 is removed. List and map
        // change first, so any selection event raised by the tab removal reads the list in its new
        // shape.
        int index = idToIndex.remove(content.getId());

        contents.remove(content);
        rebuildIndexMap();
        tabPane.removeTabAt(index);
    }

    private void rebuildIndexMap() {

        idToIndex.clear();

        int index = 0;
        for (WindowSectionContent content : contents) {
            idToIndex.put(content.getId(), index++);
        }
    }

    public WindowSectionContent getActiveContent() {

        int index = tabPane.getSelectedIndex();
        // An index of -1 means no tab is selected and yields null.
        return index >= 0 ? contents.get(index) : null;
    }

    public void setActiveContent(WindowSectionContent content) {

        // Unknown ids are ignored; the selection itself is made on the event thread through
        // UiUtils.runOnEventThread.
        Integer index = idToIndex.get(content.getId());

        if (index != null) {
            UiUtils.runOnEventThread(new Runnable() {
                @Override
                public void run() {
                    tabPane.setSelectedIndex(index);
                }
            });
        }
    }

    public void decorate(JComponent component) {
        BorderLayoutBuilder.from(component).center(tabPane.getUi());
    }

    private void addContentImpl(WindowSectionContent content, JComponent view) {

        // The content enters the list before its tab is added and selected, so any change event
        // raised by those calls finds it at its index. The index is the last tab position; with
        // two tabs already present the new one gets 2.
        contents.add(content);
        tabPane.addTab(content, view);

        int index = tabPane.getTabCount() - 1;

        idToIndex.put(content.getId(), index);
        tabPane.setSelectedIndex(index);
    }

    private class TabPaneListener
        implements KongaTabbedPaneCloseHandler, ChangeListener {

        /**
         * Starts at null, the "no selection" value, so the first real selection always counts as a
         * change.
         */
        private WindowSectionContent previousContent;

        /**
         * The selected index from the event is mapped to content, and removal goes through
         * windowSection.removeContent rather than removing the tab here.
         */
        @Override
        public void closeCurrentTabRequested(KongaTabbedPaneCloseEvent event) {

            int currentIndex = event.getSelectedIndex();

            WindowSectionContent content =
                currentIndex >= 0 ? contents.get(currentIndex) : null;

            if (content != null) {
                windowSection.removeContent(content);
            }
        }

        /**
         * Left empty, so requests to close all tabs or the other tabs have no effect here.
         */
        @Override
        public void closeAllTabsRequested(KongaTabbedPaneCloseEvent e) {

        }

        @Override
        public void closeOtherTabsRequested(KongaTabbedPaneCloseEvent e) {

        }

        /**
         * Selection changes are compared by identity with previousContent, so repeated events for
         * the same selection are ignored. On a real change, ACTIVE is revoked from every other tab
         * and added to the new one. The section is brought into view and listeners get the new
         * content, or null when nothing is selected.
         */
        @Override
        public void stateChanged(ChangeEvent e) {

            int currentIndex = tabPane.getSelectedIndex();
            WindowSectionContent content =
                currentIndex != -1 ? contents.get(currentIndex) : null;

            if (content == previousContent) {
                return;
            }

            int count = contents.size();

            // ACTIVE is revoked from all tabs but the current one, not only the previous one, so
            // no stale ACTIVE state survives even if the previous content was moved or removed.
            for (int i = 0; i < count; ++i) {
                if (i != currentIndex) {
                    contents.get(i).revokeState(WindowElementState.ACTIVE);
                }
            }

            previousContent = content;

            if (content != null) {

                content.appendState(WindowElementState.ACTIVE);

                windowSection.ensureVisible();
            }

            windowSection.fireActiveContentChanged(content);
        }
    }

    private class SwingReorderer implements TabReorderHandler {

        private final TabReorderHandler delegateHandler = new DefaultTabReorderHandler();

        @Override
        public void handle(KongaTabbedPane sender, int fromIndex, int toIndex) {

            // The list and map are updated before the default handler moves the tab itself.
            handleIndexSwitch(fromIndex, toIndex);
            delegateHandler.handle(sender, fromIndex, toIndex);
        }
    }

    /**
     * The simple pane reports drag moves after the fact through tabWasMoved, which applies the
     * same list reordering as the Swing variant.
     */
    private class SimpleTabControl implements TabControl, SimpleTabPane.DndCallback {

        private final SimpleTabPane tabPane = new SimpleTabPane();
        private final boolean contentsClosable;
        private final Action detachAction;

        public SimpleTabControl(boolean contentsClosable, Action detachAction) {

            tabPane.enableTabReordering(this);
            tabPane.installKeyBinding(detachAction);

            this.contentsClosable = contentsClosable;
            this.detachAction = detachAction;
        }

        @Override
        public void tabWasMoved(int fromIndex, int toIndex) {
            handleIndexSwitch(fromIndex, toIndex);
        }

        @Override
        public int getTabCount() {
            return tabPane.getTabCount();
        }

        @Override
        public void addTab(WindowSectionContent content, JComponent view) {

            tabPane.addTab(content.getTitle(), content.getIcon(), view);

            JPopupMenu contextMenu = createTabContextMenu(content);

            // No menu is attached when content can neither be closed nor detached; otherwise it
            // goes on the tab component of the tab just added, which is the last one.
            if (contextMenu != null) {
                tabPane.getTabComponentAt(tabPane.getTabCount() - 1)
                       .setComponentPopupMenu(contextMenu);
            }
        }

        private JPopupMenu createTabContextMenu(WindowSectionContent content) {

            JPopupMenu contextMenu = null;

            if (contentsClosable || detachAction != null) {

                contextMenu = new KongaPopupMenu();

                if (contentsClosable) {
                    contextMenu.add(new CloseWindowSectionContentAction(windowSection, content));
                }

                if (detachAction != null) {
                    contextMenu.add(detachAction);
                }
            }

            return contextMenu;
        }

        @Override
        public void removeTabAt(int index) {
            tabPane.removeTabAt(index);
        }

        @Override
        public int getSelectedIndex() {
            return tabPane.getSelectedIndex();
        }

        @Override
        public void setSelectedIndex(int index) {
            tabPane.setSelectedIndex(index);
        }

        @Override
        public void addChangeListene(ChangeListener listener) {
            tabPane.addChangeListener(listener);
        }

        @Override
        public UiProvider getUi() {
            return tabPane;
        }
    }

    private static final class SwingTabControl implements TabControl {

        private final KongaTabbedPane tabPane;

        public SwingTabControl(boolean contentsClosable, Action detachAction,
            TabReorderHandler reorderHandler) {

            this.tabPane = new KongaTabbedPane();

            // The opaque blue background is set only when the cross-platform look and feel is not
            // installed.
            if (!SupportedLookAndFeel.CROSS_PLATFORM.isInstalled()) {
                tabPane.setOpaque(true);
                tabPane.setBackground(Colors.ALRANIA_BLUE);
            }

            tabPane.setUnselectedTabBackground(Colors.UNSELECTED_TAB_BACKGROUND);
            tabPane.setCloseable(contentsClosable);
            tabPane.setCanCloseOtherTabs(false);
            tabPane.enableTabReordering(reorderHandler);
            tabPane.installKeyBinding(detachAction);
            tabPane.setAdditionalTabActions(new Action[] { detachAction });
        }

        @Override
        public UiProvider getUi() {
            return tabPane;
        }

        @Override
        public int getTabCount() {
            return tabPane.getTabCount();
        }

        @Override
        public void addTab(WindowSectionContent content, JComponent view) {
            tabPane.addTab(content.getTitle(), content.getIcon(), view);
        }

        @Override
        public void removeTabAt(int index) {
            tabPane.removeTabAt(index);
        }

        @Override
        public int getSelectedIndex() {
            return tabPane.getSelectedIndex();
        }

        @Override
        public void setSelectedIndex(int index) {
            tabPane.setSelectedIndex(index);
        }

        @Override
        public void addChangeListene(ChangeListener listener) {
            tabPane.addChangeListener(listener);
        }

        public void setCloseHandler(KongaTabbedPaneCloseHandler closeHandler) {
            tabPane.setCloseHandler(closeHandler);
        }
    }

    /**
     * Common surface for both tab widgets, so the displayer's bookkeeping does not depend on which
     * one is in use; every index is a tab position that must match the order of contents.
     */
    private static interface TabControl {

        int getTabCount();
        void addTab(WindowSectionContent content, JComponent view);
        void removeTabAt(int index);
        int getSelectedIndex();
        void setSelectedIndex(int index);
        void addChangeListene(ChangeListener listener);
        UiProvider getUi();
    }

    /**
     * toIndex applies to the list after the removal. Example: [A, B, C] moved from 0 to 2 becomes
     * [B, C] and then [B, C, A], and the map becomes B→0, C→1, A→2.
     */
    private void handleIndexSwitch(int fromIndex, int toIndex) {

        WindowSectionContent content = contents.remove(fromIndex);
        contents.add(toIndex, content);

        rebuildIndexMap();
    }
}
