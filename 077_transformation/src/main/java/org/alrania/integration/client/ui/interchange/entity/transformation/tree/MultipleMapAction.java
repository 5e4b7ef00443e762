/*
 * Action on the target tree that adds another occurrence of the selected folder through
 * TreeMapper.addOption. As with the single map action, its TreeMapper is set directly or by a
 * post-load job on the page. setTreeMapper also records whether the target is XML, which changes
 * which folders enable the action.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree;

import java.awt.event.ActionEvent;

import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;
import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;

public final class MultipleMapAction extends AbstractSingleObjectSelectionAction<Node> {

    private TreeMapper treeMapper;
    private boolean isXml;

    public MultipleMapAction() {
        super(Node.class, "Multiple", ClientIcons.getIcon("MultipleMappings.16"));

        putValue("KongaMediumIconKey", ClientIcons.getIcon("MultipleMappings.24"));
        putValue(SHORT_DESCRIPTION, "Create a copy of the selected folder");
    }

    public MultipleMapAction(TreeMapper treeMapper) {
        this();
        setTreeMapper(treeMapper);
    }

    public MultipleMapAction(final TransformationPage page) {
        this();
        page.addPostPageLoadingJob(new Runnable() {
            @Override public void run() {
                setTreeMapper(page.getTreeMapper());
            }
        });
    }

    public void setTreeMapper(TreeMapper treeMapper) {
        this.treeMapper = treeMapper;
        this.isXml = treeMapper.isTargetXml();
        setSelectionSource(treeMapper.m_targetTreeComponent);
    }

    @Override
    protected boolean isEnabledFor(Node node) {
        // For XML targets, a folder is enabled when it is a loop node, is optional, or is a child
        // of a one-of node; for other targets, any folder is enabled.
        return node.isFolder() &&
            ((isXml && node.isLoopNode()) || node.isOptional() || !isXml || node.isChildOfOneOfNode());
    }

    @Override
    protected void run(Node node, ActionEvent event) {
        // Only loop or optional nodes lead to addOption.
        if (node.isLoopNode() || node.isOptional()) {
            treeMapper.addOption(node);
        }
    }

}
