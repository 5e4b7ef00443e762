/*
 * Renders the nodes of a Swing tree that shows integration entities. Each call to
 * getTreeCellRendererComponent stores the tree and the selection and expansion state, lets
 * DefaultTreeCellRenderer set the defaults, recomputes the validation status for the value, and
 * then picks a rendering path by node type to set text, tooltip, icon and text style. The stored
 * validation status and text decorator are shared state that setTextStyle, getIcon, getFont and
 * getTextNonSelectionColor read later, so the status has to be refreshed before any of the
 * per-type rendering runs. Marking of invalid nodes and deploy-dirty nodes is switched on through
 * setters, and validation is only looked up when a TreeValidationService has been set.
 */
package org.alrania.integration.client.ui.entity.tree;

import com.google.common.base.Function;
import com.google.common.collect.Iterables;

import java.awt.Color;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.alrania.application.ui.look.Colors;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.data.Locatable;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.RootFolder;
import org.alrania.integration.data.functors.EntityFilters;
import org.alrania.integration.data.validation.ValidationStatus;
import org.alrania.integration.uidelegate.entity.EntityIcons;
import org.alrania.integration.uidelegate.entity.LocationDecoratedIcons;
import org.alrania.integration.uidelegate.entity.tooltip.ToolTipStringFactory;
import org.alrania.integration.uidelegate.entity.tree.IntegrationEntityTreeNode;
import org.alrania.integration.uidelegate.entity.tree.TopLevelCategoryTreeNode;
import org.alrania.integration.uidelegate.project.ProjectNode;
import org.alrania.ui.style.TextStyle;
import org.alrania.ui.util.decorator.TreeNodeDecor;
import org.alrania.ui.util.decorator.TreeNodeDecorator;
import org.alrania.ui.widget.text.TextDecorator;
import org.alrania.ui.widget.tree.ActionNode;
import org.alrania.ui.widget.tree.KongaTreeNode;
import org.alrania.ui.widget.tree.NodeStatus;

/**
 * Renderer for nodes in a tree view.
 */
public class IntegrationEntityTreeRenderer extends DefaultTreeCellRenderer implements TreeNodeDecor {

    protected static final Color BORDER_SELECTION_COLOR = new Color(0x4B4B4B);
    /**
     * An alpha of 0 makes unselected cells transparent, so the tree's own background shows through
     * them.
     */
    private static Color UNSELECTED_BACKGROUND =  new Color(255, 255, 255, 0);

    protected static final TextDecorator PROJECT_STYLE = TextStyles.TreeRootText.asTextDecorator();
    protected static final TextDecorator ROOT_FOLDER_STYLE = TextStyles.TreeRootFolderText.asTextDecorator();
    protected static final TextDecorator ENTITY_STYLE = TextStyles.TreeLeafText.asTextDecorator();
    /**
     * The leaf style with an italic font, used for action nodes that ask to be rendered in
     * italics.
     */
    protected static final TextDecorator ITALIC_ENTITY_STYLE = TextStyle.newStyle(TextStyles.TreeLeafText, Font.ITALIC).asTextDecorator();

    /**
     * One renderer instance paints every cell, so these three fields hold the state of the cell
     * painted most recently.
     */
    private JTree tree;
    private boolean selected;
    private boolean expanded;

    private boolean decorateInvalidItems;
    private boolean decorateDeployDirtyItems;
    /**
     * The style last passed to setTextStyle; while it is non-null it supplies the font and the
     * unselected text colour. It is replaced only on paths that call setTextStyle, so the final
     * branch of getTreeCellRendererComponent leaves the previous cell's value in place.
     */
    private TextDecorator textDecorator;
    private TreeValidationService validationService;
    /**
     * Null when invalid-node marking is off, when no service is set, or when the node is neither
     * an entity node nor a top-level category.
     */
    private ValidationStatus validationStatus;

    public IntegrationEntityTreeRenderer() {
        setBorderSelectionColor(BORDER_SELECTION_COLOR);
        setBackgroundNonSelectionColor(UNSELECTED_BACKGROUND);
    }

