package org.alrania.application.ui.widget;

import javax.swing.JButton;

import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.ui.widget.Label;
import org.alrania.ui.widget.LabelDecorator;
import org.alrania.ui.widget.button.ButtonUtils;

/**
 * Label decorator (and other misc) helpers.
 */
public final class LabelDecorators {

    /**
     * Label decorator to use for browse buttons.
     */
    public static final LabelDecorator BROWSE_BUTTON = new LabelDecorator() {
        @Override
        public void decorate(Label label) {
            // Browse buttons show text only; any existing icon is removed.
            label.setIcon(null);

            String text = ApplicationResources.STRINGS.getString("Browse");
            // The ellipsis is added before MNEMONIC_FACTORY handles the text, so that step sees
            // the final label.
            text += "...";
            label.setText(ApplicationResources.MNEMONIC_FACTORY.fromString(text));
        }
    };

    /**
     * Label decorator to use for refresh buttons.
     */
    public static final LabelDecorator REFRESH_BUTTON = new LabelDecorator() {
        @Override
        public void decorate(Label label) {
            String text = ApplicationResources.STRINGS.getString("Refresh");
            label.setText(ApplicationResources.MNEMONIC_FACTORY.fromString(text));

            label.setIcon(CommonIcons.REFRESH_16);
        }
    };

    /**
     * Helper to decorate a button.
     * 
     * @param button the target button.
     * @param decorator the decorator to apply to it.
     */
    public static void decorate(JButton button, LabelDecorator decorator) {
        // Decorators work on Label, so the button is first adapted through ButtonUtils.asLabel.
        Label label = ButtonUtils.asLabel(button);
        decorator.decorate(label);
    }

    /**
     * Label decorators helpers.
     */
    private LabelDecorators() {
    }
}
