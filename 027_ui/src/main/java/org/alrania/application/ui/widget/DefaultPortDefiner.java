/*
 * Lets the user pick a network port either as "the default" through a check box or as an explicit
 * number in an integer field, and converts between that pair of controls and a Port value. The
 * check box drives an activation constraint on the port field, so the two controls must be
 * registered, enabled and laid out together. setPort writes a Port into the controls and getPort
 * reads one back, with the check box taking precedence over whatever the number field holds.
 */
package org.alrania.application.ui.widget;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.text.AbstractDocument;

import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.input.CheckBoxInputField;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.IntegerInputField;
import org.alrania.ui.input.ToggleButtonActivationConstraint;
import org.alrania.ui.layout.Flow;
import org.alrania.ui.widget.button.KongaCheckBox;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.ui.widget.text.IntegerRangeFilter;
import org.alrania.ui.widget.text.KongaTextField;
import org.alrania.util.net.Port;

public final class DefaultPortDefiner implements UiProvider {

    /**
     * Field initializers run in declaration order before the constructor body, so both fields
     * exist by the time addActivationConstraint links them.
     */
    private final CheckBoxInputField defaultActivator = createActivator();
    private final IntegerInputField portField = createPortField();
    
    public DefaultPortDefiner() {
        addActivationConstraint();
    }
    
    /**
     * Adds both controls to the panel so edits in either one are reported as changes; the port
     * field is passed in each of the three parameter positions.
     */
    public void registerAsChangeSource(InputPanel panel) {
        panel.addInputField(defaultActivator);
        panel.addInputField(portField, portField, portField);
    }
    
    public void setEnabled(boolean enabled) {
        defaultActivator.setEnabled(enabled);
        // The port field is enabled only when the whole widget is enabled and the field is also
        // active, so enabling the widget never re-enables a field the check box has deactivated.
        portField.setEnabled(enabled && portField.isActive());
    }
    
    public void setPort(Port port) {
        if (port == Port.DEFAULT) {
            setDefaultPort();
        } else {
            setNonDefaultPort(port);
        }
    }
    
    public Port getPort() {
        if (defaultActivator.isSelected()) {
            return Port.DEFAULT;
        } else {
            // With the default unchecked, the number is read with -1 as the fallback when the
            // field yields no integer, and that fallback goes through Port.valueOf like any typed
            // value.
            return Port.valueOf(portField.getIntValue(-1));
        }
    }
    
    @Override
    public void decorate(UiCanvas canvas) {
        Flow flow = Flow.invisible();
        JComponent[] pieces = getComponentsForLayout();
        // Indexes 0 and 1 follow the order built in getComponentsForLayout: check box, a 10-unit
        // gap, then the port field, with trailing glue taking any leftover width.
        flow.add(pieces[0])
            .strut(10)
            .add(pieces[1])
            .glue();
        flow.decorate(canvas);
    }
    
    @Override
    public void requestFocus() {
        // When the default port is in use the number field has nothing to edit, so focus goes to
        // the check box instead.
        if (defaultActivator.isSelected()) {
            defaultActivator.requestFocus();
        } else {
            portField.requestFocus();
        }
    }

    public void dispose() {
        defaultActivator.dispose();
        portField.dispose();
    }
    
    private JComponent[] getComponentsForLayout() {
        JComponent defaultActivatorCapsule = InputFieldFactory.getCapsule(defaultActivator, 0);
        JComponent portFieldCapsule = InputFieldFactory.getCapsule(portField, 0);
        return new JComponent[] { defaultActivatorCapsule, portFieldCapsule };
    }
    
    private void setNonDefaultPort(Port port) {
        defaultActivator.setSelected(false);
        // An INVALID port is shown as an empty field rather than as a number.
        if (port == Port.INVALID) {
            portField.setValue("");
        } else {
            portField.setValue(port.getPort());
        }
    }
    
    private void setDefaultPort() {
        defaultActivator.setSelected(true);
        // Clearing the number keeps a stale explicit port from lingering behind the checked
        // default.
        portField.setValue("");
    }
    
    private CheckBoxInputField createActivator() {
        KongaCheckBox checkBox = new KongaCheckBox(true);
        KongaLabel label = KongaLabel.withMnemonic("&Use default port");
        return new CheckBoxInputField("Port", checkBox, label);
    }
    
    private IntegerInputField createPortField() {
        String description = "Port";
        KongaTextField field = new KongaTextField(6);
        IntegerRangeFilter filter = new IntegerRangeFilter(Port.VALID_PORT_RANGE);
        ((AbstractDocument) field.getDocument()).setDocumentFilter(filter);
        return new IntegerInputField(description, field, 1, 65536, new JLabel(description));
    }
    
    private void addActivationConstraint() {
        // Ties the port field's activation to the check box, with reverse() inverting the
        // relationship before it is bound.
        ToggleButtonActivationConstraint constraint = new ToggleButtonActivationConstraint(defaultActivator);
        constraint.reverse();
        constraint.bind(portField, true);
        portField.addActivationConstraint(constraint);
    }
}
