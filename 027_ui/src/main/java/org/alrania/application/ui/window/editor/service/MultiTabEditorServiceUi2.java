/*
 * Shows open editors grouped by category, with one tab per category and, inside each tab, a
 * CardPanel whose cards are the editors keyed by editor ID. Changes in the category model reach
 * ModelListener, which adds and removes tabs, cards and per-tab controllers and keeps them aligned
 * with tab positions through tabIndeces and tabCards. TabListener pushes tab selection back into
 * the model and marks the active editor. The shared internalChange flag lets programmatic tab
 * switches skip the listener's own active-editor event, so the caller fires it once. Digit-key
 * bindings on the tab pane activate a category or open its tab's context menu.
 */
package org.alrania.application.ui.window.editor.service;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.alrania.application.ui.widget.SimpleTabPane;
import org.alrania.application.ui.window.WindowElementState;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.application.ui.window.editor.EditorCategory;
import org.alrania.application.ui.window.editor.EditorService;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.layout.CardPanel;
import org.alrania.ui.util.KeyUtils;

/**
 * Multi-tab editor service UI. Every editor category is shown as a tab, and the editors of a
 * category are displayed underneath the corresponding tab, via {@link CardPanel}.
 */
final class MultiTabEditorServiceUi2 extends AbstractEditorServiceUi {
    
    /** Whether the simple tab UI is supported on this platform. */
    public static final boolean SUPPORTED = SimpleTabPane.SUPPORTED;
    
    
    /**
     * Holds the open categories and their editors; its events drive ModelListener, and tab
     * positions mirror its category order.
     */
    private final CategoryControlModel categoryModel;
    
    private final CategoryController controller;
    
    private final SimpleTabPane tabs;
    
    
    /**
     * Category to tab position; after a tab is removed, rebuildTabToIndexMap rebuilds it from the
     * model's order because later tabs shift down by one.
     */
    private final Map<EditorCategory, Integer> tabIndeces;
    
    /**
     * One CardPanel per tab, indexed by tab position, so it must be added to and removed from in
     * step with tabs.
     */
    private final List<CardPanel> tabCards;
    
    /** The mapping from editor ID to the editor, including currently half-hidden editors. */
    private final Map<String, Editor> editorIdMap;
    
    
    /**
     * Also carries the internalChange flag that other members set around programmatic tab
     * selection.
     */
    private final TabListener tabListener;
    
    private final ModelListener modelListener;
    
    private final Notifications notifications;
    
    
    /**
     * Constructor. Creates a tab editor UI for the given editor service.
     * 
     * @param service  editor service that will activate this UI
     */
    public MultiTabEditorServiceUi2(DefaultEditorService service) {
        super(service);
        
        categoryModel = new CategoryControlModel(service.getAppWin(), service);
        controller = new CategoryController(service.getAppWin(), categoryModel);
        
        tabs = new TabPaneImpl();
        
        tabListener = new TabListener();
        tabs.addChangeListener(tabListener);
        
        tabIndeces = Maps.newHashMap();
        tabCards = Lists.newArrayList();
        editorIdMap = Maps.newHashMap();
        modelListener = new ModelListener();
        categoryModel.addListener(modelListener);
        
        notifications = new Notifications(service);
        
        // The view reads tabs, tabIndeces and tabCards, so it is attached only after all of them
        // exist.
        controller.setView(new CategoryViewImpl());
    }
    
    
    @Override
    public void decorate(UiCanvas canvas) {
        tabs.decorate(canvas);
    }
    
    
    private class TabPaneImpl extends SimpleTabPane {
        
        public TabPaneImpl() {
            // Ten slots: positions 1 to 9 use digit keys 1 to 9, and the tenth uses key 0.
            for (int index = 1; index <= 10; ++index) {
                installKeyBinding(new ActivatorKeyAction(index), JComponent.WHEN_IN_FOCUSED_WINDOW);
                installKeyBinding(new ShowTabContextMenuAction(index), JComponent.WHEN_IN_FOCUSED_WINDOW);
            }
        }
    
