/*
 * Shows the target side of a mapping editor, built from the transformation's output structure.
 * expandTreeAndLookForNode turns a data element path into a node. It loads children lazily and
 * creates multiple-mapping, precondition and LDAP extra nodes along the way when needed.
 * Selection, search hits, clicks, drag and drop, context menus and delete requests are passed on
 * to the owning TreeMapper and its source tree. init must run before path lookups, because the
 * LDAP flag used at the end of a lookup is set there.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree;

import com.google.common.base.Optional;

import java.awt.Point;
import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.Action;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.ui.ask.Ask;
import org.alrania.integration.client.structure.cache.InputAndOutputMappingTreeStructureCache;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.DataTree;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.LdapUtils;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.MenuBuilder;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.TreeComponent;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.data.structure.DataStructureType;
import org.alrania.integration.structure.mapping.NodePath;
import org.alrania.integration.structure.mapping.PathSeparator;

/**
 * This is the target tree.
 */
public final class TreeMapperTargetTree extends TreeComponent
{
    /**
     * Constructor.
     * 
     * @param treeMapper mapper containing this tree
     */
    public TreeMapperTargetTree(final TreeMapper treeMapper, final boolean flat, final boolean sorted, final boolean showMappedNodesOnly) {
        // The tree takes its filter from the transformation's output mapping tree filter, so the
        // owning transformation controls which output nodes are shown.
        super(treeMapper, 2, flat, sorted, showMappedNodesOnly, treeMapper.m_Transformation.getOutputMappingTreeFilter());

        setSearchTitle("Search Target Tree");
    }

    /**
     * Refreshes the tree
     */
    public void refresh() {
        super.refresh();
        // The mapper's map area is repainted too, because a refreshed tree may have changed the
        // nodes it draws against.
        m_TreeMapper.m_mapArea.repaint();
    }

    public void paintFocus() {
        m_TreeMapper.m_treePanel.repaint();
    }

    protected DataStructure getRepresentedStructure() {
        return m_TreeMapper.getTransformation().getOutputStructure();
    }

    protected Action getEditStructureAction() {
        return m_TreeMapper.getPageAction("action.ic.tx.EditTarget"); //$NON-NLS-1$
    }

    public void init() {
        super.init();
        // This is the only place the LDAP flag is set, so the LDAP suffix handling in
        // expandTreeAndLookForNode only takes effect after init.
        m_bIsLdapTarget = (m_TreeMapper.m_Transformation.getOutputStructure().getStructureType() ==
                DataStructureType.LDAP);
    }

