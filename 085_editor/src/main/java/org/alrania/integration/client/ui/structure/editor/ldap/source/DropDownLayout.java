/*
 * Lays out search-parameter definers as a vertical stack of collapsible drop-down panels, each
 * titled with the definer's class name. Every call builds a fresh panel, adds it to the container
 * passed in at construction, then revalidates and repaints that container's parent. Expanding a
 * drop-down moves keyboard focus into its definer.
 */
package org.alrania.integration.client.ui.structure.editor.ldap.source;

import java.util.Collection;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.ui.Empty;
import org.alrania.ui.canvas.ComponentCanvasFactory;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.widget.DropDownPanel;

class DropDownLayout implements DefinerListLayout {
    private final JComponent container;
    private final Object constraints;
    
    
    public DropDownLayout(JComponent container, Object constraints) {
        this.container = container;
        this.constraints = constraints;
    }

    @Override
    public void layoutParameterDefiners(Collection<SearchParametersDefiner> definers) {
        // The constraints given at construction are reused for every new panel added to the
        // container.
        createNewLayout(definers).addToParent(container, constraints);
        revalidateParent();
    }
    
    private OneColumnPanel createNewLayout(Collection<SearchParametersDefiner> definers) {
        OneColumnPanel panel = new OneColumnPanel().withInsets(0, 0, 20, 0);
        panel.setWeightX(1);
        
        for (SearchParametersDefiner definer : definers) 
            panel.add(createDropDown(definer, definers.size() == 1).getDisplayer());
        
        return panel.deeplyNonOpaque().withBorder(Empty.border(10, 0, 0, 0));
    }
    
    private void revalidateParent() {
        // Assumes the container already has a parent and that it is a JComponent. The parent, not
        // the container, is revalidated so that surrounding layout picks up the size change.
        final JComponent parent = (JComponent)container.getParent();
        parent.revalidate();
        parent.repaint();
    }
    
    public boolean requiresRevalidationOfParent() {
        return true;
    }

    private DropDownPanel createDropDown(final SearchParametersDefiner ui, boolean isSingle) {
        final DropDownPanel dropDown = new DropDownPanel(
                ComponentCanvasFactory.northBorder(ui).getUi(), ui.getClassName(), isSingle);
        dropDown.decorateTitle(TextStyles.MediumCaption);
        dropDown.setTitleToolTip(PackageResources.SearchParamsDefiner.getDropDownToopTip(ui.getClassName()));
        dropDown.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // Focus is requested only when the panel is showing, so collapsing or hidden state
                // changes do not steal focus.
                if (dropDown.isShowing())
                    ui.requestFocus();
            }
        });
        return dropDown;
    }

}