        @Override
        protected void handleLeftClick(MouseEvent evt, int index) {
            EditorCategory category = categoryModel.getCategoryAt(index);
            // A control-click only selects the tab directly and does not go through the
            // controller's activation.
            if (evt.isControlDown()) {
                switchToTab(category);
            } else {
                controller.activateCategory(category);
            }
        }
        
        @Override
        protected void handleHover(final int index) {
            // Hovering is delayed. This could cause a category to have been closed already
            // (asynchronously) at the time the hover action is executed. By putting the hover
            // action on the event queue, we force such index checks to occur after pending
            // category closings have finished updating the model.
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    // The index is resolved only when the queued task runs, so it is read against
                    // the model as updated by any closing still pending.
                    EditorCategory category = categoryModel.getCategoryAt(index);
                    controller.handleHover(category);
                }
            });
        }
        
        @Override
        public int getHoverDelay() {
            return controller.getHoverDelay();
        }
        
    }
    
    
    /**
     * Opens the editor in the category model and makes it the active editor.
     */
    @Override
    public void addEditor(Editor editor) {
        // Registered before the model opens it, so that getActiveEditor can resolve the card shown
        // for this editor's ID.
        editorIdMap.put(editor.getId(), editor);
        categoryModel.openEditor(editor);
        
        updateEditorStates(editor);
        
        getEditorService().fireActiveEditorChanged();
    }
    
    /**
     * Gives ACTIVE to the given editor and revokes it from every other open editor; a null editor
     * leaves none of them active.
     */
    private void updateEditorStates(Editor editor) {
        for (Editor current : editorIdMap.values()) {
            if (current != editor) {
                current.revokeState(WindowElementState.ACTIVE);
            }
        }
        
        if (editor != null) {
            editor.appendState(WindowElementState.ACTIVE);
        }
    }
    
    
    /**
     * Returns the active editor, i.e. the currently visible card of the selected tab, or null
     * if no tab is open.
     */
    @Override
    public Editor getActiveEditor() {
        // With tabs open, the selected tab's CardPanel names its visible card by editor ID, which
        // is looked up in editorIdMap.
        if (tabs.getTabCount() == 0) {
            return null;
        } else {
            int tabIndex = tabs.getSelectedIndex();
            CardPanel panel = tabCards.get(tabIndex);
            String currentCard = panel.getCurrentCard();
            return editorIdMap.get(currentCard);
        }
    }
    
    /**
     * Returns true if the given editor is currently open in this UI.
     */
    @Override
    public boolean isDisplayingEditor(Editor editor) {
        return editorIdMap.containsKey(editor.getId());
    }
    
    /**
     * Selects the tab associated with the given editor, and shows that editor within the tab.
     */
    @Override
    public void selectEditor(Editor editor) {
        // Compared by identity; selecting the editor that is already active fires no event.
        if (editor != getActiveEditor()) {
            selectEditorImpl(editor);
        }
    }
    
    private void selectEditorImpl(Editor editor) {
        // The flag keeps TabListener from firing its own active-editor event during the switch;
        // this method updates the states and fires the event once itself.
        tabListener.internalChange = true;
        int tabIndex = switchToTab(categoryModel.categorize(editor));
        CardPanel panel = tabCards.get(tabIndex);
        panel.show(editor.getId());
        updateEditorStates(editor);
        getEditorService().fireActiveEditorChanged();
        tabListener.internalChange = false;
    }
    
    private int switchToTab(EditorCategory category) {
        // The category must already have a tab, because a missing entry would unbox null.
        int tabIndex = tabIndeces.get(category);
        tabs.setSelectedIndex(tabIndex);
        return tabIndex;
    }

    
    @Override
    public int getNumberOfOpenEditors() {
        return editorIdMap.size();
    }
    
    /**
     * Returns a list of editors, both half-hidden and detached, in no particular order.
     */
    @Override
    public List<Editor> getOpenEditors() {
        // Returns a new list, so callers may change it without touching the map.
        return Lists.newArrayList(editorIdMap.values());
    }


    @Override
    public void updateTitleAndIcon(Editor editor) {
    }
    
    
    @Override
    public void removeEditor(Editor adoptedEditor, Editor editorToDisplay) {
        // A null from remove means the editor was never open here, so the model is left untouched
        // and nothing is selected.
        if (editorIdMap.remove(adoptedEditor.getId()) == null) {
            // Editor was not open in this UI
            return;
        }
        
        // The model reports this through editorClosed, and through categoryClosed when the
        // category is left empty, which remove the card and, in the second case, the tab.
        categoryModel.closeEditor(adoptedEditor);
        
        if (editorToDisplay != null) {
            selectEditorImpl(editorToDisplay);
        }
    }


    @Override
    public void addDetachedEditor(Editor editor) {
        // No need to make it look different - just add it as you would add a regular one.
        addEditor(editor);
    }


    /**
     * Reopening through the service brings the editor to the front like any other open.
     */
    @Override
    public void detachEditor(Editor editor) {
        // In tabs-UI, there's no concept of half-hidden or detached - both just appear at the
        // top of the stack
        getEditorService().openEditor(editor);
    }


    @Override
    public void addNotification(Editor editor) {
        notifications.addNotification(editor);
    }
    
    
    @Override
    public void requestFocus() {
        tabs.requestFocus();
    }
    
    
    @Override
    public void prepareForUiSwitch() {
        // Remove all editors from their cards so that, when this UI gets switched out, none
        // of its components are in the card panels and they can be added to the other UI.
        for (CardPanel panel : tabCards) {
            // Done on every tab so that no editor component stays parented here when another UI
            // takes them over.
            panel.removeAll();
        }
    }
    
    
    private class CategoryViewImpl extends AbstractCategoryControlView {
        
        public CategoryViewImpl() {
            super(categoryModel, false);
        }
        

        @Override
        protected Component getCategoryComponent(EditorCategory category) {
            // Maps a category to its tab's header component through tabIndeces.
            int index = tabIndeces.get(category);
            return tabs.getTabComponentAt(index);
        }

        @Override
        protected Collection<Component> getAllCategoryComponents() {
            List<Component> components = Lists.newArrayList();
            for (int i = 0; i < tabs.getTabCount(); i++) {
                components.add(tabs.getTabComponentAt(i));
            }
            return components;
        }

        @Override
        protected Component getActiveArea() {
            // Needs a selected tab; the card container of that tab is the active area.
            int index = tabs.getSelectedIndex();
            return tabCards.get(index).container();
        }
        
    }
    
    
    private class ModelListener implements CategoryControlModelListener {
        
        /**
         * One controller per tab, indexed by tab position, kept in step with tabCards and the
         * tabs.
         */
        private final List<TabComponentController> tabControllers = Lists.newArrayList();
        
        
        @Override
        public void categoryOpened(EditorCategory category) {
            // Adding a tab can change the selection, so the flag keeps TabListener from firing an
            // active-editor event meanwhile.
            tabListener.internalChange = true;
            // Taken before adding, the current count is the new tab's position; for example, with
            // two tabs open the new one lands at index 2.
            int tabIndex = tabs.getTabCount();
            JComponent tabComponent = addTab(category);
            installTabController(tabComponent, category);
            updateTabControllers();
            tabIndeces.put(category, tabIndex);
            tabListener.internalChange = false;
        }
        
        private JComponent addTab(EditorCategory category) {
            int tabIndex = tabs.getTabCount();
            CardPanel cardPanel = new CardPanel();
            tabCards.add(cardPanel);
            String name = categoryModel.getCategoryDisplayName(category);
            tabs.addTab(name, category.icon, cardPanel.container());
            return tabs.getTabComponentAt(tabIndex);
        }
        
        private void installTabController(JComponent component, EditorCategory category) {
            TabComponentController tabController = new TabComponentController(category, component);
            tabControllers.add(tabController);
        }
        
        public void updateTabControllers() {
            for (TabComponentController controller : tabControllers) {
                controller.updateActions();
            }
        }
        
        
        @Override
        public void editorOpened(EditorCategory category, Editor editor) {
            // The switch is silent because addEditor updates editor states and fires the
            // active-editor event after the model returns.
            int tabIndex = switchToTabSilently(category);
            CardPanel cardPanel = tabCards.get(tabIndex);
            String cardId = editor.getId();
            cardPanel.add(editor, cardId);
            cardPanel.show(cardId);
            // The title is refreshed because the display name can depend on the category's
            // editors.
            updateTabTitle(category, tabIndex);
            editor.requestFocus();
            updateTabControllers();
        }
        
        private int switchToTabSilently(EditorCategory category) {
            tabListener.internalChange = true;
            int tabIndex = switchToTab(category);
            tabListener.internalChange = false;
            return tabIndex;
        }
        
        private void updateTabTitle(EditorCategory category, int tabIndex) {
            String title = categoryModel.getCategoryDisplayName(category);
            tabs.setTitleAt(tabIndex, title);
        }
        

        @Override
        public void editorClosed(EditorCategory category, Editor editor) {
            // Removes only the editor's card; the tab stays until the model reports
            // categoryClosed.
            int tabIndex = tabIndeces.get(category);
            CardPanel cardPanel = tabCards.get(tabIndex);
            cardPanel.remove(editor.getId());
            updateTabTitle(category, tabIndex);
            updateTabControllers();
        }

        
        @Override
        public void categoryClosed(EditorCategory category) {
            tabListener.internalChange = true;
            // Controller, card and tab are removed at the same index to keep the three lists
            // aligned; for tabs A, B, C, closing B moves C from index 2 to 1, which the rebuild
            // then records.
            int tabIndex = tabIndeces.remove(category);
            tabControllers.remove(tabIndex);
            tabCards.remove(tabIndex);
            tabs.removeTabAt(tabIndex);
            rebuildTabToIndexMap();
            updateTabControllers();
            tabListener.internalChange = false;
        }
        
        /**
         * Relies on the model's category order matching the tab order.
         */
        private void rebuildTabToIndexMap() {
            tabIndeces.clear();
            List<EditorCategory> categories = categoryModel.getCategories();
            for (int i = 0; i < categories.size(); i++) {
                EditorCategory category = categories.get(i);
                tabIndeces.put(category, i);
            }
        }
        
        
        @Override
        public void editorPropertyChanged(EditorCategory category, Editor editor) {
            // Refreshes only the title of the category's tab.
            int tabIndex = tabIndeces.get(category);
            updateTabTitle(category, tabIndex);
        }
        
    }
    
    
    /**
     * Owns the close actions of one tab and attaches their popup menu to the tab's header
     * component.
     */
    private class TabComponentController {
        
        private final EditorCategory category;
        
        private final Action closeAction;
        
        private final Action closeOthersAction;
        
        private final Action closeOtherEditorsInCategoryAction;
        
        
        public TabComponentController(EditorCategory category, JComponent component) {
            this.category = category;
            closeAction = new CloseCategoryAction(category, controller);
            closeOthersAction = new CloseOtherCategoriesAction(category, controller);
            closeOtherEditorsInCategoryAction = new CloseOtherEditorsInCategory(category, controller);
            
            JPopupMenu menu = createPopupMenu(category);
            component.setComponentPopupMenu(menu);
        }
        
        private JPopupMenu createPopupMenu(EditorCategory category) {
            return new CategoryComponentPopupMenuFactory(controller).createPopupMenu(
                    closeAction, closeOtherEditorsInCategoryAction, closeOthersAction);
        }
        
        
        /**
         * Called after every tab, editor or selection change, so the enabled state follows the
         * current counts.
         */
        public void updateActions() {
            // Closing the other categories only makes sense with at least two open.
            closeOthersAction.setEnabled(categoryModel.getNumberOfCategories() > 1);
            EditorCategory categoryInFocus = categoryModel.getActiveCategory();
            
            // Only compute if needed
            boolean enable = (category == categoryInFocus);
            if (enable) {
                int n = categoryModel.getNumberOfEditorsInCategory(categoryInFocus);
                enable = (n > 1);
            }
            
            closeOtherEditorsInCategoryAction.setEnabled(enable);
        }
        
    }
    
    
    private class TabListener implements ChangeListener {
        
        /**
         * Set by this class around programmatic tab changes; while true, stateChanged still syncs
         * the model but fires nothing.
         */
        public boolean internalChange;
        
        
        @Override
        public void stateChanged(ChangeEvent evt) {
            // The model and the tab controllers are synced on every change, internal or not,
            // before the flag is checked.
            int tabIndex = tabs.getSelectedIndex();
            categoryModel.setActiveIndex(tabIndex);
            
            modelListener.updateTabControllers();
            
            if (internalChange) {
                return;
            }
            
            // Only a selection made outside this class reaches here, so the editor states and the
            // event follow the newly visible card.
            updateEditorStates();
            getEditorService().fireActiveEditorChanged();
        }
        
        private void updateEditorStates() {
            Editor editor = getActiveEditor();
            MultiTabEditorServiceUi2.this.updateEditorStates(editor);
        }
        
    }
    
    
    private class Notifications extends TabNotificationService {
        
        public Notifications(EditorService service) {
            super(service, MultiTabEditorServiceUi2.this);
        }

        
        @Override
        protected boolean noNeedToNotify(Editor editor) {
            // Always notify.
            return false;
        }


        @Override
        protected Component getTabComponent(Editor editor) {
            // Gets -1 when the editor's category has no tab; the bounds check then returns null
            // instead of a header.
            int tabIndex = getTabIndex(editor);
            if (tabIndex >= 0 && tabIndex < tabs.getTabCount()) {
                // Ensure that it is currently open
                return tabs.getTabComponentAt(tabIndex);
            }
            return null;
        }
        
        private int getTabIndex(Editor editor) {
            EditorCategory category = categoryModel.categorize(editor);
            Integer tabIndex = tabIndeces.get(category);
            return (tabIndex == null) ? -1 : tabIndex;
        }
        
        
        @Override
        protected void notificationAdded(Editor editor) {
            // The model tracks the notification so that the category can reflect it.
            categoryModel.addNotification(editor);
        }
        
        @Override
        protected void notificationStopped(Editor editor) {
            categoryModel.removeNotification(editor);
        }
        
    }
    
    
    /**
     * Activates the category at a 1-based position through the controller, the same path as a
     * plain click.
     */
    private class ActivatorKeyAction extends AbstractAction {
        
        private final int index;
        
        
        public ActivatorKeyAction(int index) {
            assert (index >= 1 && index <= 10) : "index is 1-based";
            this.index = index;
            // KeyEvent.VK_0 through VK_9 are consecutive, so index 3 maps to VK_3 and index 10
            // wraps to VK_0.
            int key = (index == 10) ? KeyEvent.VK_0 : (KeyEvent.VK_0 + index);
            putValue(ACCELERATOR_KEY, KeyUtils.getCtrlDown(key));
        }
        
        
        @Override
        public void actionPerformed(ActionEvent evt) {
            int categoryIndex = index - 1;
            // Keys beyond the number of open categories do nothing; with two categories, only
            // positions 1 and 2 respond.
            if (categoryIndex < categoryModel.getNumberOfCategories()) {
                EditorCategory category = categoryModel.getCategoryAt(categoryIndex);
                controller.activateCategory(category);
            }
        }
        
    }
    
    
    /**
     * Opens the popup menu of the tab at a 1-based position, as a keyboard form of the right-click
     * menu.
     */
    private class ShowTabContextMenuAction extends AbstractAction {
        
        private final int index;
        
        
        public ShowTabContextMenuAction(int index) {
            assert (index >= 1 && index <= 10) : "index is 1-based";
            this.index = index;
            int key = (index == 10) ? KeyEvent.VK_0 : (KeyEvent.VK_0 + index);
            putValue(ACCELERATOR_KEY, KeyUtils.getCtrlShiftDown(key));
        }
        
        
        @Override
        public void actionPerformed(ActionEvent evt) {
            int tabIndex = index - 1;
            // Positions with no tab are ignored, and a tab with no popup menu is skipped.
            if (tabIndex < tabs.getTabCount()) {
                JComponent component = tabs.getTabComponentAt(tabIndex);
                JPopupMenu menu = component.getComponentPopupMenu();
                if (menu != null) {
                    // The menu opens inside the tab header, a quarter of its width in and halfway
                    // down.
                    menu.show(component, component.getWidth() / 4, component.getHeight() / 2);
                }
            }
        }
        
    }
    
}
