/*
 * Builds a toolbar status area with the caption "Status:" followed by a button trigger for one
 * entity type, and passes validation results and enable changes on to that trigger. Results given
 * to update reach the trigger through the Swing event thread. setEnabled goes to the trigger
 * directly.
 */
package org.alrania.integration.client.ui.validation.indicator;

import javax.swing.Box;
import javax.swing.JComponent;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.integration.client.ui.validation.ValidationResultAcceptor;
import org.alrania.integration.client.ui.validation.resources.ValidationUiResources;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.validation.EntityCollectionValidationResult;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.label.KongaLabel;

public final class ToolbarValidationIndicator {

    private final Ui ui;


    public ToolbarValidationIndicator(EntityType type) {
        ui = new Ui(type);
    }


    public UiProvider getUi() {
        return ui;
    }


    public void update(EntityCollectionValidationResult result) {
        ui.accept(result);
    }


    public void setEnabled(boolean enabled) {
        ui.setEnabled(enabled);
    }


    public void dispose() {
        // no need to do anything at the moment
    }


    /**
     * Acts both as the provider of the displayed component and as the acceptor of results, so one
     * object owns the box and the trigger.
     */
    private static class Ui implements ValidationResultAcceptor, UiProvider {

        private final JComponent capsule;
        private final ValidationResultTrigger trigger;


        public Ui(EntityType type) {
            trigger = new ValidationResultButtonTrigger(type);
            capsule = Box.createHorizontalBox();
            // The leading glue takes up any extra width, which pushes the caption and the trigger
            // to the right end. A 5 pixel gap is kept after the trigger.
            capsule.add(Box.createHorizontalGlue());
            addCaption();
            addTrigger(type);
            capsule.add(Box.createHorizontalStrut(5));
        }


        @Override
        public void decorate(UiCanvas canvas) {
            canvas.display(capsule);
        }


        @Override
        public void requestFocus() {
            // no focus target here
        }


        @Override
        public void accept(final EntityCollectionValidationResult result) {
            // Trigger updates change the button's text, icon and listeners, so they are handed to
            // the event thread instead of running on the caller's thread.
            UiUtils.runOnEventThread(new Runnable() {
                @Override
                public void run() {
                    trigger.update(result);
                }
            });
        }


        public void setEnabled(boolean enabled) {
            trigger.setEnabled(enabled);
        }


        private void addCaption() {
            KongaLabel label = TextStyles.DefaultBold.makeLabel(ValidationUiResources.getString("Status") + ":");
            capsule.add(label);
        }


        private void addTrigger(EntityType type) {
            capsule.add(trigger.getComponent());
            // Runs after the trigger has been added, so the button is made non-opaque together
            // with the label and the box, and the toolbar background shows through.
            UiUtils.setOpaqueRecursively(capsule, false);
        }

    }

}
