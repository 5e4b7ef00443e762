/*
 * Toolbar or menu action that maps the single selected target tree node by calling
 * TreeMapper.doMap with false, and it is enabled only for non-folder nodes. The TreeMapper is
 * either passed in directly or, through the page constructor, set by a job that runs after the
 * page has loaded. Until that job runs, the field is null and setSelectionSource has not been
 * called.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree;

import java.awt.event.ActionEvent;

import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;
import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;

public final class MapAction extends AbstractSingleObjectSelectionAction<Node> {
    
    private TreeMapper treeMapper;
    
    public MapAction() {
        super(Node.class, "Map", ClientIcons.MAP_16);
        
        putValue("KongaMediumIconKey", ClientIcons.MAP_24);
        putValue(SHORT_DESCRIPTION, "Map a Source data element to a Target data element");
    }
    
    public MapAction(TreeMapper treeMapper) {
        this();
        setTreeMapper(treeMapper);
    }
    
    public MapAction(final TransformationPage page) {
        this();
        page.addPostPageLoadingJob(new Runnable() {
            @Override
            public void run() {
                setTreeMapper(page.getTreeMapper());
            }
        });
    }

    /**
     * Binds the action to the target tree's selection, so enablement and run follow what is
     * selected there.
     */
    public void setTreeMapper(TreeMapper treeMapper) {
        this.treeMapper = treeMapper;
        setSelectionSource(treeMapper.m_targetTreeComponent);
    }
    
    @Override
    protected boolean isEnabledFor(Node node) {
        return !node.isFolder();
    }
    
    @Override
    protected void run(Node node, ActionEvent event) {
        treeMapper.doMap(node, false);
    }
    
}