    /**
     * Expands the tree along the given deName and returns the node it refers to.
     * 
     * @param deName path of the data element
     * @return the matching node, or <code>null</code> if none is found
     * @throws TreeMapperException
     */
    public Node expandTreeAndLookForNode(String deName) throws TreeMapperException {
        if (deName == null || deName.length() == 0) {
            return null;
        }

        String p = deName;
        int min = 0;
        // min makes the hierarchical branch trim and tokenize past a leading '['.
        if (p.charAt(0) == '[') // Step over a leading '['.
        {
            min = 1;
        }
        int len = p.length();
        // In flat trees an exact lookup in m_deHashtable comes first. Otherwise a single folder
        // level is searched.
        if (m_flat) {
            Node flatNode = m_deHashtable.get(p);
            if (flatNode != null) {
                return flatNode;
            }
            int idxSharp = p.indexOf('#');
            int endPos = p.length();
            // For a path starting with '[', the last character is dropped from the index text, so
            // "[A#3]" gives idxSharp 2 and endPos 4, and the number is substring(3,4) = "3".
            if (p.startsWith("[")) {
                endPos--;
            }
            boolean hasMM = idxSharp >= 0;
            boolean isPre = p.endsWith("/PRECONDITION/") || p.endsWith("/PRESCRIPT/"); //$NON-NLS-1$ //$NON-NLS-2$;

            Node startFolder = m_root;
            // Paths beginning with "//" are searched from the root itself, and any other path from
            // the root's first child folder.
            if (!p.startsWith("//")) //$NON-NLS-1$
            {
                startFolder = m_root.getFirstChildFolder();
            }
            if (hasMM) {
                // Integer.parseInt throws NumberFormatException if the text after '#' is not a
                // number. A multiple-mapping folder with that number that does not exist yet is
                // created instead of being reported missing.
                int mmNumber = Integer.parseInt(p.substring(idxSharp + 1, endPos));
                Node tmpFolder = startFolder;
                startFolder = startFolder.findMultipleMappingExist(mmNumber);
                if (startFolder == null) {
                    startFolder = tmpFolder.insertMultipleMapping(mmNumber);
                }
            }

            Iterator<Node> iter = startFolder.getChildren().iterator();
            while (iter.hasNext()) {
                Node childNode = iter.next();
                // For a precondition or prescript suffix, the first precondition child is returned
                // whatever its name. Otherwise a child's name must equal the whole path.
                if (isPre) {
                    if (childNode.isPrecondition()) {
                        return childNode;
                    }
                } else {
                    if (p.equals(childNode.getName())) {
                        return childNode;
                    }
                }
            }
            // A missing precondition node is created, while any other miss in flat mode is an
            // error.
            if (isPre) {
                return insertPreconditionNode(startFolder);
            }

            throw new TreeMapperException("Failed to find the node:" + p + " for flat target structure.");
        }

        // len moves back to just after the last separator character, so the final segment is left
        // out of the walk. That tail, deName.substring(len), is what the LDAP check at the end
        // compares.
        while (len > min && !PathSeparator.isSeparator(p.charAt(len - 1))) {
            len--;
        }
        if (len < min) {
            return null;
        }
        p = p.substring(min, len);
        StringTokenizer st = PathSeparator.tokenize(p, false);
        Node n = m_root;
        Node foundNode = null;

        // A named root must match the first token, or an exception is raised. An unnamed root
        // consumes no token.
        if (n.getName().length() > 0) {
            if (!st.hasMoreTokens()) {
                return null;
            }
            String rootName = st.nextToken();
            if (!rootName.equals(n.getName())) {
                throw new TreeMapperException("Find target data element failed, the root name is inconsistent with the path. root name=" + n.getName() + ", path=" + deName);
            }
        }

        while (st.hasMoreTokens() && n != null) {
            p = st.nextToken();

            // Children load lazily, so each level is expanded before its child is searched.
            n.expandNode();
            foundNode = n.findChildFolder(p);
            // A value leaf ends the walk at once and ignores any remaining tokens. For a
            // precondition suffix, its short display is turned off and a precondition node is
            // inserted under it.
            if (foundNode != null && foundNode.isValueLeaf()) {
                if (deName.endsWith("/PRECONDITION/") || deName.endsWith("/PRESCRIPT/")) //$NON-NLS-1$ //$NON-NLS-2$
                {
                    return insertPreconditionNode(foundNode.turnOffShortDisplay());
                }
                return foundNode;
            }
            // Derived-type holders and substitution group headers create the child on demand, from
            // the type name before '#' and from the full token.
            if (foundNode == null && (n.isDerivedTypeHolder() || n.isSubstitutionGroupHeader())) {
                String tmp = StringUtils.substringBefore(p, "#"); //$NON-NLS-1$

                foundNode = n.expandHoldersTypeNode(tmp, p);
            }
            if (foundNode == null) {
                // This could be a multiple mapping node that used # to replace location in array by index number.
                int idx = p.indexOf('#');
                // For a token like "Item#2", folder "Item" under n gets multiple mapping 2
                // inserted, and then the search for the full token is retried. A token ending in
                // '#' carries no number and is rejected.
                if (idx >= 0) {
                    if (idx + 1 >= p.length()) {
                        throw new TreeMapperException("Find target data element failed, path=" + deName);
                    }
                    int nbr = Integer.parseInt(p.substring(idx + 1));

                    String deNamePart = p.substring(0, idx);

                    n.expandNode();
                    Node nFolder = n.findChildFolder(deNamePart);

                    if (nFolder != null) {
                        nFolder.expandNode();
                        nFolder.insertMultipleMapping(nbr);
                    }
                } else {
                    n.expandNode();
                }

                foundNode = n.findChildFolder(p);
            }
            // If the child is still not found, n becomes null and the loop stops.
            n = foundNode;
        }

        // The last node reached is expanded and, for a precondition or prescript suffix, gets a
        // precondition node. The return value comes from findNode on the full name, not from the
        // walk.
        if (n != null) {
            n.expandNode();
            if (deName.endsWith("/PRECONDITION/") || deName.endsWith("/PRESCRIPT/")) //$NON-NLS-1$ //$NON-NLS-2$
            {
                insertPreconditionNode(n);
            }
        }

        // The trimmed tail is checked only when the full name is still not found in an LDAP
        // target. "Attribute?command" or "Old?value" creates the matching extra node under the
        // last node reached, and any other tail leaves null.
        if ((foundNode = findNode(deName)) == null && m_bIsLdapTarget) {
            if (n != null) {
                p = deName.substring(len);
                if (p.equals("Attribute?command")) // the node itself did not match but the extra node is an attribute command. //$NON-NLS-1$
                {
                    foundNode = LdapUtils.insertAttributeCommand(this, n);
                } else if (p.equals("Old?value")) // we found an attribute old value formula. //$NON-NLS-1$
                {
                    foundNode = LdapUtils.insertOldValueNode(this, n);
                }
            }
        }
        return foundNode;
    }

