/*
 * Wraps a "Use Automapper" checkbox with a caption, an icon and an optional message, so a wizard
 * page can show the choice and read it back with isSelected. The with-methods and setBorder only
 * store fields that getUi reads, so they must be called before getUi. A single checkbox instance
 * serves both getUi and asChangeSourceIn, so the panel and the input panel share its state.
 */
package com.alrania.integration.client.ui.sfdc.wizard;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.ui.Empty;
import org.alrania.ui.input.CheckBoxInputField;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.layout.Vertical;
import org.alrania.ui.style.TextStyle;
import org.alrania.ui.widget.button.KongaCheckBox;

public final class AutoMapperChoice {

	/**
	 * Starts selected; every constructor then sets the state explicitly.
	 */
	private final KongaCheckBox autoMapChoice =
			new KongaCheckBox("Use &Automapper", true)
					.withBorder(Empty.border(10, 20, 0, 0));

	/**
	 * Null unless set; placed in the column above the checkbox.
	 */
	private String mappingsMessage;
	private Border border;
	private TextStyle captionStyle = WizardStyleSheet.CAPTION_STYLE;
	private Icon icon = ClientIcons.AUTO_MAPPER_32;

	public AutoMapperChoice() {
		this(true);
	}

	public AutoMapperChoice(boolean initialState) {
		autoMapChoice.setSelected(initialState);
	}

	/**
	 * With NO_AUTO_MAPPING this leaves the box unselected and the message null.
	 */
	public AutoMapperChoice(AutoMapperConfig autoMapperConfig) {
		this(autoMapperConfig.getDefaultValue());
		withMappingsMessage(autoMapperConfig.getMessage());
	}

	public boolean isSelected() {
		return autoMapChoice.isSelected();
	}

	/**
	 * Adds the same checkbox to the input panel as a field named "Automapper"; returns this for
	 * chaining.
	 */
	public AutoMapperChoice asChangeSourceIn(InputPanel inputPanel) {
		inputPanel.addInputField(new CheckBoxInputField("Automapper", autoMapChoice));
		return this;
	}

	public void setBorder(Border border) {
		this.border = border;
	}

	public AutoMapperChoice withSmallIcon() {
		this.icon = ClientIcons.AUTO_MAPPER_16;
		return this;
	}

	public AutoMapperChoice withCaptionStyle(TextStyle captionStyle) {
		this.captionStyle = captionStyle;
		return this;
	}

	public AutoMapperChoice withMappingsMessage(String message) {
		this.mappingsMessage = message;
		return this;
	}

	public JPanel getUi() {
		JLabel captionLabel = getCaption();
		OneColumnPanel contentPanel =
				Vertical.column()
						.setWeightX(1.0d)
						.withInsets(0, 0, 3, 0)
						.withBorder(border)
						.of(mappingsMessage, autoMapChoice);
		// The caption and the content column are stacked with a gap of 10.
		return Vertical.borderLayout(10)
				.of(captionLabel, contentPanel)
				.container();
	}

	private JLabel getCaption() {
		JLabel label = captionStyle.makeLabel("Automapper");
		label.setIcon(icon);
		return label;
	}

}
