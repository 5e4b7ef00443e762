/*
 * Toggle action that shows or hides row numbers in an expression area. The selected state is read
 * straight from the area, and a listener on displayRowNumber keeps the action's on/off value in
 * step when the setting changes elsewhere.
 */
package org.alrania.integration.client.ui.script.builder;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;

import org.alrania.ui.action.ToggleAction;

public final class ShowLineNumbersAction extends AbstractAction implements ToggleAction {
    private final ExpressionArea target;

    public ShowLineNumbersAction(ExpressionArea target) {
        super("Show Line Numbers");
        this.target = target;
        this.target.addPropertyChangeListener(
            "displayRowNumber",
            new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent event) {
                    setSelected((Boolean)event.getNewValue());
                }
            });
    }

    public boolean isSelected() {
        return target.isDisplayingRowNumbers();
    }

    /**
     * Writes the setting to the area and records it under the toggle key so menus or buttons bound
     * to the action can show its state.
     */
    public void setSelected(boolean selected) {
        target.setDisplayRowNumbers(selected);
        putValue("ToggleAction#ON_OFF", selected);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        setSelected(!isSelected());
    }
}
