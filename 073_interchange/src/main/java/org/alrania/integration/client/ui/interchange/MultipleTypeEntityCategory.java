/*
 * Builds a top-level entity category that covers several entity types. It supplies the project
 * tree, popup menu, "new" menu and toolbar buttons, each with one entry per type in list order.
 * The types are copied into an immutable list at construction, must not be empty, and the first
 * type becomes the default. Every per-type action comes from the entity config that
 * EntityConfigLookup returns for that type. The toolbar's option button uses either the action set
 * through setDefaultToolBarAction or a built-in action that opens a dialog of creation buttons and
 * disposes it when one of them fires.
 */
package org.alrania.integration.client.ui.interchange;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.action.ApplicationAction;
import org.alrania.application.ui.look.Colors;
import org.alrania.application.ui.widget.WizardStyleDialog;
import org.alrania.application.ui.window.toolbar.ToolBarEntry;
import org.alrania.integration.client.ui.interchange.core.action.NewEntityOptionButtonFactory;
import org.alrania.integration.client.ui.interchange.entity.EntityConfigLookup;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.uidelegate.entity.EntityIcons;
import org.alrania.integration.uidelegate.entity.tree.TopLevelCategoryTreeNode;
import org.alrania.system.ArgCheck;
import org.alrania.ui.Empty;
import org.alrania.ui.UiProvider;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.button.StaticOptionButton;
import org.alrania.ui.widget.menu.KongaMenu;
import org.alrania.ui.widget.menu.KongaMenuItem;
import org.alrania.ui.widget.popup.KongaPopupMenu;
import org.alrania.ui.widget.tree.KongaTreeNode;

public final class MultipleTypeEntityCategory extends TopLevelEntityCategory
{
    /**
     * Immutable and non-empty once the constructor completes. Its order fixes the order of tree
     * folders, menu items and popup entries.
     */
    private final ImmutableList<EntityType> types;
    private String menuItemName;
    private Action defaultToolBarAction;
    /**
     * Starts as the first type in the list, and setDefaultType accepts only members of the list.
     */
    private EntityType defaultType;

    public MultipleTypeEntityCategory(String menuItemName, Iterable<EntityType> entityTypes)
    {
        // Uses the inherited NO_ICONS provider.
        this(menuItemName, entityTypes, NO_ICONS);
    }

    public MultipleTypeEntityCategory(String menuItemName, Iterable<EntityType> entityTypes,
                                      IconProvider provider)
    {
        super(menuItemName, provider);

        types = ImmutableList.copyOf(entityTypes);
        // Rejects an empty list before get(0) on the lines below reads the first type.
        ArgCheck.checkNotEmpty(types, "types");

        // Stored separately from the name given to the superclass, because setMenuItemName can
        // replace it later. Only the "new" menu uses it; the tree root and toolbar text use
        // getName().
        this.menuItemName = menuItemName;
        defaultType = getTypes().get(0);
    }

    @Override
    public ImmutableList<EntityType> getTypes()
    {
        return types;
    }

    @Override
    public KongaTreeNode buildTree(IntegrationProject project)
    {
        // The root node gets one folder child per type. With two types, for example, the root has
        // two folders in list order.
        TopLevelCategoryTreeNode node = createRootNode();
        for (EntityType type : getTypes())
            node.addChild(createRootFolderNode(project, type));

        return node;
    }

    private TopLevelCategoryTreeNode createRootNode()
    {
        TopLevelCategoryTreeNode node = new TopLevelCategoryTreeNode(getName());

        Icon icon = getIcon(EntityIcons.Size.SMALL, EntityIcons.Category.VALID);
        // Without a small icon the node keeps whatever icon it had by default.
        if (icon != null)
            node.setNodeIcon(icon);

        return node;
    }

    @Override
    public Optional<? extends JPopupMenu> getRootMenu(final EntityConfigLookup configLookup)
    {
        // Always present for this category. The popup lists one "new entity" action per type.
        return Optional.of(KongaPopupMenu.fromItems(buildCreateNewItemsAction(configLookup)));
    }

    private List<Action> buildCreateNewItemsAction(final EntityConfigLookup configLookup)
    {
        // The transform runs when toImmutableList copies the result, so all actions are created on
        // this call.
        return FluentIterable.from(getTypes())
                .transform(new Function<EntityType, Action>()
                {
                    @Override
                    public Action apply(EntityType type)
                    {
                        return newEntityAction(configLookup, type);
                    }
                })
                .toImmutableList();
    }

