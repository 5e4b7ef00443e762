/*
 * Shows a validation result as a tree: entity nodes are nested along each entity's path from the
 * result's root entity, with that entity's messages as leaves beneath it. display builds a fresh
 * model with a new ModelBuilder. clear builds either an empty model or one holding a single text
 * node. Both hand the model to the event thread, where it replaces the model of the one long-lived
 * tree and all rows are expanded. includeRoot decides whether the root entity gets its own node or
 * its messages sit directly under the hidden root.
 */
package org.alrania.integration.client.ui.validation;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;
import com.google.common.collect.Ordering;

import java.awt.Component;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.data.entity.EntityTypeAndNameSorter;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.validation.EntityCollectionValidationResult;
import org.alrania.integration.data.validation.ValidationMessage;
import org.alrania.integration.data.validation.ValidationResult;
import org.alrania.integration.data.validation.ValidationStatus;
import org.alrania.integration.uidelegate.entity.renderer.RendererUtils;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.util.Fonts;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.tree.DefaultKongaTreeModel;
import org.alrania.ui.widget.tree.DefaultKongaTreeNode;
import org.alrania.ui.widget.tree.KongaTree;
import org.alrania.ui.widget.tree.KongaTreeModel;
import org.alrania.ui.widget.tree.KongaTreeNode;

public final class EntityValidationTreeDisplayer implements UiProvider {

    /**
     * The same tree is kept for the object's lifetime; later results only swap its model.
     */
    private final KongaTree tree = createTree(emptyModel());

    /**
     * Read only when display builds a model, so changing it affects the next display call and not
     * the tree already shown.
     */
    private boolean includeRoot;

    private static DefaultKongaTreeModel emptyModel() {
        return new DefaultKongaTreeModel(new DefaultKongaTreeNode("", false));
    }

    public void setIncludeRoot(boolean doInclude) {
        includeRoot = doInclude;
    }

    public void clear(final String message) {
        DefaultKongaTreeModel model;

        // A null or empty message gives an empty tree. Any other message becomes a single child of
        // the hidden root, which the renderer's String case shows in italics.
        if (StringUtils.isEmpty(message)) {
            model = emptyModel();
        } else {
            DefaultKongaTreeNode root = new DefaultKongaTreeNode("", true);
            root.addChild(new DefaultKongaTreeNode(message, false));
            model = new DefaultKongaTreeModel(root);
        }

        updateTreeWithNewModel(model);
    }

    public void display(final EntityCollectionValidationResult result) {
        updateTreeWithNewModel(createTreeModel(result));
    }

    private void updateTreeWithNewModel(final KongaTreeModel model) {
        // The model is built on the caller's thread; only setModel and expandAll run on the event
        // thread. Expanding again after each swap shows the new rows opened.
        UiUtils.runOnEventThread(new Runnable() {
            @Override
            public void run() {
                tree.setModel(model);
                tree.expandAll();
            }
        });
    }

    private KongaTreeModel createTreeModel(EntityCollectionValidationResult result) {
        return new ModelBuilder().buildTreeModel(result, includeRoot);
    }

    private KongaTree createTree(KongaTreeModel model) {
        KongaTree tree = new KongaTree(model);
        // A row height of zero makes JTree ask the renderer for each row's height.
        tree.setRowHeight(0);
        customizeTree(tree);
        return tree;
    }

    private void customizeTree(KongaTree tree) {
        // The root is hidden, so top-level entity or message nodes appear as the first level. Root
        // handles let those nodes be expanded and collapsed.
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.setDragSelectionEnabled(false);
        tree.setCellRenderer(new Renderer());
        tree.expandAll();
    }

    @Override
    public void decorate(UiCanvas canvas) {
        // Each call wraps the same tree in a new scroll pane.
        canvas.display(createDisplayer());
    }

    private JComponent createDisplayer() {
        return new JScrollPane(tree);
    }

    @Override
    public void requestFocus() {
        tree.requestFocusInWindow();
    }

    /**
     * Pairs an entity with its validation status so that entity nodes can be drawn with a status.
     * toString gives the entity's name as the default text.
     */
    private static class EntityNodeObject {

        public final IntegrationEntity entity;

        public final ValidationStatus status;

        public EntityNodeObject(IntegrationEntity entity, ValidationStatus status) {
            this.entity = entity;
            this.status = status;
        }

        @Override
        public String toString() {
            return entity.getName();
        }
    }

    private static class Renderer extends DefaultTreeCellRenderer {

        @Override
        public Component getTreeCellRendererComponent(
            JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean focused
        ) {
            // The renderer component is reused for every row. Resetting the font to the tree's
            // font on each call stops the italic font set by the String case from carrying over
            // into later rows.
            super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, focused);
            setFont(tree.getFont());
            customize(value);
            return this;
        }

        private void customize(Object value) {
            // Assumes every tree node is a KongaTreeNode; any other node type fails this cast.
            Object object = ((KongaTreeNode) value).getUserObject();
            if (object instanceof EntityNodeObject) {
                customizeImpl((EntityNodeObject) object);
            } else if (object instanceof IntegrationEntity) {
                customizeImpl((IntegrationEntity) object);
            } else if (object instanceof ValidationMessage) {
                customizeImpl((ValidationMessage) object);
            } else if (object instanceof String) {
                customizeImpl((String) object);
            }
        }

