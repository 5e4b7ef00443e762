/*
 * Toolbar action that starts a formula mapping for the node selected in the target tree. It is
 * enabled only for nodes that are not folders and whose mapping is not disabled.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree;

import java.awt.event.ActionEvent;

import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;
import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;

public final class OpenFormulaBuilderAction extends AbstractSingleObjectSelectionAction<Node> {

    private TreeMapper treeMapper;

    public OpenFormulaBuilderAction(TreeMapper mapper) {
        this();
        setTreeMapper(mapper);
    }

    /**
     * Binds the mapper in a job run after the page has loaded, so page.getTreeMapper() is read
     * only at that point.
     */
    public OpenFormulaBuilderAction(final TransformationPage page) {
        this();
        page.addPostPageLoadingJob(new Runnable() {

            public void run() {
                setTreeMapper(page.getTreeMapper());
            }
        });
    }

    public OpenFormulaBuilderAction() {
        super(Node.class, null, ClientIcons.FORMULA_16);
        putValue("KongaMediumIconKey", ClientIcons.FORMULA_24);
        putValue(SHORT_DESCRIPTION, "Create a formula for the selected target node");
    }

    /**
     * Also makes the target tree the selection source, so the action follows that tree's
     * selection.
     */
    public void setTreeMapper(TreeMapper treeMapper) {
        this.treeMapper = treeMapper;
        setSelectionSource(treeMapper.m_targetTreeComponent);
    }

    @Override
    protected boolean isEnabledFor(Node node) {
        return !node.isFolder() && !node.mapDisabled();
    }

    @Override
    protected void run(Node node, ActionEvent event) {
        // Until a mapper is bound, the action does nothing.
        if (treeMapper != null) {
            treeMapper.doMap(node, true);
        }
    }
}
