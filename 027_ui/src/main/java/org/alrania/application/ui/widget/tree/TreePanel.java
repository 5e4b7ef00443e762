/*
 * Wraps a KongaTree in a panel with a title bar in the north area and the tree in a scroll pane in
 * the centre. The north area can also stack an extra component and a filter field. The Swing panel
 * is built lazily on the first getUi or decorate call. Setters that change the layout after that
 * rebuild it in place; before that, they only record state that createUi reads later. The title
 * bar comes from a TitlePanelFactory whose toolbar hooks call back into this class, so subclasses
 * can override getToolBarButtons, getAdditionalTitlePanelComponents and layoutTree to change what
 * is shown.
 */
package org.alrania.application.ui.widget.tree;

import com.google.common.base.Function;
import com.google.common.collect.Lists;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.border.Border;

import org.apache.commons.lang.SystemUtils;
import org.alrania.application.ui.look.SupportedLookAndFeel;
import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.application.ui.widget.PopupMenuActionPopulators;
import org.alrania.application.ui.widget.TitlePanelFactory;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.action.ActionKeyBinding;
import org.alrania.ui.canvas.ContainerCanvas;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.style.TextStyle;
import org.alrania.ui.util.focus.FocusUtils;
import org.alrania.ui.widget.button.ButtonUtils;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.button.PopupMenuButton;
import org.alrania.ui.widget.panel.KongaPanel;
import org.alrania.ui.widget.tree.KongaTree;
import org.alrania.ui.widget.tree.KongaTreeFilter;
import org.alrania.ui.widget.tree.SimpleTreeFilterField;
import org.alrania.ui.widget.tree.TreeFilterField;

/**
 * Panel with a title and a tree below it.
 *
 */
public class TreePanel implements UiProvider {

    /**
     * The tree is fixed for the panel's lifetime; the constructor hides its root and shows root
     * handles, though setRootVisible can show the root again.
     */
    private final KongaTree tree;
    /**
     * Created once in the constructor with no actions; setDropdownActions replaces them, and
     * getToolBarButtons puts the button in the toolbar only while it is enabled.
     */
    private final PopupMenuButton dropdownMenuButton;

    /**
     * Mirrors the activation state pushed to the title panel; activated and deactivated touch the
     * title panel only when this flag actually changes.
     */
    private boolean active;
    /**
     * Null until getUi first runs; every rebuild path checks it, so changes made before then are
     * only recorded and picked up by createUi.
     */
    private KongaPanel ui;
    private final TitlePanelFactory titlePanelFactory;
    private TreeFilterField filterField;
    /**
     * Starts as true and is copied onto each filter field that showFilterField creates.
     */
    private boolean removeFilterWhenFilterFieldClosed;
    private boolean layoutFilterFieldInSouthPosition;
    private boolean opaque;
    /**
     * Kept so that a filter field shown later gets the same interceptor as one that exists when
     * the interceptor is set.
     */
    private Receiver<KongaTreeFilter> filterInterceptor;
    /**
     * Replaced on every getToolBarButtons call; createUi binds keys to whichever instance is
     * current at that moment.
     */
    private ExpandCollapseToggleAction expansionToggle;
    private UiProvider additionalTitleComponent;

    public TreePanel(String title, KongaTree tree) {
        this.tree = tree;

        titlePanelFactory = new TitlePanelFactoryImpl();
        titlePanelFactory.setTitle(title);

        dropdownMenuButton = createPopupMenuButton();

        removeFilterWhenFilterFieldClosed = true;
        opaque = true;

        customizeTree();
    }

    private PopupMenuButton createPopupMenuButton() {
        PopupMenuButton button = new PopupMenuButton("", ApplicationResources.ICONS.getIcon("ArrowDown.16"), new Action[] { }, PopupMenuActionPopulators.DEFAULT);
        button.setToolTipText(ApplicationResources.STRINGS.getString("Menu"));
        ButtonUtils.configureButtonForToolBar(button);
        return button;
    }

    private void customizeTree() {
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
    }

    public KongaTree getTree() {
        return tree;
    }

    @Override
    public void decorate(UiCanvas canvas) {
        canvas.display(getUi());
    }

    /**
     * Builds the panel once and caches it; later layout changes go through rebuildUi on this same
     * instance, so callers holding it see the updates.
     */
    public KongaPanel getUi() {
        if (ui == null) {
            ui = createUi();
        }
        return ui;
    }

    @Override
    public void requestFocus() {
        tree.requestFocusInWindow();
    }

    public String getTitle() {
        return titlePanelFactory.getTitle();
    }

    public void setTitle(String title) {
        titlePanelFactory.setTitle(title);
    }

