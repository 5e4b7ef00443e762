/*
 * Shows open editors grouped by category, with one tab per category and a card panel in each tab
 * that shows one editor at a time, keyed by editor id. Adding and removing editors goes through
 * the category model, and the ModelListener callbacks create or remove tabs, cards and tab
 * controllers. Those callbacks keep tabIndeces, tabCards and the controller list aligned with tab
 * order. A change listener reports every tab switch to the model and marks the shown editor
 * active; its internalChange flag, set around programmatic switches, stops it from firing a second
 * active-editor event. Per-tab controllers handle presses, hovering and popup close actions, and
 * notifications are routed to the tab of an editor's category.
 */
package org.alrania.application.ui.window.editor.service;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.alrania.application.ui.look.Colors;
import org.alrania.application.ui.look.SupportedLookAndFeel;
import org.alrania.application.ui.window.WindowElementState;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.application.ui.window.editor.EditorCategory;
import org.alrania.application.ui.window.editor.EditorService;
import org.alrania.system.Disposable;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.layout.CardPanel;
import org.alrania.ui.util.Fonts;
import org.alrania.ui.widget.tabbedpane.KongaTabbedPane;

final class MultiTabEditorServiceUi extends AbstractEditorServiceUi
{
    private final KongaTabbedPane tabs;
    /**
     * Holds the categories and their order; tab positions follow getCategories(), which
     * rebuildTabToIndexMap relies on.
     */
    private final CategoryControlModel categoryModel;
    /**
     * Shared by the category view, hover listeners and close actions of every tab.
     */
    private final CategoryController controller;
    /**
     * Provides fast access to an editor by its id.
     */
    private final Map<String, Editor> editorIdMap;
    /**
     * Maps tab category to tab index.
     */
    private final Map<EditorCategory, Integer> tabIndeces;
    /**
     * Contains one card component per tab.
     */
    private final List<CardPanel> tabCards;
    /**
     * Kept as a field so selectEditorImpl and ModelListener can toggle its internalChange flag
     * around their own tab switches.
     */
    private final TabListener tabListener;
    private final Notifications notifications;

    /**
     * The pane, maps and card list all exist before the ModelListener is registered and the view
     * is installed, because those callbacks read them.
     */
    public MultiTabEditorServiceUi(DefaultEditorService editorService)
    {
        super(editorService);
        this.categoryModel = new CategoryControlModel(editorService.getAppWin(), editorService);
        this.controller = new CategoryController(editorService.getAppWin(), categoryModel);
        this.tabs = createTabs();
        this.tabListener = new TabListener();
        this.tabs.addChangeListener(tabListener);
        this.tabIndeces = Maps.newHashMap();
        this.tabCards = Lists.newArrayList();
        this.editorIdMap = Maps.newHashMap();
        this.categoryModel.addListener(new ModelListener());
        this.notifications = new Notifications(editorService);

        controller.setView(new CategoryViewImpl());
    }

    private static KongaTabbedPane createTabs()
    {
        KongaTabbedPane tabs = new KongaTabbedPane();
        // Only when the cross-platform look and feel is not installed is the pane made opaque and
        // blue. Titles are not read as mnemonic strings, so a category name is shown as written.
        if (!SupportedLookAndFeel.CROSS_PLATFORM.isInstalled())
        {
            tabs.setOpaque(true);
            tabs.setBackground(Colors.ALRANIA_BLUE);
        }
        tabs.disableCtrlUp();
        tabs.setKeyboardNavigationEnabled(false);
        tabs.setInterpretTitlesAsMnemonicStrings(false);
        return tabs;
    }

    @Override
    public void addEditor(Editor editor)
    {
        // Registered here, but the tab and card for the editor are created by ModelListener
        // callbacks in response to the model, not by this method.
        editorIdMap.put(editor.getId(), editor);
        categoryModel.openEditor(editor);
        updateEditorStates(editor);
        getEditorService().fireActiveEditorChanged();
    }

    /**
     * Leaves at most one editor ACTIVE: every other registered editor loses the state, then
     * activeEditor gains it. Passing null clears ACTIVE from all.
     */
    private void updateEditorStates(Editor activeEditor)
    {
        for (Editor editor : editorIdMap.values())
        {
            if (editor != activeEditor)
                editor.revokeState(WindowElementState.ACTIVE);
        }
        if (activeEditor != null)
            activeEditor.appendState(WindowElementState.ACTIVE);
    }

