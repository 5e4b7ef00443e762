/*
 * Builds a check-box tree of auxiliary LDAP object classes, one node per class with its attributes
 * as children, so a user can pick a set of classes. The constructor hands the structures to Model,
 * which sorts them by name ignoring case and keeps a map from each class OID to its ClassNode.
 * setSelectedClasses checks nodes found through that map, and getSelectedStructures reads the
 * checked nodes back as their structures. decorate puts the tree in a titled panel with check-all
 * and uncheck-all actions, and adds a caption under it when read-only attributes are disabled.
 */
package org.alrania.integration.client.ldap.ui.auxiliary;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JPanel;

import org.alrania.application.ui.widget.tree.TreePanel;
import org.alrania.integration.client.ldap.ui.AttributeNode;
import org.alrania.integration.client.ldap.ui.ClassStructureToolTip;
import org.alrania.integration.client.ldap.ui.ReadOnlyAttributesDisabledCaption;
import org.alrania.integration.ldap.structure.AttributeComparators;
import org.alrania.integration.ldap.structure.ClassStructureComparators;
import org.alrania.integration.ldap.structure.LdapStructureAttribute;
import org.alrania.integration.ldap.structure.LdapUtils;
import org.alrania.integration.ldap.structure.NumericOid;
import org.alrania.integration.ldap.structure.ObjectClassStructure;
import org.alrania.ui.DimensionUtils;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.util.decorator.TreeNodeDecor;
import org.alrania.ui.util.decorator.TreeNodeDecorRenderer;
import org.alrania.ui.util.decorator.TreeNodeDecorator;
import org.alrania.ui.widget.text.TextDecorator;
import org.alrania.ui.widget.tree.DefaultKongaTreeModel;
import org.alrania.ui.widget.tree.DefaultKongaTreeNode;
import org.alrania.ui.widget.tree.KongaTree;
import org.alrania.ui.widget.tree.KongaTreeModel;
import org.alrania.ui.widget.tree.KongaTreeNode;
import org.alrania.ui.widget.tree.check.CheckBoxTree;
import org.alrania.ui.widget.tree.check.DefaultCheckBoxNode;

public final class AuxiliaryClassSelectionTree implements UiProvider {

    private final Model model;
    private final CheckBoxTree tree;
    private final String title;
    private final boolean disableReadOnlyAttrs;

    /**
     * Constructor.
     * 
     * @param auxStructs Required
     * @param disableReadOnlyAttrs If true, disable (i.e. cannot be selected) attributes that are read-only
     * @param title Tree panel title
     */
    public AuxiliaryClassSelectionTree(ObjectClassStructure[] auxStructs, boolean disableReadOnlyAttrs, String title) {
        Preconditions.checkNotNull(auxStructs, "auxStructs");
        this.title = title;

        this.disableReadOnlyAttrs = disableReadOnlyAttrs;
        // The model has to exist before createTree, which builds the tree on top of it.
        model = new Model(auxStructs, disableReadOnlyAttrs);
        tree = createTree(model);
    }

    /**
     * OIDs with no matching class node are skipped by getNodes, so unknown or stale OIDs are
     * ignored rather than rejected; structureIds itself must be non-null.
     */
    public void setSelectedClasses(NumericOid[] structureIds) {
        ClassNode[] classNodes = model.getNodes(structureIds);
        tree.setCheckedNodes(classNodes);
    }

    public List<ObjectClassStructure> getSelectedStructures() {
        List<ObjectClassStructure> list = new ArrayList<>();
        KongaTreeNode[] checkedNodes = tree.getCheckedNodes();
        for (KongaTreeNode checkedNode : checkedNodes) {
            // The cast relies on getCheckedNodes returning only the class-level nodes, never the
            // attribute children.
            ClassNode classNode = (ClassNode) checkedNode;
            ObjectClassStructure structure = classNode.getUserObject();

            list.add(structure);
        }

        return list;
    }

    @Override
    public void decorate(UiCanvas canvas) {
        TreePanel treePanel = new TreePanel(title, tree.getAdaptee());

        Action checkAll = tree.getCheckAllAction(null);
        Action uncheckAll = tree.getUncheckAllAction(null);
        treePanel.setDropdownActions(new Action[] { checkAll, uncheckAll });

        // When read-only attributes are disabled, the tree panel is shown inside a wrapper that
        // also holds the caption explaining the disabled entries; otherwise the tree panel draws
        // itself directly on the canvas.
        if (disableReadOnlyAttrs) {
            decorateWithReadOnlyInfo(treePanel, canvas);
        } else {
            treePanel.decorate(canvas);
        }
    }

    private void decorateWithReadOnlyInfo(TreePanel treePanel, UiCanvas canvas) {
        // The border-layout wrapper gives the caption a south region to sit in below the tree
        // panel.
        JPanel panel = BorderLayoutBuilder.fillWith(treePanel, 0, 5);
        ReadOnlyAttributesDisabledCaption.addTo(panel, BorderLayout.SOUTH);
        canvas.display(panel);
    }

