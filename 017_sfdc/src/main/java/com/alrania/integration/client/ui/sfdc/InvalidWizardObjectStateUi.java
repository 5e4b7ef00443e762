/*
 * Renders a fixed error notice telling the user that modified project items have left this wizard
 * invalid. An error-icon caption sits above two lines of explanatory text. It holds no state and
 * has nothing to focus.
 */
package com.alrania.integration.client.ui.sfdc;

import javax.swing.JLabel;

import org.alrania.application.ui.look.AlertIcons;
import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.Grid;
import org.alrania.ui.layout.Vertical;

public final class InvalidWizardObjectStateUi implements UiProvider {

    @Override
    public void decorate(UiCanvas canvas) {
        JLabel caption = WizardStyleSheet.caption("Invalid Modification");
        caption.setIcon(AlertIcons.ERROR);

        Grid textPanel = Grid.oneRow(3).nonOpaque();
        textPanel.add("One or more of the project items that implement this wizard has been modified in");
        textPanel.add("such a way that this wizard is no longer valid.");

        // The caption sits above the text with a 20-unit gap between them.
        Vertical.borderLayout()
            .of(caption, textPanel)
            .withGap(20)
            .decorate(canvas);
    }

    @Override
    public void requestFocus() {
        // Nothing to do
    }
}
