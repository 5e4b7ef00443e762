/*
 * Collects toolbar contributions into a row holding a menu bar and a tool bar, and forwards graph
 * selection changes to every contribution. Each contribution adds its widgets when it is added;
 * register then hooks the graph's selection model so later changes reach all contributions.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.toolbar;

import com.google.common.collect.Lists;

import java.awt.Component;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JToolBar;
import javax.swing.border.EtchedBorder;

import org.alrania.ui.graph.GraphSelectionEvent;
import org.alrania.ui.graph.GraphSelectionListener;
import org.alrania.ui.graph2d.Graph2D;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.widget.button.KongaButton;

public final class OperationGraphToolbar {

    private final List<OperationGraphToolbarContribution> contributions = Lists.newArrayList();
    private final JMenuBar menuBar = new JMenuBar();
    private final JToolBar toolbar = new JToolBar();

    /**
     * Widgets are placed before the contribution is listed; one added after register still gets
     * later selection events but not the initial one.
     */
    public void addContribution(OperationGraphToolbarContribution contribution) {
        contribution.contributeTo(this);
        contributions.add(contribution);
    }

    public void addMenu(JMenu menu) {
        menuBar.add(menu);
    }

    public void addButton(Action action) {
        addButton(KongaButton.forToolbar(action).setUseSmallActionIcon(true));
    }

    public void addButton(JButton button) {
        toolbar.add(button);
    }

    public void addComponent(JComponent component) {

    }

    public void register(final Graph2D graph) {
        graph.getSelectionModel().addSelectionListener(new GraphSelectionListener() {
            @Override
            public void selectionChanged(GraphSelectionEvent event) {
                updateContributions(event.getNewSelection());
            }
        });

        // The listener only reacts to later changes, so the current selection is pushed once by
        // hand to set each contribution's starting state.
        updateContributions(graph.getSelectionModel().getSelection().toArray());
    }

    /**
     * Builds a new box on each call, with 10 units of space between the menu bar and the tool bar.
     */
    public JComponent getUi() {
        return Horizontal.box().
            withBorder(new EtchedBorder()).
            addAllWithSpace(10, new Component[] { menuBar, toolbar }).
            container();
    }

    private void updateContributions(Object[] selection) {
        for (OperationGraphToolbarContribution contribution : contributions) {
            contribution.selectionChanged(selection);
        }
    }
}
