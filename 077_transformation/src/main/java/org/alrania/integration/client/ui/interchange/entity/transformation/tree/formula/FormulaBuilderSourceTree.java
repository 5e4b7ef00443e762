/*
 * Builds a second view of the tree mapper's source tree for the formula builder. Display options
 * and flat mode are read from the mapper's source tree component, and the structure comes from the
 * transformation's input structure. It uses the mapper's own source data tree, and dispose removes
 * this component from it and drops the root and CROM tree references. A double-click with mouse
 * button 3 on a node with a data element name clicks the source transfer button. Generator lookups
 * are handed to the mapper's source tree component.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.formula;

import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JScrollPane;

import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapper;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.DataTree;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.TreeComponent;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.structure.mapping.NodePath;
import org.alrania.system.Disposable;

public final class FormulaBuilderSourceTree extends TreeComponent implements Disposable {

	private JButton sourceTransferButton;
    private Action loadSourceDataAction;

    public FormulaBuilderSourceTree(TreeMapper treeMapper) {
        super(
            treeMapper,
            77,
            treeMapper.m_sourceTreeComponent.isSimpleNodeDisplay(),
            treeMapper.m_sourceTreeComponent.isSimpleXmlElementDisplay(),
            false,
            null
        );
        setSearchTitle("Search Source Tree");
        createScroll();
        m_flat = treeMapper.m_sourceTreeComponent.m_flat;
        insertOnDoubleClick = true;
    }

    /**
     * Wraps this tree in a scroll pane whose bars appear only as needed, with a preferred size of
     * 300 by 200 pixels.
     */
    private void createScroll() {
        m_scroll = new JScrollPane(this,
                        JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                        JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED
                    );
        m_scroll.setPreferredSize(new Dimension(300, 200));
    }

    public Action getLoadSourceDataAction() {
        return loadSourceDataAction;
    }
    
    public void setLoadSourceDataAction(Action loadSourceDataAction) {
        this.loadSourceDataAction = loadSourceDataAction;
    }

    @Override
    protected DataStructure getRepresentedStructure() {
        return m_TreeMapper.getTransformation().getInputStructure();
    }

    @Override
	protected void handleDoubleClick(Node node, int col, int mouseButton) {
		// Does nothing until setSourceTransferButton has supplied a button, and ignores every
		// mouse button value other than 3.
		if (sourceTransferButton == null || mouseButton != 3) {
			return;
		}
		// Only nodes carrying a data element name trigger the transfer.
		if (node.m_deName != null) {
			sourceTransferButton.doClick();
		}
	}

    public void setSourceTransferButton(JButton sourceTransferButton) {
        this.sourceTransferButton = sourceTransferButton;
    }

    @Override
	protected boolean supportsToolTip() {
		return true;
	}

    /**
     * Clears the simplified representation root first. It then sets the root to this tree's node
     * whose data element name matches the node returned by the mapper's source component. If
     * either node is missing, the root stays cleared.
     */
    public void checkSalesforceNode() {
        setSimpleSfdcRepresentationRoot(null);
        final Node SOQLNode = getTreeMapper().m_sourceTreeComponent.getSalesForceNode();
        if (SOQLNode == null) {
            return;
        }
        final String deName = SOQLNode.m_deName;
        Node soqlNodeInMapperTree = findNode(deName);
        if (soqlNodeInMapperTree == null) {
			return;
		}
        setSimpleSfdcRepresentationRoot(soqlNodeInMapperTree);
    }
    
    @Override
	protected boolean canHaveData() {
		return true;
	}

    @Override
    public void dispose() {
        // Only unregisters this component and drops its references; the data tree belongs to the
        // mapper and stays in use.
        getDataTree().removeTreeComponent(this);
        m_root = null;
        m_CROM_Tree = null;
    }

    @Override
    public DataTree getDataTree() {
        // Returns the mapper's source data tree, so listeners added through this component, like
        // the one in FormulaBuilderUi, are attached to the mapper's tree.
        return m_TreeMapper.getSourceDataTree();
    }

    public Node getGenerator(NodePath rootPath) {
        return getTreeMapper().m_sourceTreeComponent.getGenerator(rootPath);
    }
}
