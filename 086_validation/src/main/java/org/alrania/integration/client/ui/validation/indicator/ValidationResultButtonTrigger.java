/*
 * Implements the trigger as a single toolbar button whose text, colour, icon and click behaviour
 * follow the status of the latest result. update maps each result to a mode and decorates the same
 * button again only when the mode changes. The invalid and warning states share one listener that
 * opens the problem popup at the button. The valid state removes that listener, so a click does
 * nothing then.
 */
package org.alrania.integration.client.ui.validation.indicator;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.integration.client.ui.validation.ValidationIcons;
import org.alrania.integration.client.ui.validation.resources.ValidationUiResources;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.validation.EntityCollectionValidationResult;
import org.alrania.ui.widget.button.ButtonUtils;
import org.alrania.ui.widget.button.KongaButton;

final class ValidationResultButtonTrigger extends AbstractValidationResultTrigger {

    private final EntityType entityType;
    private JButton         button;
    private ActionListener  invalidActionListener;
    /**
     * Set to UNKNOWN by createTransientTrigger during superclass construction. Each new mode is
     * compared with it so that a repeated mode skips decoration.
     */
    private ButtonMode      buttonMode;


    public ValidationResultButtonTrigger(EntityType entityType) {
        // Assigned only after the superclass constructor has already built the button, so
        // createTransientTrigger cannot use it.
        this.entityType = entityType;
    }


    @Override
    public void update(EntityCollectionValidationResult result) {
        // The result is stored first, so a popup opened after this call shows this result.
        super.update(result);

        ButtonMode mode = ButtonMode.from(result);
        // An equal mode means the button already looks right. For example, two INVALID results in
        // a row leave both the button and its listener untouched.
        if (mode != buttonMode) {
            buttonMode = mode;
            updateButtons(mode);
        }
    }

    private void updateButtons(ButtonMode mode) {
        assert(mode != null);

        // Only VALID, INVALID and WARNING have decorations.
        switch (mode) {
        case VALID:     decorateValidButton   (button); break;
        case INVALID:   decorateInvalidButton (button); break;
        case WARNING:   decorateWarningButton (button); break;
        default:
            assert false : mode;
        }
    }


    @Override
    protected JComponent createTransientTrigger() {
        buttonMode = ButtonMode.UNKNOWN;
        button = createButton();
        return button;
    }


    @Override
    protected JComponent createValidTrigger() {
        buttonMode = ButtonMode.VALID;
        button = createButton();
        decorateValidButton(button);
        return button;
    }


    @Override
    protected JComponent createInvalidTrigger() {
        buttonMode = ButtonMode.INVALID;
        button = createButton();
        decorateInvalidButton(button);
        return button;
    }


    private void decorateValidButton(JButton button) {
        TextStyles.DefaultValidText.makeOver(new AbstractButton[] { button });
        button.setText(ValidationUiResources.getString("Valid"));
        button.setIcon(ValidationIcons.Indicators.VALID);
        configureButtonListenerWhenValid(button);
    }


    private void decorateInvalidButton(JButton button) {
        TextStyles.DefaultErrorText.makeOver(new AbstractButton[] { button });
        button.setText(ValidationUiResources.getString("Invalid"));
        button.setIcon(ValidationIcons.Indicators.INVALID);
        configureButtonListenerWhenInvalid(button);
    }


    private void decorateWarningButton(JButton button) {
        TextStyles.BlueWarningText.makeOver(new AbstractButton[] { button });
        // One entity type shows "Unverified" instead of "Warning". The colour, icon and listener
        // are the same in both cases.
        if (entityType == EntityType.SalesforceConnector) {
            button.setText(ValidationUiResources.getString("Unverified"));
        } else {
            button.setText(ValidationUiResources.getString("Warning"));
        }
        button.setIcon(ValidationIcons.Indicators.WARNING);
        configureButtonListenerWhenWarning(button);
    }


    private void configureButtonListenerWhenInvalid(JButton button) {
        // Created once and then reused, so the same instance is both registered and later removed
        // by reference.
        if (invalidActionListener == null) {
            invalidActionListener = new InvalidActionListener();
        }
        // avoid registering the listener twice when switching between invalid and warning
        button.removeActionListener(invalidActionListener);
        button.addActionListener(invalidActionListener);
    }


    private void configureButtonListenerWhenWarning(JButton button) {
        configureButtonListenerWhenInvalid(button);
    }


    private void configureButtonListenerWhenValid(JButton button) {
        // Removing the shared instance undoes the registration made for the invalid or warning
        // state, so a valid button opens no popup.
        button.removeActionListener(invalidActionListener);
    }


    private static JButton createButton() {
        return (JButton) ButtonUtils.configureButtonForToolBar(new KongaButton());
    }


    private enum ButtonMode {

        VALID, INVALID, WARNING, UNKNOWN;


        /**
         * A null result maps to UNKNOWN, and each known status maps to the mode with the same
         * name.
         */
        public static ButtonMode from(EntityCollectionValidationResult result) {
            if (result == null) {
                return UNKNOWN;
            }

            switch (result.status()) {
            case VALID:     return VALID;
            case INVALID:   return INVALID;
            case WARNING:   return WARNING;
            default:
                assert false : result.status();
                return null;
            }
        }

    }


    private class InvalidActionListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent event) {
            // The popup is anchored at (10, 10) inside the button; the superclass converts that
            // point to screen coordinates, so the popup opens near the button's top-left corner.
            showValidationProblems(button, new Point(10, 10));
        }

    }

}