    protected void onSearchResultHighlighted(Node hit) {
        // A mapped hit shows its mapping. Otherwise the mapping display and the source tree's
        // underlines are cleared, as onSelectionCleared does.
        if (hit.isTargetMapped()) {
            m_TreeMapper.getMappingManager().showMapping(hit.m_deName);
        } else {
            m_TreeMapper.getMappingManager().showMapping(null);
            m_TreeMapper.m_sourceTreeComponent.updateUnderlineNodes(null);
        }
    }

    protected void handleDoubleClick(Node node, int nbrOfClicks, int modifiers) {
        // The root follows the output link. Two or three clicks on a leaf open the formula
        // builder, and folders ignore the click.
        if (node.m_parent == null) {
            m_TreeMapper.getOutputLink().follow();
        } else if (nbrOfClicks == 3 || nbrOfClicks == 2) {
            if (!node.isFolder()) {
                m_TreeMapper.showFormulaBuilder(node);
            }
        }
    }

    protected boolean canHaveData() {
        return true;
    }

    protected void onNodeSelected(Node node, boolean singleSelected) {
        m_TreeMapper.selectTargetNode(node, singleSelected);
    }

    protected void onSelectionCleared() {
        m_TreeMapper.getMappingManager().showMapping(null);
        m_TreeMapper.m_sourceTreeComponent.updateUnderlineNodes(null);
    }

    protected void onDataLoopNodeClicked() {
        m_TreeMapper.m_sourceTreeComponent.myPaint(null);
    }

    protected boolean supportsToolTip() {
        return true;
    }