    public void requestFocus() {
        tree.requestFocus();
    }

    private CheckBoxTree createTree(KongaTreeModel model) {
        KongaTree kongaTree = new TreeImpl(model);
        // The root is only a placeholder holding the class nodes, so it is hidden; root handles
        // keep the top-level class nodes expandable.
        kongaTree.setRootVisible(false);
        kongaTree.setShowsRootHandles(true);

        // Lets the nodes decorate their own text, tooltip and icon
        kongaTree.setCellRenderer(new TreeNodeDecorRenderer());

        return new CheckBoxTree(kongaTree);
    }

    private static class TreeImpl extends KongaTree {

        TreeImpl(KongaTreeModel model) {
            super(model);
        }

        @Override
        public Dimension getPreferredSize() {
            // Only the width is raised: a preferred width below 600 becomes 600, and the height
            // from the superclass is kept.
            return DimensionUtils.withWidthAtLeast(super.getPreferredSize(), 600);
        }
    }

    private static class Model extends DefaultKongaTreeModel {

        /**
         * Lets OID lookups find a class node without walking the tree; a later structure with the
         * same OID replaces the earlier entry here.
         */
        private final Map<NumericOid, ClassNode> classNodes = Maps.newHashMap();

        public Model(ObjectClassStructure[] auxStructs, boolean disableReadOnlyAttrs) {
            super(new DefaultKongaTreeNode("root", true));
            addClassNodes(auxStructs, disableReadOnlyAttrs);
        }

        private void addClassNodes(ObjectClassStructure[] auxStructs, boolean disableReadOnlyAttrs) {
            KongaTreeNode root = getRoot();
            // The caller's array is sorted in place, so its order changes after construction;
            // class nodes are created in this sorted order.
            Arrays.sort(auxStructs, ClassStructureComparators.BY_NAME_IGNORE_CASE);
            for (ObjectClassStructure classStruct : auxStructs) {
                ClassNode node = new ClassNode(root, classStruct, disableReadOnlyAttrs);
                classNodes.put(classStruct.getOid(), node);
            }
        }

        /**
         * Example: for OIDs {A, X} where only A has a node, the result holds the single node for
         * A; a null map lookup just drops the OID.
         */
        public ClassNode[] getNodes(NumericOid[] structureIds) {
            List<ClassNode> list = new ArrayList<>();
            for (NumericOid oid : structureIds) {
                ClassNode node = classNodes.get(oid);
                if (node != null) {
                    list.add(node);
                }
            }
            return list.toArray(new ClassNode[list.size()]);
        }
    }

    private static final class ClassNode extends DefaultCheckBoxNode implements TreeNodeDecorator {

        private final String display;
        private final String tooltip;
        private TextDecorator textStyle;

        private ClassNode(KongaTreeNode root, ObjectClassStructure classStruct, boolean disableReadOnlyAttrs) {
            super(root, classStruct, true);

            // Display text and tooltip are computed once here, so decorate only copies them on
            // each render.
            display = LdapUtils.getRepresentation(classStruct);
            tooltip = new ClassStructureToolTip(classStruct).get();
            addAttributeNodes(classStruct, disableReadOnlyAttrs);
        }

        private void addAttributeNodes(ObjectClassStructure classStruct, boolean disableReadOnlyAttrs) {
            LdapStructureAttribute[] attributes = classStruct.getAttributes();
            // The attribute array is sorted in place before the child nodes are created, which
            // fixes the order of the attributes under this class.
            Arrays.sort(attributes, AttributeComparators.nameOrder(true));
            for (LdapStructureAttribute attr : attributes) {
                AttributeNode node = AttributeNode.create(this, attr);
                // Read-only attributes are disabled only when the flag is set; otherwise they stay
                // selectable like any other.
                if (disableReadOnlyAttrs && attr.isReadOnly()) {
                    node.setEnabled(false);
                }
            }
        }

        @Override
        public ObjectClassStructure getUserObject() {
            // The cast holds because the constructor always passes the class structure as the user
            // object.
            return (ObjectClassStructure) super.getUserObject();
        }

        @Override
        public void decorate(final TreeNodeDecor decor) {
            decor.setText(display);
            decor.setToolTip(tooltip);

            // Perhaps this text decorator should be shared among all nodes
            if (textStyle == null) {
                textStyle = new TextDecorator() {
                    @Override
                    public Font getFont() {
                        return decor.getTree().getFont();
                    }

                    @Override
                    public Color getTextColor() {
                        return new Color(0, 0, 125);

                    }
                };
            }
            decor.setTextStyle(textStyle);
            // A null icon means class nodes are drawn with text only.
            decor.setIcon(null);
        }
    }
}
