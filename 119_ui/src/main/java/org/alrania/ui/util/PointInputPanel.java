/*
 * Builds an input panel with two integer fields, X and Y, each limited to 0 through
 * Integer.MAX_VALUE and optionally placed under a caption. It turns their values back into a
 * Point. Both fields are registered with the InputPanel base class, which is then told to send
 * input-change and undo events.
 */
package org.alrania.ui.util;

import java.awt.Point;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.IntegerInputField;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.widget.text.KongaTextField;

public class PointInputPanel extends InputPanel {

    private final IntegerInputField xField;
    private final IntegerInputField yField;

    public PointInputPanel(Point initialCoordinates, String caption) {
        xField = createField("X");
        yField = createField("Y");

        if (initialCoordinates != null) {
            xField.setValue(initialCoordinates.x);
            yField.setValue(initialCoordinates.y);
        }

        layout(caption);
        setSendInputChangeEvents(true);
        setSendUndoEvents(true);
    }

    /**
     * Here -1 is the fallback given to getIntValue. The fields accept no negatives, so a negative
     * result means the fallback was used. For example, X 5 with Y giving -1 returns null, not a
     * point.
     */
    public Point getNewCoordinates() {
        int x = xField.getIntValue(-1);
        int y = yField.getIntValue(-1);

        final Point newCoordinates;

        if (x < 0 || y < 0) {
            newCoordinates = null;
        } else {
            newCoordinates = new Point(x, y);
        }

        return newCoordinates;
    }

    /**
     * Registering the listener on both fields means an action in either one reaches it.
     */
    public void addActionListener(ActionListener listener) {
        ((JTextField) xField.getInputComponent()).addActionListener(listener);
        ((JTextField) yField.getInputComponent()).addActionListener(listener);
    }

    public void setInitialFocus() {
        xField.requestFocus();
    }

    private void layout(String caption) {
        TwoColumnPanel panel = new TwoColumnPanel().withEmptyBorder(10);

        if (caption != null) {
            panel.addRow(new JLabel(caption));
        }

        xField.layoutIn(panel);
        yField.layoutIn(panel);
        wrap(panel);
    }

    private IntegerInputField createField(String id) {
        IntegerInputField f = new IntegerInputField(id, new KongaTextField(4), 0, Integer.MAX_VALUE, new JLabel(id
                + ":"));
        f.setSelectAllWhenFocused(true);
        // The same field is passed in all three roles that addInputField takes.
        addInputField(f, f, f);
        return f;
    }

}
