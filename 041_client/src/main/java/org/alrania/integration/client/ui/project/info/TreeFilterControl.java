/*
 * Declares a UI-providing control that is attached to a TreePanel through setTree and refreshed
 * through update. NO_FILTER is a do-nothing instance used until a real control is set.
 */
package org.alrania.integration.client.ui.project.info;

import org.alrania.application.ui.widget.tree.TreePanel;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;

public interface TreeFilterControl extends UiProvider {

    TreeFilterControl NO_FILTER = new TreeFilterControl() {
        @Override
        public void setTree(TreePanel treePanel) {}

        @Override
        public void update() {}

        @Override
        public void decorate(UiCanvas canvas) {}

        public void requestFocus() {}
    };

    void setTree(TreePanel treePanel);

    void update();
}
