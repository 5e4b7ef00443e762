package org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import org.alrania.lang.Intervals;
import org.alrania.ui.Empty;
import org.alrania.ui.UiProvider;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.Horizontal;

/**
 * Dialog that prompts the user for an instance number.
 * 
 */
final class InstanceDialog extends KongaDialog {

    private final int numberOfInstances;
    private final JFormattedTextField inputField;
    /**
     * Stays -1 unless OK collects a number. It is also reported as -1 on cancel.
     */
    private int instance = -1;

    private InstanceDialog(Window parent, int numberOfInstances) {
        super(parent, "Find instance");
        this.numberOfInstances = numberOfInstances;
        this.inputField = createInputField();

        createLayout();
        pack();
        setResizable(false);
        setLocationRelativeTo(null);
    }

    /**
     * Prompts the user for an instance number in the interval <code>[1,
     * numberOfInstances]</code>.
     * 
     * @param parent parent window
     * @param numberOfInstances the number of instances to choose from
     * @return the instance number entered by the user if the user pressed OK,
     * or -1 if the user pressed cancel
     */
    public static int getInstance(Window parent, int numberOfInstances) {
        InstanceDialog dialog = new InstanceDialog(parent, numberOfInstances);
        dialog.setVisible(true);
        return dialog.wasOkPressed() ? dialog.instance : -1;
    }

    @Override
    protected void onOk() {
        // The finally block ensures super.onOk runs even if collecting the value throws.
        try {
            collectEnteredValue();

        } finally {
            super.onOk();
        }
    }

    private void collectEnteredValue() {
        // getValue holds the last committed value. It can be null or a non-Number, which maps to
        // -1.
        Object value = inputField.getValue();

        if (value instanceof Number) {
            // A 1-based instance number, kept within [1, numberOfInstances] as promised by
            // getInstance.
            instance = Intervals.valueWithin(((Number) value).intValue(), 1, numberOfInstances);
        } else {
            instance = -1;
        }
    }

    private void createLayout() {
        new BorderLayoutBuilder()
            .center(layoutInputPanel())
            .south(layoutButtons())
            .asContentPaneFor(this);
    }

    private UiProvider layoutInputPanel() {
        return Horizontal.box().of("Enter instance number to display: ", inputField).glue().withEmptyBorder(10);
    }

    private JFormattedTextField createInputField() {
        // Uses the default locale's number format. Fractional input is truncated by intValue.
        JFormattedTextField field = new JFormattedTextField(NumberFormat.getInstance());
        field.setColumns(4);

        // Mask the ESCAPE key binding of the input field.
        field.getInputMap().put(KeyStroke.getKeyStroke("ESCAPE"), new Object());

        // Pressing Enter in the field acts like pressing OK.
        field.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onOk();
            }
        });

        setFocusedComponent(field);
        return field;
    }

    private JComponent layoutButtons() {
        JPanel panel = getButtonPanel(OK_CANCEL, 10);
        panel.setBorder(Empty.border(10,10, 20,10));
        setOkButtonAsDefault();
        return panel;
    }
}