    @Override
    public Editor getActiveEditor()
    {
        // With no tabs there are no cards, so the selected index could not name an entry in
        // tabCards.
        if (tabs.getTabCount() == 0)
            return null;
        int selectedIndex = tabs.getSelectedIndex();
        // Card names are editor ids (see editorOpened), so the shown card maps straight back to
        // its editor through editorIdMap.
        String currentCard = tabCards.get(selectedIndex).getCurrentCard();
        return editorIdMap.get(currentCard);
    }

    @Override
    public boolean isDisplayingEditor(Editor editor)
    {
        return editorIdMap.containsKey(editor.getId());
    }

    @Override
    public void selectEditor(Editor editor)
    {
        // Selecting the already shown editor does nothing and fires no event.
        if (editor == getActiveEditor())
            return;
        selectEditorImpl(editor);
    }

    private void selectEditorImpl(Editor editor)
    {
        // The flag stops TabListener from updating states and firing for this switch. This method
        // does both once, after the card is shown, and the listener still passes the new index to
        // the model.
        tabListener.internalChange = true;
        int tabIndex = switchToTab(categoryModel.categorize(editor));
        tabCards.get(tabIndex).show(editor.getId());
        updateEditorStates(editor);
        getEditorService().fireActiveEditorChanged();
        tabListener.internalChange = false;
    }

    /**
     * @return the index of the switched to tab.
     */
    private int switchToTab(EditorCategory category)
    {
        // The category must already have a tab; otherwise the null from the map fails on unboxing.
        int tabIndex = this.tabIndeces.get(category);
        tabs.setSelectedIndex(tabIndex);
        return tabIndex;
    }

    @Override
    public int getNumberOfOpenEditors()
    {
        return editorIdMap.size();
    }

    @Override
    public List<Editor> getOpenEditors()
    {
        // A new list each call, so callers can change it freely; order follows the hash map, not
        // the tabs.
        return Lists.newArrayList(editorIdMap.values());
    }

    @Override
    public void updateTitleAndIcon(Editor editor)
    {
        // Do not do anything as we update title by listening to the model.
    }

    @Override
    public void removeEditor(Editor editor, Editor nextEditor)
    {
        // Removing an editor that is not registered is a no-op. Otherwise the model's close drives
        // card and tab removal through ModelListener.
        if (editorIdMap.remove(editor.getId()) == null) return;
        categoryModel.closeEditor(editor);
        // With a null nextEditor, no editor is explicitly selected here.
        if (nextEditor != null) selectEditorImpl(nextEditor);
    }

    @Override
    public void addDetachedEditor(Editor editor)
    {
        addEditor(editor);
    }

    /**
     * Hands the editor back to the {@link #getEditorService() editor service}
     * to be opened.
     */
    @Override
    public void detachEditor(Editor editor)
    {
        getEditorService().openEditor(editor);
    }

    @Override
    public void addNotification(Editor editor)
    {
        notifications.addNotification(editor);
    }

    @Override
    public void decorate(UiCanvas canvas)
    {
        tabs.decorate(canvas);
    }

    @Override
    public void requestFocus()
    {
        tabs.requestFocus();
    }

    /**
     * Coordinator between the model and the view.
     */
    private class TabListener implements ChangeListener
    {
        /**
         * Must be reset to false after each programmatic change, or later user tab clicks would
         * stop updating editor states and firing events.
         */
        public boolean internalChange;

        @Override
        public void stateChanged(ChangeEvent e)
        {
            int newTabIndex = tabs.getSelectedIndex();
            // The model hears every index change, internal or not, so its active index tracks the
            // pane.
            categoryModel.setActiveIndex(newTabIndex);
            if (internalChange) return;
            updateEditorStates();
            getEditorService().fireActiveEditorChanged();
        }

        private void updateEditorStates()
        {
            // Read from the card shown in the newly selected tab.
            Editor activeEditor = MultiTabEditorServiceUi.this.getActiveEditor();
            MultiTabEditorServiceUi.this.updateEditorStates(activeEditor);
        }
    }

    /**
     * Coordinator between the model and the view.
     */
    private class ModelListener implements CategoryControlModelListener
    {
        /**
         * One controller per tab, in tab order, so index i matches tab i and tabCards index i;
         * categoryClosed removes by that shared index.
         */
        private final List<TabComponentController> tabControllers = Lists.newArrayList();

        @Override
        public void categoryOpened(EditorCategory category)
        {
            // The flag covers any selection change caused by adding the tab.
            tabListener.internalChange = true;
            // Read before addTab appends, so it is the new tab's index: with two tabs already
            // open, the new one gets index 2.
            int tabIndex = tabs.getTabCount();
            Component component = addTab(category);
            installTabController(component, category);
            updateTabControllers();
            tabIndeces.put(category, tabIndex);
            tabListener.internalChange = false;
        }