    @Override
    public JMenuItem getNewEntityMenuItem(EntityConfigLookup configLookup)
    {
        Icon icon = getIcon(EntityIcons.Size.SMALL, EntityIcons.Category.VALID);

        KongaMenu menu = new KongaMenu(menuItemName, icon);
        for (EntityType type : getTypes())
        {
            ApplicationAction entityAction = newEntityAction(configLookup, type);
            menu.add(new KongaMenuItem(entityAction));
        }

        return menu;
    }

    private ApplicationAction newEntityAction(EntityConfigLookup configLookup, EntityType type)
    {
        return configLookup.getEntityConfig(type).newEntityAction();
    }

    public void setMenuItemName(String name)
    {
        menuItemName = ArgCheck.checkNotEmpty(name, "name");
    }

    public void setDefaultToolBarAction(Action action)
    {
        defaultToolBarAction = Preconditions.checkNotNull(action, "action");
    }

    public void setDefaultType(EntityType defaultType)
    {
        // Rejects null and any type this category does not hold, so the toolbar button never gets
        // a default outside the list.
        Preconditions.checkArgument(defaultType != null && getTypes().contains(defaultType));
        this.defaultType = defaultType;
    }

    @Override
    public List<? extends ToolBarEntry> getNewEntityToolBarButtons(EntityConfigLookup configLookup)
    {
        String name = null;
        Icon icon = getIcon(EntityIcons.Size.MEDIUM, EntityIcons.Category.VALID);
        // The button text is set only when there is no medium icon, so the button shows either the
        // icon or the category name.
        if (icon == null)
            name = getName();

        NewEntityOptionButtonFactory newEntityButton = new NewEntityOptionButtonFactory(configLookup,
                icon, name, getTypes(), defaultType);
        // An explicitly set default action takes precedence. Otherwise a new DefaultToolBarAction
        // is built on each call.
        if (defaultToolBarAction != null)
            newEntityButton.setDefaultAction(defaultToolBarAction);
        else
            newEntityButton.setDefaultAction(new DefaultToolBarAction(this, configLookup));

        StaticOptionButton staticButton = newEntityButton.getButton();
        staticButton.setKeepDefaultActionFixed(true);

        // Two toolbar entries, the main action button first and then the arrow button.
        return ImmutableList.of(ToolBarEntry.of(staticButton.getMainActionButton()),
                                ToolBarEntry.of(staticButton.getArrowButton()));
    }

    /**
     * Opens a "Create New..." dialog holding the category's button grid. The grid reports its
     * actions to dialogCloser, which disposes the dialog.
     */
    private static class DefaultToolBarAction extends AbstractAction
    {
        private final MultipleTypeEntityCategory category;
        private final EntityConfigLookup entityConfigs;

        /**
         * Holds the dialog only while openDialog is running, so dialogCloser can reach it.
         */
        private KongaDialog dialog;
        private final ActionListener dialogCloser = new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent event)
            {
                // Does nothing once the field has been cleared.
                if (dialog != null)
                    dialog.dispose();
            }
        };

        public DefaultToolBarAction(MultipleTypeEntityCategory category,
                                    EntityConfigLookup entityConfigs)
        {
            this.category = category;
            this.entityConfigs = entityConfigs;
        }

        @Override
        public void actionPerformed(ActionEvent event)
        {
            // Defers opening the dialog to a later event on the event queue instead of opening it
            // inside the current event.
            EventQueue.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    openDialog();
                }
            });
        }

        private void openDialog()
        {
            UiProvider buttons = layoutButtons();

            JComponent content = BorderLayoutBuilder.fillWith(buttons);
            content.setOpaque(true);
            content.setBorder(Empty.border(10));
            UiUtils.setPanelBackgrounds(content, Colors.NEUTRAL_BACKGROUND);

            dialog = new WizardStyleDialog(ApplicationUi.getAppWinFrame(), "Create New...",
                    content, KongaDialog.CLOSE_ONLY, true);

            dialog.standardLayout(buttons, KongaDialog.CLOSE_ONLY);
            dialog.setLocationRelativeTo(null);

            dialog.setVisible(true);
            // Cleared after setVisible returns, after which dialogCloser has no dialog to dispose.
            dialog = null;
        }

        private UiProvider layoutButtons()
        {
            ButtonGrid buttons = category.toButtonGrid(entityConfigs);
            // Registers the closer on the grid so that a grid action disposes the open dialog.
            buttons.addActionListener(dialogCloser);
            return buttons;
        }
    }
}
