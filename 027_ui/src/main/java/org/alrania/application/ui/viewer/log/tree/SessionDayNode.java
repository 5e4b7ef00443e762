/*
 * Group node labelled with a yyyy-MM-dd string, holding that day's previous session folders.
 */
package org.alrania.application.ui.viewer.log.tree;

import org.alrania.ui.widget.tree.DefaultKongaTreeNode;
import org.alrania.ui.widget.tree.KongaTreeNode;

class SessionDayNode extends DefaultKongaTreeNode {

    public SessionDayNode(final KongaTreeNode parent, final String day) {
        super(parent, day, true);
    }

}