        private Component addTab(EditorCategory category)
        {
            CardPanel cardPanel = new CardPanel();
            String categoryDisplayName = categoryModel.getCategoryDisplayName(category);
            tabs.addTab(categoryDisplayName, category.icon, cardPanel);
            tabCards.add(cardPanel);
            // The component of the tab just appended, at the last index; it is made bold and
            // handed to a controller.
            Component component = tabs.getTabComponentAt(tabs.getTabCount() - 1);
            // Show the tab title in bold
            Fonts.convertToBold(component);
            return component;
        }

        private void installTabController(Component component, EditorCategory category)
        {
            // Appended, keeping the controller list in the same order as the tabs.
            TabComponentController controller = new TabComponentController(category, component);
            tabControllers.add(controller);
        }

        private void updateTabControllers()
        {
            // The enabled state of the close-others actions depends on the category count and on
            // editors per category, so every controller is refreshed after each tab or editor
            // change.
            for (TabComponentController controller : tabControllers)
                controller.updateCloseOthersActions();
        }

        @Override
        public void editorOpened(EditorCategory category, Editor editor)
        {
            // When an editor is opened, the category may not be the active one
            // so we switch to its tab silently first.
            int tabIndex = switchToTabSilently(category);
            // The editor becomes a card named by its id, which getActiveEditor and editorClosed
            // rely on.
            CardPanel cardPanel = tabCards.get(tabIndex);
            String editorId = editor.getId();
            cardPanel.add(editor, editorId);
            cardPanel.show(editorId);
            // The tab title is re-read from the model after editors in the category are opened,
            // closed or change properties.
            updateTabTitle(category, tabIndex);
            editor.requestFocus();

            updateTabControllers();
        }

        private int switchToTabSilently(EditorCategory category)
        {
            // Same suppression as selectEditorImpl, so no active-editor event fires before the
            // card is shown.
            tabListener.internalChange = true;
            int tabIndex = switchToTab(category);
            tabListener.internalChange = false;
            return tabIndex;
        }

        private void updateTabTitle(EditorCategory category, int tabIndex)
        {
            String title = categoryModel.getCategoryDisplayName(category);
            tabs.setTitleAt(tabIndex, title);
        }

        @Override
        public void editorClosed(EditorCategory category, Editor editor)
        {
            int tabIndex = tabIndeces.get(category);
            // Only the card goes here; the tab stays until the model reports categoryClosed.
            CardPanel cardPanel = tabCards.get(tabIndex);
            cardPanel.remove(editor.getId());
            updateTabTitle(category, tabIndex);
            updateTabControllers();
        }

        @Override
        public void categoryClosed(EditorCategory category)
        {
            tabListener.internalChange = true;
            // The same removed index drops the controller (removing its mouse listeners), the card
            // and the tab, keeping all three lists aligned.
            int tabIndex = tabIndeces.remove(category);
            tabControllers.remove(tabIndex).dispose();
            tabCards.remove(tabIndex);
            tabs.removeTabAt(tabIndex);
            // Removing a tab shifts later tabs down by one, so the map is rebuilt from the model's
            // order. With A, B, C at 0, 1, 2, closing B leaves A at 0 and C at 1. The model's list
            // must already lack the closed category.
            rebuildTabToIndexMap();
            updateTabControllers();
            tabListener.internalChange = false;
        }

        private void rebuildTabToIndexMap()
        {
            tabIndeces.clear();
            List<EditorCategory> categories = categoryModel.getCategories();
            for (int i = 0; i < categories.size(); i++)
            {
                EditorCategory category = categories.get(i);
                tabIndeces.put(category, i);
            }
        }

        @Override
        public void editorPropertyChanged(EditorCategory category, Editor editor)
        {
            // A property change can only affect the title, so nothing else is refreshed.
            int tabIndex = tabIndeces.get(category);
            updateTabTitle(category, tabIndex);
        }
    }

    private class CategoryViewImpl extends AbstractCategoryControlView
    {
        public CategoryViewImpl()
        {
            super(categoryModel, false);
        }

        @Override
        protected Component getCategoryComponent(EditorCategory category)
        {
            // Components are looked up through the category-to-index map, so the map must be
            // current when the view asks.
            int tabIndex = tabIndeces.get(category);
            return tabs.getTabComponentAt(tabIndex);
        }

        @Override
        protected Collection<Component> getAllCategoryComponents()
        {
            List<Component> components = Lists.newArrayList();
            for (int i = 0; i < tabs.getTabCount(); i++)
                components.add(tabs.getTabComponentAt(i));
            return components;
        }