    /**
     * The flag goes to both the tree and the title panel; disabling also calls deactivated, which
     * clears the active flag and the title panel's active look.
     */
    public TreePanel setEnabled(boolean enabled) {
        tree.setEnabled(enabled);
        titlePanelFactory.setEnabled(enabled);
        if (enabled) {
            if (active) {
                activated();
            }
        }
        else {
            deactivated();
        }
        return this;
    }

    public TreePanel setRootVisible(boolean visible) {
        tree.setRootVisible(visible);
        return this;
    }

    public TreePanel setTitlePanelBorder(Border border) {
        titlePanelFactory.setBorder(border);
        return this;
    }

    public TreePanel setTitlePanelBackground(Color color) {
        titlePanelFactory.setBackground(color);
        return this;
    }

    public TreePanel setTitleStyle(TextStyle style) {
        titlePanelFactory.setTitleStyle(style);
        return this;
    }

    public TreePanel setIncludeToolBar(boolean includeToolBar) {
        titlePanelFactory.setIncludeToolBar(includeToolBar);
        return this;
    }

    public void activated() {
        if (!active) {
            active = true;
            titlePanelFactory.setActive(true);
        }
    }

    public void deactivated() {
        if (active) {
            active = false;
            titlePanelFactory.setActive(false);
        }
    }

    /**
     * Rebuilds only when the position really changes and the panel already exists; otherwise
     * createUi uses the new value later.
     */
    public void setLayoutFilterFieldBelowTheTree(boolean layoutFilterFieldInSouthPosition) {
        if (layoutFilterFieldInSouthPosition != this.layoutFilterFieldInSouthPosition) {
            this.layoutFilterFieldInSouthPosition = layoutFilterFieldInSouthPosition;
            if (ui != null) {
                rebuildUi();
            }
        }
    }

    public void showFilterField(Function<String, KongaTreeFilter> filterFactory) {
        showFilterField(filterFactory, true);
    }