    @Override
    public JComponent getTreeCellRendererComponent(final JTree tree, final Object value, final boolean selected,
                                                   final boolean expanded, final boolean leaf, final int row, final boolean hasFocus) {
        // These fields are stored before the super call because the super call invokes the
        // overridden setEnabled, which reads tree.
        this.tree = tree;
        this.selected = selected;
        this.expanded = expanded;

        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        setEnabled(tree.isEnabled());

        // This must run before the type dispatch below, because setTextStyle and getIcon read
        // validationStatus.
        updateValidationStatus(value);

        // The first matching branch wins, so an entity node takes the entity path even if it also
        // implements one of the later types.
        if (value instanceof IntegrationEntityTreeNode) {
            renderEntityNode((IntegrationEntityTreeNode) value);
        } else if (value instanceof TreeNodeDecorator) {
            ((TreeNodeDecorator) value).decorate(this);
        } else if (value instanceof ActionNode) {
            renderActionNode((ActionNode) value);
        } else if (value instanceof KongaTreeNode) {
            final KongaTreeNode node = (KongaTreeNode) value;
            setTextStyle(getNonEntityNodeStyle(node));
            setIcon(getNonEntityNodeIcon(node));
            setToolTip(node.getDisplayName());
        } else {
            // For values of an unknown type, the text stays whatever the default renderer
            // produced, with no icon and no tooltip.
            setIcon(null);
            setToolTip(null);
        }

        return this;
    }

    /**
     * For a top-level category, the status is the result of ValidationStatus.mostSevere over the
     * statuses of all its root folder nodes. Iterables.transform is lazy, so the service is only
     * queried as mostSevere iterates over the statuses.
     */
    private void updateValidationStatus(final Object value) {
        if (decorateInvalidItems && validationService != null) {
            if (value instanceof IntegrationEntityTreeNode) {
                validationStatus = validationService.getValidationStatus((IntegrationEntityTreeNode) value);
            } else if (value instanceof TopLevelCategoryTreeNode) {
                validationStatus = ValidationStatus.mostSevere(Iterables.transform(((TopLevelCategoryTreeNode) value).collectRootFolderNodes(), new Function<IntegrationEntityTreeNode, ValidationStatus>() {

                    @Override
                    public ValidationStatus apply(IntegrationEntityTreeNode input) {
                        return validationService.getValidationStatus(input);
                    }
                }));
            } else {
                validationStatus = null;
            }
        } else {
            validationStatus = null;
        }
    }

    @SuppressWarnings("unchecked")
    private void renderEntityNode(final IntegrationEntityTreeNode entityNode) {
        // This replaces the text that the default renderer derived from the value.
        setText(getDisplayString(entityNode));
        setToolTip(ToolTipStringFactory.getToolTip(entityNode.getUserObject()));
        setIcon(getIcon(entityNode));
        setTextStyle(getNodeStyle(entityNode));
    }

    private String getDisplayString(IntegrationEntityTreeNode entityNode) {
        String displayName = entityNode.getDisplayName();
        // A deploy-dirty node gets a "> " prefix; for example, "Orders" is shown as "> Orders".
        if (decorateDeployDirtyItems && isDeployDirty(entityNode)) {
            displayName = "> " + displayName;
        }
        return displayName;
    }

    /**
     * A node counts as dirty when its own entity is deploy-dirty, or when hasMatchingChild finds a
     * child that matches EntityFilters.DEPLOY_DIRTY.
     */
    private boolean isDeployDirty(IntegrationEntityTreeNode entityNode) {
        if (entityNode.getUserObject().isDeployDirty()) {
            return true;
        } else {
            return entityNode.hasMatchingChild(EntityFilters.DEPLOY_DIRTY);
        }
    }

    private void renderActionNode(ActionNode actionNode) {
        setIcon(getNonEntityNodeIcon(actionNode));
        setToolTip(actionNode.getToolTip());

        if (actionNode.isRenderItalic()) {
            setTextStyle(ITALIC_ENTITY_STYLE);
        } else {
            setTextStyle(ENTITY_STYLE);
        }
    }

    public final JTree getTree() {
        return tree;
    }

    /**
     * The foreground is changed only for unselected cells, so the selection colours set by the
     * default renderer are kept. The error colour takes precedence over the decorator's colour. If
     * the decorator is null and the node is valid, the foreground keeps the value set by the
     * default renderer.
     */
    public final void setTextStyle(final TextDecorator textDecorator) {
        this.textDecorator = textDecorator;
        if (!selected) {
            if (decorateInvalidItems && validationStatus == ValidationStatus.INVALID) {
                setForeground(Colors.ERROR_TEXT_COLOR);
            } else if (textDecorator != null) {
                setForeground(textDecorator.getTextColor());
            }
        }
    }

    public final void setValidationService(final TreeValidationService validationService) {
        this.validationService = validationService;
    }

    public final void setDecorateInvalidNodes(final boolean decorateInvalidItems) {
        // Clearing the status forces it to be looked up again for the next cell that is rendered.
        this.decorateInvalidItems = decorateInvalidItems;
        // Force refetch of validation status.
        this.validationStatus = null;
    }