        @Override
        protected Component getActiveArea()
        {
            int tabIndex = tabs.getSelectedIndex();
            // The card container of the selected tab; a tab must be selected for this index to be
            // valid.
            return tabCards.get(tabIndex).container();
        }
    }

    private class Notifications extends TabNotificationService
    {
        public Notifications(EditorService externalService)
        {
            super(externalService, MultiTabEditorServiceUi.this);
        }

        @Override
        protected boolean noNeedToNotify(Editor editor)
        {
            // No editor is exempted, so every notification request proceeds.
            return false;
        }

        @Override
        protected Component getTabComponent(Editor editor)
        {
            int tabIndex = getTabIndex(editor);
            // A category without a tab gives -1, and any index outside the pane gives null instead
            // of a component.
            if (tabIndex < 0 || tabIndex >= tabs.getTabCount()) return null;
            return tabs.getTabComponentAt(tabIndex);
        }

        private int getTabIndex(Editor editor)
        {
            EditorCategory category = categoryModel.categorize(editor);
            Integer index = tabIndeces.get(category);
            return index == null ? -1 : index;
        }

        @Override
        protected void notificationAdded(Editor editor)
        {
            // Notification state is mirrored into the model so category display can reflect it.
            categoryModel.addNotification(editor);
        }

        @Override
        protected void notificationStopped(Editor editor)
        {
            categoryModel.removeNotification(editor);
        }
    }

    /**
     * Attached to one tab component: presses activate or switch to the category, the hoverer
     * handles hovering, and a popup menu offers close actions.
     */
    private class TabComponentController extends MouseAdapter implements Disposable
    {
        private final EditorCategory category;
        private final Component component;
        private final CategoryComponentMouseListener hoverer;
        private final Action closeOthersAction;
        private final Action closeOtherEditorsInCategoryAction;

        public TabComponentController(EditorCategory category, Component component)
        {
            this.category = category;
            this.component = component;
            this.hoverer = new CategoryComponentMouseListener(category, controller);
            component.addMouseListener(this);
            component.addMouseListener(hoverer);

            // Only a JComponent can carry a popup menu; other components get no close actions,
            // which are left null.
            if (component instanceof JComponent)
            {
                this.closeOthersAction = new CloseOtherCategoriesAction(category, controller);
                this.closeOtherEditorsInCategoryAction = new CloseOtherEditorsInCategory(category, controller);
                JPopupMenu popupMenu = createPopupMenu(category);
                ((JComponent) component).setComponentPopupMenu(popupMenu);
            }
            else
            {
                this.closeOthersAction = null;
                this.closeOtherEditorsInCategoryAction = null;
            }
        }

        private JPopupMenu createPopupMenu(EditorCategory category)
        {
            CategoryComponentPopupMenuFactory popupMenuFactory = new CategoryComponentPopupMenuFactory(controller, hoverer);
            CloseCategoryAction closeAction = new CloseCategoryAction(category, controller);
            // The menu holds close for this category, close other editors in it, and close other
            // categories.
            return popupMenuFactory.createPopupMenu(closeAction, closeOtherEditorsInCategoryAction, closeOthersAction);
        }

        public void updateCloseOthersActions()
        {
            // Close-others is enabled only with two or more categories. Close-other-editors needs
            // two or more editors in this category, so a category with one editor has it disabled.
            closeOthersAction.setEnabled(categoryModel.getCategories().size() > 1);
            closeOtherEditorsInCategoryAction.setEnabled(categoryModel.getNumberOfEditorsInCategory(category) > 1);
        }

        @Override
        public void dispose()
        {
            // Removes both listeners added in the constructor, so a closed tab's component no
            // longer drives this controller.
            component.removeMouseListener(this);
            component.removeMouseListener(hoverer);
        }

        @Override
        public void mousePressed(MouseEvent e)
        {
            // Any press cancels pending hover behaviour before deciding what the press does.
            hoverer.cancel();
            // Popup triggers and meta presses leave the selection alone, so the popup menu can
            // open over the current tab.
            if (e.isPopupTrigger() || e.isMetaDown()) return;
            // A Ctrl press only selects the tab, without setting internalChange, so TabListener
            // treats it as a user switch. A plain press goes through controller.activateCategory.
            if (e.isControlDown()) switchToTab(category);
            else controller.activateCategory(category);
        }

        @Override
        public void mouseClicked(MouseEvent e)
        {
            // A popup trigger reported on click also cancels hovering.
            if (e.isPopupTrigger()) hoverer.cancel();
        }
    }
}
