/*
 * Builds the collapsible advanced section of the login form, holding an HTTPS checkbox and a port
 * panel that both work on the shared LoginModel. The section starts expanded when the model
 * reports non-default settings, and it expands when HTTPS is ticked. Shortly after each change to
 * the model's server property it checks again whether it should expand. No path here ever
 * collapses it.
 */
package org.alrania.integration.client.server.ui.login;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.DelayedJob;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.property.BooleanBinding;
import org.alrania.ui.widget.DropDownPanel;
import org.alrania.ui.widget.button.KongaCheckBox;

/**
 * Provides the advanced settings for the login dialog.
 */
final class AdvancedLoginControls {

    private final LoginModel model;
    private final DropDownPanel dropDown;
    private final JCheckBox httpsSwitch;

    private final PortPanel portPanel;


    public AdvancedLoginControls(LoginModel model) {
        this.model = model;

        // Order matters: the checkbox and port panel must exist before createDropDown places them
        // in the content. dropDown is still null while the checkbox is created, which is why its
        // listener checks for null.
        httpsSwitch = createHttpsBox();
        portPanel = new PortPanel(model);
        dropDown = createDropDown(model);

        // Runs after dropDown is assigned, so a selection change caused by the binding reaches a
        // non-null dropDown.
        BooleanBinding.bindAndSyncUi(model, "useHttps", httpsSwitch);
        // Reacts only to the "server" property, and each change schedules its own delayed check.
        model.addPropertyChangeListener("server", new DropDownExpander());
    }


    private JCheckBox createHttpsBox() {
        KongaCheckBox box = new KongaCheckBox(PackageResources.Labels.HTTPS);
        box.addSelectionChangeListener(new Receiver<Boolean>() {
            @Override
            public void handle(Boolean selected) {
                // Ticking HTTPS opens the section, while unticking it leaves the section as it is.
                if (selected && (dropDown != null)) {
                    dropDown.expand();
                }
            }
        });
        return box;
    }


    private DropDownPanel createDropDown(LoginModel model) {
        JPanel content = createDropDownContent();
        // The initial expansion state is read once from the model, here at construction.
        boolean start = shouldDropDownBeExpanded(model);
        DropDownPanel panel = new DropDownPanel(content, PackageResources.Labels.ADVANCED, start);
        decorateTitle(panel);
        panel.setRepackDialogWhenExpansionStateChanges(true);
        panel.setOpaque(false);
        return panel;
    }


    private boolean shouldDropDownBeExpanded(LoginModel model) {
        return model.isUsingNonDefaultSettings();
    }


    /**
     * Holds the HTTPS checkbox above the port panel's component in one column, with transparency
     * applied down the whole tree.
     */
    private JPanel createDropDownContent() {
        return new OneColumnPanel()
                .withInsets(3, 5, 10, 10)
                .of(httpsSwitch, portPanel.getDisplayer())
                .deeplyNonOpaque()
                .invisible();
    }


    private void decorateTitle(DropDownPanel panel) {
        panel.setTitleFont(TextStyles.AdminHint.getFont());
        panel.setTitleColor(TextStyles.AdminHint.getColor());
    }


    public JComponent getUi() {
        return dropDown.getDisplayer();
    }


    private class DropDownExpander implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent ev) {
            expandDropDownIfNeeded();
        }


        private void expandDropDownIfNeeded() {
            // The check runs 125 ms after the change. It is skipped when any button holds keyboard
            // focus, and otherwise it expands only if the model now reports non-default settings.
            int scanPeroid = 125; // 125 ms.
            DelayedJob.createAndSchedule(scanPeroid, new Runnable() {
                @Override
                public void run() {
                    if (isButtonFocused()) {
                        return;
                    }
                    if (shouldDropDownBeExpanded(model)) {
                        dropDown.expand();
                    }
                }
            });
        }


        /**
         * Any AbstractButton counts, the HTTPS checkbox included. A null focus owner gives false.
         */
        private boolean isButtonFocused() {
            Component focused = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
            return focused instanceof AbstractButton;
        }
    }
}
