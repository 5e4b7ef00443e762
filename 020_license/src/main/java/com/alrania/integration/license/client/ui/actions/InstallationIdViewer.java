/*
 * Builds the panel that shows the installation ID with request instructions. A caption grid at the
 * top holds a heading, a line of text and the request email address in blue. The ID sits in a text
 * area in the middle, and a copy-to-clipboard button holding the same ID is at the bottom.
 */
package com.alrania.integration.license.client.ui.actions;

import com.alrania.integration.license.client.ui.LicenseRequestEmail;

import java.awt.Color;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.ui.Size;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.Grid;
import org.alrania.ui.style.TextStyle;
import org.alrania.ui.util.CopyToClipboardButton;
import org.alrania.ui.widget.panel.InvisiblePanel;
import org.alrania.ui.widget.text.KongaTextArea;

final class InstallationIdViewer implements UiProvider {

	private final KongaTextArea textArea;
    private final UiProvider copyToClipboardButton;

    public InstallationIdViewer(final String installationId) {
		textArea = KongaTextArea.viewer(installationId, Size.rows(3), Size.columns(50));
		// All of the text is selected on focus, so the user can copy the whole ID in one step.
		textArea.setSelectAllWhenFocused(true);
        // The button is built from the same installationId string, so it copies the exact value
        // shown even if the text area selection changes.
        copyToClipboardButton = new CopyToClipboardButton(installationId);
	}

	@Override
	public void decorate(final UiCanvas canvas) {
	    BorderLayoutBuilder panelBuilder = new BorderLayoutBuilder(0, 10);
	    panelBuilder.north(layoutCaption());
	    panelBuilder.center(textArea);
	    panelBuilder.south(InvisiblePanel.of(copyToClipboardButton));
	    panelBuilder.decorate(canvas);
	}

    @Override
    public void requestFocus() {
        // Initial focus goes to the copy button, not to the text area.
        copyToClipboardButton.requestFocus();
    }

    private Object layoutCaption() {
        Grid grid = Grid.oneColumn(10);
        grid.add(TextStyles.BigAdminHintBold.makeLabel("License Request Instructions"));
        grid.add("To request a commercial license, copy the text below and send it to:");
        // The address comes from LicenseRequestEmail.EMAIL and is drawn in the default text style
        // recoloured blue.
        grid.add(TextStyle.newColor(TextStyles.DefaultText, Color.BLUE).makeLabel(
            LicenseRequestEmail.EMAIL));
        return grid;
    }
}
