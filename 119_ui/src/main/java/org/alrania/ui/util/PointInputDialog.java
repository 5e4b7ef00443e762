/*
 * Asks the user for a point by showing a PointInputPanel inside an InputPanelDialog. It returns
 * the point, or null when OK was not pressed. Set the initial value and caption before open, since
 * each call to open builds a fresh panel from them. While the dialog is shown, its OK button stays
 * enabled only while the panel's input is valid, and an action in either field clicks OK.
 */
package org.alrania.ui.util;

import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.alrania.ui.input.InputChangeEvent;
import org.alrania.ui.input.InputChangeListener;
import org.alrania.ui.input.InputPanelDialog;

public class PointInputDialog {

    private final Window owner;
    private final String title;
    private Point initialValue;
    private String caption;

    public PointInputDialog(Window owner, String title) {
        this.owner = owner;
        this.title = title;
    }

    public void setInitialValue(Point initialValue) {
        this.initialValue = initialValue;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public Point open() {
        final PointInputPanel inputPanel = new PointInputPanel(initialValue, caption);
        final InputPanelDialog dialog = createDialog(inputPanel);
        dialog.setVisible(true);

        final Point coordinates;

        // Even after OK this can be null, because getNewCoordinates gives null when either field
        // yields a negative value.
        if (dialog.wasOkPressed()) {
            coordinates = inputPanel.getNewCoordinates();
        } else {
            coordinates = null;
        }

        return coordinates;
    }

    private InputPanelDialog createDialog(final PointInputPanel component) {
        final InputPanelDialog dialog = new InputPanelDialog(owner, component, title);

        dialog.setResizable(false);
        dialog.pack();
        dialog.setOkButtonAsDefault();
        dialog.setLocationRelativeTo(UiUtils.getActiveWindow());
        bindDialogWithInputPanel(component, dialog);
        // Sets the starting enabled state, because the change listener only reacts to later edits.
        dialog.getOKButton().setEnabled(component.isInputValid());

        return dialog;
    }

    private void bindDialogWithInputPanel(final PointInputPanel component, final InputPanelDialog dialog) {
        component.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // This goes through the OK button rather than closing the dialog directly, so a
                // disabled button does not accept the input.
                dialog.getOKButton().doClick();
            }
        });

        component.addInputChangeListener(new InputChangeListener() {
            public void inputChanged(InputChangeEvent ev) {
                dialog.getOKButton().setEnabled(component.isInputValid());
            }
        });
    }

}
