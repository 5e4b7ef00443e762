/*
 * Offers two radio items, Normal and Minimal, that choose the XML node expansion mode of the
 * page's tree mapper, and keeps them mutually exclusive. Clicks push the chosen mode to the
 * mapper. The initial selection is read from the mapper in a job that runs after the page loads.
 * createMenu puts the same two items into a new menu on each call.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;

import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.NodeExpansionMode;
import org.alrania.ui.widget.button.ButtonUtils;

public final class NodeExpansionMenu {

    private final TransformationPage page;

    private final JRadioButtonMenuItem normalModeItem;

    private final JRadioButtonMenuItem minimalModeItem;

    public NodeExpansionMenu(TransformationPage page) {
        this.page = page;
        this.normalModeItem = new JRadioButtonMenuItem("Normal");
        this.minimalModeItem = new JRadioButtonMenuItem("Minimal");

        ButtonUtils.makeMutuallyExclusive(new AbstractButton[] {
                normalModeItem,
                minimalModeItem});

        ButtonUtils.addActionListener(
                new Listener(),
                new AbstractButton[] {
                normalModeItem,
                minimalModeItem});

        // Selection is set only after loading, so the mapper's mode is read once the page is
        // ready.
        page.addPostPageLoadingJob(new InitialStateSetter());
    }

    public JMenu createMenu() {
        JMenu menu = new JMenu("XML Node Expansion Mode");
            menu.add(normalModeItem);
            menu.add(minimalModeItem);
        return menu;
    }



    private class Listener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            NodeExpansionMode selected = getMode(e);
            page.getTreeMapper().setNodeExpansionMode(selected);
        }

        private NodeExpansionMode getMode(ActionEvent e) {
            // Any source other than the Normal item maps to MINIMAL.
            if (e.getSource() == normalModeItem) return NodeExpansionMode.NORMAL;
            return NodeExpansionMode.MINIMAL;
        }
    }

    private class InitialStateSetter implements Runnable {
        public void run() {
            // Any mode other than MINIMAL, including null, selects the Normal item.
            if (page.getTreeMapper().getNodeExpansionMode() == NodeExpansionMode.MINIMAL) {
                minimalModeItem.setSelected(true);
            } else {
                normalModeItem.setSelected(true);
            }
        }
    }

}