    protected String getDomainString() {
        // Tooltip text for m_getLocationNode: its display, its path, the loop path and the source
        // path, with "null" printed when there is no source path.
        return m_getLocationNode.getDisplay() + "\n" + m_getLocationNode.m_deName + "\nLoopPath: " //$NON-NLS-1$ //$NON-NLS-2$
                + getTargetLoopPath(m_getLocationNode.m_deName) + "\nGenerator: " + (m_getLocationNode.getSourcePath() == null ? "null" : m_getLocationNode.getSourcePath()) + "\n"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    private String getTargetLoopPath(String deName) {
        String targetPath = ""; //$NON-NLS-1$
        // Flat trees and null names give an empty loop path. Otherwise the result is the path up
        // to the last loop, or empty if there is none.
        if (deName != null && !m_flat) {
            Optional lastLoopPath = new NodePath(deName).getPathToLastLoop();
            if (lastLoopPath.isPresent()) {
                targetPath = (String) lastLoopPath.get();
            }
        }
        return targetPath;
    }

    protected boolean canHaveSourcePathTip() {
        return true;
    }

    protected void onDragStopped(MenuBuilder popup, int x, int y) {
        Node highlightedNode;

        // Get the highlighted drag node from the source tree.
        Point p = m_TreeMapper.m_sourceTreeComponent.getLocationOnScreen();
        // The drop point is made relative to the source tree's screen position, so
        // getLocationStatus can find the source node under the pointer, which is then read from
        // its m_getLocationNode.
        m_TreeMapper.m_sourceTreeComponent.getLocationStatus(x - p.x, y - p.y, false);
        Node dragNode = m_TreeMapper.m_sourceTreeComponent.m_getLocationNode;
        highlightedNode = getHighlightedNode();
        setDropNode(dragNode);
        if (dragNode != null) {
            // Dropping a leaf on a leaf maps at once: the source node is highlighted, then doMap
            // runs for the target leaf.
            if (!dragNode.isFolder() && highlightedNode != null && !highlightedNode.isFolder()) {
                m_TreeMapper.m_sourceTreeComponent.setHighlightedNode(dragNode);
                m_TreeMapper.doMap(highlightedNode, false);
            }
            // Nodes for which isSfdcNode is true are replaced by their parent for the menu checks
            // below.
            if (dragNode.isSfdcNode()) {
                dragNode = dragNode.m_parent;
            }
            if (highlightedNode != null) {
                if (highlightedNode.isSfdcNode()) {
                    highlightedNode = highlightedNode.m_parent;
                }

                // Fixing the source loop is offered for two root loop nodes unless both this tree
                // and the source tree are flat.
                if (dragNode.isRootLoopNode() && highlightedNode.isRootLoopNode()) {
                    TreeMapper source = getTreeMapper();
                    if (!m_flat || source == null || !source.m_sourceTreeComponent.m_flat) {
                        popup.addMenuItem("Define fixed source loop node"); //$NON-NLS-1$
                    }
                }
                if (dragNode.isFolder() && highlightedNode.isFolder()) {
                    // An unexpanded source folder is expanded first, so Auto map is offered only
                    // when it really has children.
                    if (!dragNode.hasChildren()) {
                        dragNode.expandNode();
                    }
                    if (dragNode.hasChildren()) {
                        popup.addMenuItem("Auto map"); //$NON-NLS-1$
                    }
                }
            }
            // When m_popup holds exactly one item, that action runs at once and the menu is
            // emptied. It either fixes the generator path on the highlighted node (or its parent)
            // or makes straight mappings between the dragged and highlighted nodes. Exceptions
            // from fixing are only printed.
            if (m_popup.getComponentCount() == 1) {
                if ("Define fixed source loop node".equals(m_popup.getComponent(0).getName())) //$NON-NLS-1$
                {
                    try {
                        Node n = getHighlightedNode();
                        if (n.isSfdcNode()) {
                            n = n.m_parent;
                        }
                        n.m_mappingKits.fixGeneratorPath(n.m_deName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    m_TreeMapper.doStraightMappings(dragNode, getHighlightedNode());
                }
                m_popup.removeAll();
            }
        }
    }

    protected void populateFolderNodeContextMenu(Node node, MenuBuilder popup) {
        Node parentNode = node.m_parent;
        // && binds before ||, so this matches a type definition under a derived-type holder, any
        // of the other node kinds, or a non-root folder when the target is not XML. The condition
        // items that follow read m_rightClickNode rather than node.
        if (node.isTypeDefinition() && parentNode.isDerivedTypeHolder() || node.isSubstitutionGroup() || node.isOptional() || node.isLoopNode() || node.isChildOfOneOfNode() || (parentNode != null && node.isFolder() && !m_TreeMapper.isTargetXml())) {
            if (m_rightClickNode.hasPrecondition()) {
                popup.addMenuItem("Remove condition"); //$NON-NLS-1$
            } else if (m_rightClickNode.canAddCondition() || m_rightClickNode == getSalesForceNode()) {
                popup.addMenuItem("Add condition"); //$NON-NLS-1$
            }
            if (node.isMultipleMap()) {
                popup.addMenuItem("Rename"); //$NON-NLS-1$
                popup.addMenuItem("Remove current folder"); //$NON-NLS-1$
            }
            // Creating an extra folder is hidden only for the getSalesForceNode node while the
            // transformation is part of the partner wizard.
            if (!getTreeMapper().getTransformation().isPartOfSalesforcePartnerWizard() || node != getSalesForceNode()) {
                popup.addMenuItem("Create extra folder for mappings"); //$NON-NLS-1$
            }
        } else if (parentNode == null || node.isFolder()) {
            if (m_rightClickNode.hasPrecondition()) {
                popup.addMenuItem("Remove script"); //$NON-NLS-1$
            } else {
                popup.addMenuItem("Add script"); //$NON-NLS-1$
            }
        }

        // Root loop nodes with a fixed generator also get an item to remove it, in addition to the
        // items above.
        if (node.isRootLoopNode()) {
            if (node.m_mappingKits.hasFixedGenerator()) {
                popup.addMenuItem("Remove fixed source loop node"); //$NON-NLS-1$
            }
        }
    }

    protected Writer getCacheWriter(InputAndOutputMappingTreeStructureCache cache) throws IOException {
        return cache.getOutputStructureWriter(getTreeMapper().getTransformation().getID());
    }

    protected void handleDeleteRequest(Node node) {
        // With focus and existing mappings, delete removes the mapping on the node's path, and a
        // precondition left unmapped then asks before its node is removed. Otherwise a
        // precondition node is removed without asking. Both removals refresh the tree.
        if (m_gotFocus && node != null && m_TreeMapper.getMappingManager().hasMappings()) {
            m_TreeMapper.deleteMapping(new NodePath(node.m_deName));

            if (node.isPrecondition() && !node.isTargetMapped()) {
                if (Ask.yesOrNo("The condition expression has been removed. Do you also want to delete the condition node itself?", "Remove Condition Node?").isYes()) {
                    node.m_parent.deletePreCondition();
                    refresh();
                }
            }
        } else if (node != null && node.isPrecondition()) {
            node.m_parent.deletePreCondition();
            refresh();
        }
    }

    public Node getTlnDtdRoot(String deName) {
        Node t, tln = null;

        // Only leaves found by exact path resolve to their root loop node. Folders and unknown
        // paths give null.
        if ((t = m_deHashtable.get(deName)) != null && !t.isFolder()) {
            tln = t.getRootLoopNode();
        }

        return tln;
    }

    public DataTree getDataTree() {
        return m_TreeMapper.getTargetDataTree();
    }

    protected NodeVisibilityFilter createMappedNodesOnlyFilter() {
        return new MappedTargetNodeVisibilityFilter();
    }
}