    /**
     * Each call replaces any current filter field with a new one from createFilterField and
     * applies the stored remove-on-close flag and interceptor to it. When closeable, the field's
     * close action calls hideFilterField. If the panel exists, it is laid out again and focus
     * moves to the new field; otherwise the field is placed when createUi runs.
     */
    public void showFilterField(Function<String, KongaTreeFilter> filterFactory, boolean closeable) {
        filterField = createFilterField(tree, filterFactory);
        filterField.setRemoveFilterOnClose(removeFilterWhenFilterFieldClosed);
        filterField.setInterceptor(filterInterceptor);

        if (closeable) {
            filterField.setCloseable(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    hideFilterField();
                }
            });
        }

        if (ui != null) {
            rebuildUi();
            filterField.requestFocus();
        }
    }

    /**
     * Subclasses can return another field type; showFilterField configures whatever is returned.
     */
    protected TreeFilterField createFilterField(KongaTree tree, Function<String, KongaTreeFilter> filterFactory) {
        return new SimpleTreeFilterField(tree, filterFactory);
    }

    public boolean isShowingFilterField() {
        return filterField != null;
    }

    public void giveFocusToFilterField() {
        if (filterField != null) {
            filterField.requestFocus();
        }
    }

    /**
     * Stores the flag for future fields and also pushes it to the field currently shown, if any.
     */
    public void setRemoveFilterWhenFilterFieldClosed(boolean removeFilterWhenFilterFieldClosed) {
        this.removeFilterWhenFilterFieldClosed = removeFilterWhenFilterFieldClosed;
        if (filterField != null) {
            filterField.setRemoveFilterOnClose(removeFilterWhenFilterFieldClosed);
        }
    }

    /**
     * Like the remove-on-close flag, the interceptor is stored for later fields and applied to the
     * current one.
     */
    public void setFilterInterceptor(Receiver<KongaTreeFilter> interceptor) {
        filterInterceptor = interceptor;
        if (filterField != null) {
            filterField.setInterceptor(interceptor);
        }
    }

    public void setFilterFieldDescription(String description) {
        if (filterField != null) {
            filterField.setDescription(description);
        }
    }

    public void clearFilter() {
        if (filterField != null) {
            filterField.clear();
        }
    }

    /**
     * Only drops the reference and lays the panel out again; nothing is called on the old field
     * here.
     */
    public void hideFilterField() {
        if (filterField != null) {
            filterField = null;
            if (ui != null) {
                rebuildUi();
            }
        }
    }

    /**
     * Because removeAll is followed by a full layoutUi, every rebuild asks the factory for a fresh
     * title panel; revalidate and repaint make Swing lay out and draw the replaced children.
     */
    private void rebuildUi() {
        ui.removeAll();
        layoutUi(ui);
        ui.revalidate();
        ui.repaint();
    }

    public void setAdditionalTitleComponent(UiProvider component) {
        additionalTitleComponent = component;
        if (ui != null) {
            rebuildUi();
        }
    }

    public final TreePanel setDropdownActions(Action[] actions) {
        dropdownMenuButton.setActions(actions);
        return this;
    }

    /**
     * Called through TitlePanelFactoryImpl when the factory builds its toolbar. Each call creates
     * a new ExpandCollapseToggleAction and stores it in expansionToggle, so after a rebuild the
     * field refers to the newest button's action.
     */
    protected JButton[] getToolBarButtons() {
        List<JButton> buttons = Lists.newArrayList();

        if (dropdownMenuButton.isEnabled()) {
            buttons.add(dropdownMenuButton);
        }

        expansionToggle = new ExpandCollapseToggleAction(tree);
        buttons.add(new KongaButton(expansionToggle).makeToolbarButton());

        return buttons.toArray(new JButton[buttons.size()]);
    }

    protected JComponent[] getAdditionalTitlePanelComponents() {
        return new JComponent[0];
    }

    /**
     * Stored so createUi applies it, and applied at once if the panel is already built.
     */
    public final void setOpaque(boolean opaque) {
        this.opaque = opaque;
        if (ui != null) {
            ui.setOpaque(opaque);
        }
    }

    /**
     * The expand/collapse key binding is installed only if expansionToggle was set during
     * layoutUi, that is, if the title panel asked for toolbar buttons.
     * WHEN_ANCESTOR_OF_FOCUSED_COMPONENT lets it fire while focus is anywhere inside the panel;
     * rebuildUi does not repeat this step.
     */
    private KongaPanel createUi() {
        KongaPanel ui = new KongaPanel(new BorderLayout());
        ui.setOpaque(opaque);

        layoutUi(ui);

        if (expansionToggle != null) {
            ActionKeyBinding.install(expansionToggle, ui, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        }

        return ui;
    }

    /**
     * Example: with no extra component and a filter field placed above the tree,
     * hasNoAdditionalTitleDecoration is false, so the title panel and the field are stacked in one
     * column in the north slot. With the field placed below, the title panel sits alone in the
     * north and the field goes to the south slot.
     */
    private void layoutUi(KongaPanel ui) {
        TitlePanelFactory.TitlePanel titlePanel = titlePanelFactory.createPanel();
        if (hasNoAdditionalTitleDecoration()) {
            ContainerCanvas.decorate(titlePanel, ui, BorderLayout.NORTH);
        }
        else {
            final OneColumnPanel titleColumn = new OneColumnPanel();
            titleColumn.setWeightX(1.0);
            titleColumn.add(titlePanel);
            if (additionalTitleComponent != null) {
                titleColumn.add(additionalTitleComponent);
            }
            if (filterField != null) {
                filterField.setBorder(getFilterFieldBorder());
                titleColumn.add(filterField);
            }
            ContainerCanvas.decorate(titleColumn, ui, BorderLayout.NORTH);
        }

        ui.add(layoutTree(tree), BorderLayout.CENTER);

        if (layoutFilterFieldInSouthPosition && filterField != null) {
            filterField.setBorder(getFilterFieldBorder());
            ContainerCanvas.decorate(filterField, ui, BorderLayout.SOUTH);
        }

        FocusUtils.makeComponentMouseFocusable(ui);
    }

    /**
     * True when the north area needs only the title panel: no extra component, and the filter
     * field is either absent or placed below the tree.
     */
    private boolean hasNoAdditionalTitleDecoration() {
        return additionalTitleComponent == null
                && (filterField == null || layoutFilterFieldInSouthPosition);
    }

    /**
     * Example: on Windows with the system look installed, g is 2 and the border is Empty.border(2,
     * 2, 2, 0); elsewhere it is Empty.border(0, 2, 0, 0).
     */
    private static Border getFilterFieldBorder() {
        int g = getFilterFieldGap();
        return Empty.border(g, 2, g, 0);
    }

    private static int getFilterFieldGap() {
        if (SupportedLookAndFeel.SYSTEM.isInstalled() && SystemUtils.IS_OS_WINDOWS) {
            return 2;
        }
        return 0;
    }

    /**
     * Subclasses can wrap the tree differently; the result fills the centre slot.
     */
    protected JComponent layoutTree(KongaTree tree) {
        return new JScrollPane(tree);
    }

    protected static JButton createToolBarButton(Icon icon) {
        return new KongaButton(icon).makeToolbarButton();
    }

    protected static JButton createToolBarButton(Action action) {
        return KongaButton.forToolbar(action);
    }

    /**
     * Routes the factory's toolbar hooks back to the enclosing panel's overridable methods, so
     * subclass overrides reach the title bar.
     */
    private class TitlePanelFactoryImpl extends TitlePanelFactory {

        @Override
        protected JButton[] getToolBarButtons() {
            return TreePanel.this.getToolBarButtons();
        }

        @Override
        protected JComponent[] getAdditionalToolbarComponents() {
            return getAdditionalTitlePanelComponents();
        }

    }

}