        private void customizeImpl(EntityNodeObject object) {
            RendererUtils.decorateRenderer(this, object.entity, object.status, false);
        }

        private void customizeImpl(IntegrationEntity entity) {
            RendererUtils.decorateRenderer(this, entity, false);
        }

        private void customizeImpl(ValidationMessage message) {
            setIcon(ValidationIcons.Indicators.fromMessage(message));
            setText(message.message());
        }

        private void customizeImpl(String text) {
            // Clears the icon that the superclass call chose for the row. The text stays as the
            // superclass set it from the node's value.
            setIcon(null);
            setFont(Fonts.italic(this));
        }
    }

    /**
     * Single-use: a new builder is made for each display call, so existingEntityNodes never
     * carries nodes over from an earlier model.
     */
    private static class ModelBuilder {

        private IntegrationEntity mainEntity;
        private boolean includeRoot;
        private EntityCollectionValidationResult result;
        /**
         * Lets paths that share ancestors reuse one node per entity instead of creating
         * duplicates.
         */
        private final Map<IntegrationEntity, KongaTreeNode> existingEntityNodes = Maps.newHashMap();

        public KongaTreeModel buildTreeModel(EntityCollectionValidationResult newResult, boolean includeRoot) {
            // mainEntity is null when the result has no root entity; in that case the first-hand
            // step is skipped and paths are used whole.
            this.mainEntity = newResult.getRoot().orNull();
            this.result = newResult;
            this.includeRoot = includeRoot;

            DefaultKongaTreeNode root = new DefaultKongaTreeNode("Validation", true);
            // Order matters: with includeRoot set, the main entity's node is registered here
            // first, so the paths filled in next attach under it rather than creating a second
            // node for it.
            insertFirstHandValidationProblems(root);
            insertSecondHandValidationProblems(root);

            return new DefaultKongaTreeModel(root);
        }

        private void insertFirstHandValidationProblems(DefaultKongaTreeNode root) {
            if (mainEntity == null) {
                return;
            }

            ValidationResult mainResult = result.getValidationResult(mainEntity);
            if (mainResult.isEmpty()) {
                return;
            }

            // With includeRoot set, the main entity gets its own node holding its messages.
            // Without it, those messages go straight under the hidden root.
            if (includeRoot) {
                existingEntityNodes.put(mainEntity, addEntityNode(result, mainEntity, root));
            } else {
                insertMessages(root, mainResult);
            }
        }

        private void insertMessages(DefaultKongaTreeNode parent, ValidationResult result) {
            for (ValidationMessage message : result.allMessages()) {
                new DefaultKongaTreeNode(parent, message, false);
            }
        }

        private KongaTreeNode addEntityNode(
            EntityCollectionValidationResult result, IntegrationEntity entity, KongaTreeNode parent
        ) {
            ValidationResult entityResult = getResult(entity);

            EntityNodeObject object = new EntityNodeObject(entity, entityResult.status());
            DefaultKongaTreeNode entityNode = new DefaultKongaTreeNode(parent, object, true);

            insertMessages(entityNode, entityResult);
            return entityNode;
        }

        /**
         * Entities on a path may not have been validated themselves. Such entities get VALID and
         * no messages, so they serve only as grouping nodes.
         */
        private ValidationResult getResult(IntegrationEntity entity) {
            if (result.getValidatedEntities().contains(entity)) {
                return result.getValidationResult(entity);
            }
            return ValidationResult.VALID;
        }

        private void insertSecondHandValidationProblems(DefaultKongaTreeNode root) {
            // Processing a sorted copy by type and name makes nodes created under the same parent
            // appear in that order.
            for (IntegrationEntity entity :
                 Ordering.from(new EntityTypeAndNameSorter()).sortedCopy(result.getValidatedEntities()))
            {
                // Skips the main entity, which the first-hand step has already handled, and any
                // entity without messages. The comparison is by identity.
                if (entity == mainEntity || result.getValidationResult(entity).isEmpty()) {
                    continue;
                }

                fillInPath(entity, root);
            }
        }

        /**
         * Walks the path from the top, reusing a node when one exists and creating one otherwise,
         * and descends one level each time. For a path R, A, B with includeRoot off and a main
         * entity present, R is dropped, A goes under the hidden root and B goes under A.
         */
        private void fillInPath(IntegrationEntity entity, KongaTreeNode parent) {
            for (IntegrationEntity node : getPath(entity)) {
                KongaTreeNode entityNode = existingEntityNodes.get(node);
                if (entityNode == null) {
                    entityNode = addEntityNode(result, node, parent);
                    existingEntityNodes.put(node, entityNode);
                }
                parent = entityNode;
            }
        }

        private Iterable<IntegrationEntity> getPath(IntegrationEntity entity) {
            ImmutableList<IntegrationEntity> path = result.getPathFromRoot(entity);
            // When the root is not shown and a main entity exists, the path's first element is
            // dropped, so the remaining entities hang directly under the hidden root.
            if (!includeRoot && mainEntity != null) {
                return Iterables.skip(path, 1);
            }
            return path;
        }
    }
}
