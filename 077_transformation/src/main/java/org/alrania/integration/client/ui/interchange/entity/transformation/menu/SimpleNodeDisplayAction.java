/*
 * Toggle action tied to the simple node display flag of one tree component. It stays disabled
 * until setTree attaches a tree, and from then on the two stay in sync both ways. The tree's
 * property changes update the check state, and clicking pushes the check state to the tree.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.menu;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.TreeComponent;
import org.alrania.ui.action.ToggleAction;

public class SimpleNodeDisplayAction extends AbstractAction implements ToggleAction {

    private TreeComponent tree;

    public SimpleNodeDisplayAction(String name) {
        super(name);
        setEnabled(false);
    }

    public void setTree(TreeComponent tree) {
        this.tree = tree;

        // Listening on simpleNodeDisplay keeps the check state right when the flag is changed
        // anywhere other than this action.
        tree.addPropertyChangeListener("simpleNodeDisplay", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                setSelected((Boolean)evt.getNewValue());
            }
        });

        // Copies the tree's current flag before enabling, so the first click starts from the true
        // state.
        setSelected(tree.isSimpleNodeDisplay());
        setEnabled(true);
    }

    public void actionPerformed(ActionEvent e) {
        boolean selected = isSelected();
        tree.setSimpleNodeDisplay(selected);
    }

    public boolean isSelected() {
        Object v = getValue(Action.SELECTED_KEY);
        // A missing or non-Boolean SELECTED_KEY value counts as unselected.
        return v instanceof Boolean ? (Boolean)v : false;
    }
    
    public void setSelected(boolean selected) {
        putValue(Action.SELECTED_KEY, selected);
    }

}
