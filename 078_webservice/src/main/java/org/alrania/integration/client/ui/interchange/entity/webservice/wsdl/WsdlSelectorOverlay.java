/*
 * Presents a WsdlSelectorPanel, wrapped with an empty border of 5, as a blocking overlay with OK
 * and Cancel. One listener keeps the OK action enabled only while the panel's input is valid. The
 * same listener turns the panel's action events into an OK press. onHidden detaches that listener
 * and disposes the panel.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.wsdl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;

import org.alrania.ui.Empty;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.widget.overlay.OverlayDecorator;

public final class WsdlSelectorOverlay extends OverlayDecorator {

    private final WsdlSelectorPanel ui;
    private final UiListener listener;

    public WsdlSelectorOverlay(final WsdlSelectorPanel ui) {
        super(
            new BorderLayoutBuilder(ui)
                .withBorder(Empty.border(5))
                .container(),
            "Select a WSDL"
        );

        this.ui = ui;

        setBlocking(true);
        useOkAndCancel();
        setOkAsDefault(true);
        // Sets the starting OK state; later updates come only from the panel's change events, so
        // the listener must stay attached until onHidden.
        updateEnabledState();

        listener = new UiListener();
        ui.addChangeListener(listener);
        ui.addActionListener(listener);
    }

    private void updateEnabledState() {
        getOkAction().setEnabled(ui.inputIsValid());
    }

    protected void onHidden() {
        ui.removeChangeListener(listener);
        ui.removeActionListener(listener);
        ui.dispose();
    }

    private class UiListener implements PropertyChangeListener, ActionListener {
        public void propertyChange(PropertyChangeEvent evt) {
            updateEnabledState();
        }
        public void actionPerformed(ActionEvent e) {
            Action okAction = getOkAction();
            // An action from the panel is ignored while OK is disabled, so invalid input cannot be
            // confirmed this way.
            if (okAction.isEnabled()) {
                okAction.actionPerformed(e);
            }
        }
    }
}
