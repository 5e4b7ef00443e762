/*
 * Builds the wizard page for general XML structure options and writes the user's choices into an
 * XmlStructure. The constructor decides which extra control exists. A Source structure gets an
 * XmlParserSelector inside an advanced-options drop-down; any other value gets a schema location
 * text field. The unused reference stays null, so every method checks it before use. The
 * validation check box exists in both cases. When an existing structure is passed, its validation
 * flag, schema location and parser state are copied into the controls, and applyTo later writes
 * the current control values back into a structure.
 */
package org.alrania.integration.client.ui.structure.editor.xml.wizard;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.application.ui.wizard.AbstractWizardPage;
import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardPageLayout;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.structure.XmlStructure;
import org.alrania.ui.Empty;
import org.alrania.ui.input.TextInputField;
import org.alrania.ui.layout.Flow;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.widget.DropDownPanel;
import org.alrania.ui.widget.button.KongaCheckBox;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.ui.widget.panel.InvisiblePanel;
import org.alrania.ui.widget.text.KongaTextField;

public final class XmlStructureOptionsPage extends AbstractWizardPage implements XmlStructureWizardPage {

	/**
	 * Starts selected, so a new structure has validation enabled unless the user unchecks it.
	 */
	private final JCheckBox validationChoice =
			new KongaCheckBox("&Validate XML instances against the selected XSD or DTD", true);

	/**
	 * Exactly one of schemaLocation and parserSelector is non-null, fixed by the constructor's
	 * source/target argument.
	 */
	private final SchemaLocationOption schemaLocation;
	private final XmlParserSelector parserSelector;

	public XmlStructureOptionsPage(Wizard wizard, SourceTarget sourceOrTarget, String subTitle) {
		super(wizard, subTitle);
		// Only SourceTarget.Source gets the parser choice; Target, or any other value, takes the
		// else branch and gets the schema location option.
		if (sourceOrTarget == SourceTarget.Source) {
			parserSelector = new XmlParserSelector();
			schemaLocation = null;
		}
		else {
			parserSelector = null;
			schemaLocation = new SchemaLocationOption();
		}

		// Nothing on this page is mandatory, so continuing is allowed from the start.
		setCanContinue(true);
	}

	public XmlStructureOptionsPage(Wizard wizard, XmlStructure currentStructureOrNull,
			SourceTarget sourceOrTarget) {

		this(wizard, sourceOrTarget, PackageResources.OptionsPage.DEFAULT_SUB_TITLE);

		// With no existing structure the controls keep their defaults: validation on, an empty
		// schema location field and the parser selector in its own initial state.
		if (currentStructureOrNull != null) {
			validationChoice.setSelected(currentStructureOrNull.isValidationEnabled());
			updateSchemaLocationField(currentStructureOrNull);
			updateParserSelector(currentStructureOrNull);
		}
	}

	/**
	 * Does work only when this page owns the schema location option: it first re-evaluates the
	 * field's enabled state for the structure's file, then shows the stored location.
	 */
	private void updateSchemaLocationField(XmlStructure structure) {
		if (schemaLocation != null) {
			setStructureFile(structure.getFilePath());
			schemaLocation.setLocation(structure.getSchemaLocation());
		}
	}

	private void updateParserSelector(XmlStructure currentStructure) {
		if (parserSelector != null) {
			parserSelector.setInitialState(currentStructure);
		}
	}

	/**
	 * Validation is always written; the schema location or the parser choice is written depending
	 * on which option this page owns, and the other is not touched on the structure.
	 */
	public void applyTo(XmlStructure structure) {
		structure.setValidationEnabled(validationChoice.isSelected());
		if (schemaLocation != null) {
			schemaLocation.applyTo(structure);
		}
		if (parserSelector != null) {
			parserSelector.applyTo(structure);
		}
	}

	@Override
	public void requestFocus() {
		validationChoice.requestFocusInWindow();
	}

	/**
	 * Refreshes the schema location enabled state for the given structure file; does nothing when
	 * this page has no schema location option.
	 */
	public void setStructureFile(String selectedStructureFileOrNull) {
		if (schemaLocation != null) {
			updateSchemaLocationField(selectedStructureFileOrNull);
		}
	}

