/*
 * Builds the Simple Node Display submenu with two check boxes, one for the source tree and one for
 * the target tree of the page's tree mapper. Both actions start disabled. They are attached to
 * their trees only in a job that runs after the page loads, because the tree components are read
 * from the mapper at that point.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.menu;

import com.google.common.collect.Lists;

import java.util.List;

import javax.swing.JMenuItem;

import org.alrania.application.ui.menu.AbstractMenu;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.ui.widget.menu.KongaCheckBoxMenuItem;

public class SimpleNodeDisplayMenu extends AbstractMenu {

    private final TransformationPage page;

    private final SimpleNodeDisplayAction sourceAction;

    private final SimpleNodeDisplayAction targetAction;

    public SimpleNodeDisplayMenu(TransformationPage page) {
        super("menu.ic.tx.SimpleNodeDisplay");
        this.page = page;
        this.sourceAction = new SimpleNodeDisplayAction("&Source Tree");
        this.targetAction = new SimpleNodeDisplayAction("&Target Tree");
        this.page.addPostPageLoadingJob(new Runnable() {
            public void run() {
                initializeActions();
            }
        });
    }

    private void initializeActions() {
        // Reads the mapper's tree component fields directly; each setTree call then syncs the
        // action's state and enables it.
        sourceAction.setTree(page.getTreeMapper().m_sourceTreeComponent);
        targetAction.setTree(page.getTreeMapper().m_targetTreeComponent);
    }

    protected List<? extends JMenuItem> getMenuItems() {
        List<JMenuItem> items = Lists.newArrayList();
        // The items are built from the same two actions on each call, so every copy of the menu
        // shares their state.
        items.add(new KongaCheckBoxMenuItem(sourceAction));
        items.add(new KongaCheckBoxMenuItem(targetAction));
        return items;
    }

}
