/*
 * A submenu with two check box items, one for the source tree and one for the target tree. Each
 * item is backed by its own SimpleXmlElementDisplayAction. The actions are created disabled, and a
 * job runs after the page finishes loading to bind them to the tree mapper's components.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.menu;

import com.google.common.collect.Lists;

import java.util.List;

import javax.swing.JMenuItem;

import org.alrania.application.ui.menu.AbstractMenu;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.ui.widget.menu.KongaCheckBoxMenuItem;

public final class SimpleXmlElementDisplaySettingsMenu extends AbstractMenu {

	private final TransformationPage page;
	
    private final SimpleXmlElementDisplayAction sourceAction;
    private final SimpleXmlElementDisplayAction targetAction;
    
    public SimpleXmlElementDisplaySettingsMenu(final TransformationPage page) {
        super("menu.ic.tx.SimpleXmlElementDisplay");
        
        this.page = page;
        
        sourceAction = new SimpleXmlElementDisplayAction("&Source Tree");
        targetAction = new SimpleXmlElementDisplayAction("&Target Tree");
        
        // Queued rather than run now, so until the page has loaded, both items remain disabled and
        // unbound.
        page.addPostPageLoadingJob(new Runnable() {
			public void run() {
		        initializeActions();
			}
		});
    }

    // The tree components are only available once the page has been loaded.
    private void initializeActions() {
    	sourceAction.setTree(page.getTreeMapper().m_sourceTreeComponent);
    	targetAction.setTree(page.getTreeMapper().m_targetTreeComponent);
    }

	@Override
	protected List<? extends JMenuItem> getMenuItems() {
        List<JMenuItem> items = Lists.newArrayList();
        // Every call wraps the same two action instances, so checked and enabled state is shared
        // by all items built from this menu.
        items.add(new KongaCheckBoxMenuItem(sourceAction));
        items.add(new KongaCheckBoxMenuItem(targetAction));
        return items;
	}

}