	private void updateSchemaLocationField(String filePathOrNull) {
		// the schema location option is currently always enabled, whatever the file
		boolean isXsdFile = true;
		schemaLocation.setEnabled(isXsdFile);
	}

	/**
	 * Stacks the validation check box, then the schema location block or the advanced options (at
	 * most one of them adds anything), and finally vertical glue below them.
	 */
	protected JPanel layoutPage() {
		WizardPageLayout layout = WizardStyleSheet.emptyPageLayout(PackageResources.OptionsPage.MAIN_CAPTION, "");
		layout.add(validationChoice, true, false);
		layoutSchemaLocationField(layout);
		layoutAdvancedOptions(layout);
		layout.add(Box.createVerticalGlue(), false, true);
		return layout.asCenterBorderLayout();
	}

	private void layoutSchemaLocationField(WizardPageLayout layout) {
		if (schemaLocation != null) {
			schemaLocation.layoutIn(layout);
		}
	}

	/**
	 * Source pages only: the parser selector is wrapped in an indented panel inside an "Advanced
	 * Options" drop-down that moves focus to the selector when it is expanded.
	 */
	private void layoutAdvancedOptions(WizardPageLayout layout) {
		if (parserSelector == null) {
			return;
		}

		JPanel content = InvisiblePanel.of(parserSelector);
		content.setBorder(Empty.border(4, 16, 0 ,0));

		DropDownPanel advancedOptionsPanel = new DropDownPanel(content, "Advanced &Options", false);
		advancedOptionsPanel.setFocusWhenExpanded(parserSelector);

		layout.add(advancedOptionsPanel.getDisplayer(), true, false);
	}

	/**
	 * Target-side control: a caption plus a labelled text field whose trimmed text becomes the
	 * schema location stored on the structure.
	 */
	private static class SchemaLocationOption {

		private final JLabel caption =
				new JLabel("(Optional) Generate an xsi:schemaLocation attribute in the target XML");

		private final TextInputField field = createField();

		/**
		 * Disabling also puts an explanatory tooltip on the caption, label and input; enabling
		 * clears it by passing null.
		 */
		public void setEnabled(boolean enabled) {
			caption.setEnabled(enabled);
			field.setEnabled(enabled);
			setToolTipText(enabled ? null : "This option is only available for XSD based XML files.");
		}

		public void setLocation(String schemaLocation) {
			field.setValue(schemaLocation);
		}

		public void applyTo(XmlStructure structure) {
			structure.setSchemaLocation(getLocation());
		}

		/**
		 * Yields null rather than an empty string when the field is disabled or holds only
		 * whitespace, so applyTo stores null then; for example "  a.xsd " gives "a.xsd" and "   "
		 * gives null.
		 */
		private String getLocation() {
			if (field.isEnabled()) {
				String value = field.getValue().trim();
				if (!value.isEmpty()) {
					return value;
				}
			}
			return null;
		}

		/**
		 * The caption sits above a row holding the field's label and input, inside a one-column
		 * block that takes the full horizontal weight.
		 */
		public void layoutIn(WizardPageLayout layout) {
			Flow inputRow = Flow.invisible();
			inputRow.add(field.getLabel(), field.getInputComponent());

			OneColumnPanel block = new OneColumnPanel();
			block.withInsets(0, 0, 5, 0);
			block.setWeightX(1.0);

			block.add(caption).add(inputRow);
			layout.add(block, false, false);
		}

		private void setToolTipText(String toolTipOrNull) {
			field.getInputComponent().setToolTipText(toolTipOrNull);
			field.getLabel().setToolTipText(toolTipOrNull);
			caption.setToolTipText(toolTipOrNull);
		}

		private TextInputField createField() {
			KongaLabel label = new KongaLabel(ApplicationResources.MNEMONIC_FACTORY.fromString("&Schema Location: "));
			return new TextInputField("schemaLocation", new KongaTextField(40), label);
		}
	}
}