    public final void setDecorateDeployDirtyNodes(final boolean decorateDeployDirtyItems) {
        this.decorateDeployDirtyItems = decorateDeployDirtyItems;
    }

    public final boolean isSelected() {
        return selected;
    }

    public final boolean isExpanded() {
        return expanded;
    }

    @Override
    public final void setEnabled(final boolean enabled) {
        // The cell is enabled only when both the argument and the tree are enabled. Before the
        // first render, tree is null and the argument is used as it is.
        super.setEnabled(tree != null ? tree.isEnabled() && enabled : enabled);
    }

    /**
     * The checks run in order of precedence: connect folder, then validation-status icon, then
     * wizard icon for a relegated root folder, then location-decorated icon, then the node's
     * default icon.
     */
    protected Icon getIcon(final IntegrationEntityTreeNode node) {
        final IntegrationEntity entity = node.getUserObject();

        if (entity instanceof Folder && (((Folder) entity).isAlraniaConnectFolder())) {
            return ClientIcons.ALRANIA_CONNECT_16;
        }
        if (decorateInvalidItems && validationStatus != null && validationStatus != ValidationStatus.VALID && useIcon(node, validationStatus)) {
            return node.getIcons().getIcon(EntityIcons.Category.fromValidationStatus(validationStatus), EntityIcons.Size.SMALL);
        }
        // A relegated root is a RootFolder that sits directly under a top-level category. Only
        // those whose item type is a wizard type get the wizard folder icon; the others fall
        // through to the later checks.
        if (isRelegatedRoot(node)) {
            final EntityType entityType = ((RootFolder) entity).getItemType();
            if (entityType.isWizardType()) {
                return EntityIcons.getWizardFolderIcon(entityType);
            }
        }
        if (entity instanceof Locatable) {
            final Locatable locatable = (Locatable) entity;
            return LocationDecoratedIcons.forLocatable(locatable).getIcon(locatable, EntityIcons.Size.SMALL);
        }
        return node.getDefaultIcon();
    }

    private boolean isRelegatedRoot(final IntegrationEntityTreeNode node) {
        return node.getUserObject() instanceof RootFolder && node.getParent() instanceof TopLevelCategoryTreeNode;
    }

    /**
     * Always true for nodes that are not root folders; for a root folder, true only when the
     * status is not VALID.
     */
    private static boolean useIcon(final IntegrationEntityTreeNode node, final ValidationStatus status) {
        return node.getUserObject() instanceof RootFolder ? status != ValidationStatus.VALID : true;
    }

    /**
     * Project nodes take precedence. A RootFolder that is not directly under a top-level category
     * gets the root folder style, while a relegated root folder is styled as a plain entity.
     */
    protected TextDecorator getNodeStyle(IntegrationEntityTreeNode entityNode) {
        if (entityNode instanceof ProjectNode) {
            return PROJECT_STYLE;
        }

        if (hasRootFolderStyle(entityNode)) {
            return ROOT_FOLDER_STYLE;
        }

        return ENTITY_STYLE;
    }

    private boolean hasRootFolderStyle(IntegrationEntityTreeNode entityNode) {
        return entityNode.getUserObject() instanceof RootFolder && (!(entityNode.getParent() instanceof TopLevelCategoryTreeNode));
    }

    protected TextDecorator getNonEntityNodeStyle(final KongaTreeNode node) {
        return node instanceof TopLevelCategoryTreeNode ? ROOT_FOLDER_STYLE : ENTITY_STYLE;
    }

    protected Icon getNonEntityNodeIcon(final KongaTreeNode node) {
        // Non-entity nodes always show the icon for their closed state, whether or not they are
        // expanded.
        return node.getNodeIcon(NodeStatus.CLOSED);
    }

    @SuppressWarnings("WeakerAccess")
    @Override
    public final Color getTextNonSelectionColor() {
        // While a decorator is set, its colour is used as the unselected text colour.
        return textDecorator == null ? super.getTextNonSelectionColor() : textDecorator.getTextColor();
    }

    /**
     * Returns the font of the current text decorator, if one is set.
     *
     * @return the font to be used by this renderer
     */
    @Override
    public final Font getFont() {
        return textDecorator == null ? super.getFont() : textDecorator.getFont();
    }

    /**
     * Every rendering path sets its tooltip through this method, which is public and can be
     * overridden.
     */
    public void setToolTip(final String toolTip) {
        setToolTipText(toolTip);
    }
}
