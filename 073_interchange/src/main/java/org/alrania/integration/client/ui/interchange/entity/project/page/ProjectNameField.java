/*
 * Pairs a read-only project name input with a "Rename..." button in one layout row, so the name
 * can only be changed through the button, which hands the project to a ProjectRenamer. The button
 * stays disabled until setRenamer supplies a non-null renamer for a project that reports itself
 * renameable. The same name input also backs the bound name property that the page model uses.
 */
package org.alrania.integration.client.ui.interchange.entity.project.page;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JLabel;

import org.alrania.integration.client.ui.interchange.util.InterchangeViewUtils;
import org.alrania.integration.client.ui.project.ProjectRenamer;
import org.alrania.integration.data.binding.BoundProperty;
import org.alrania.integration.data.binding.ui.BoundPropertyFactory;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.ui.input.TextInputField2;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.TwoColumnLayout;

/**
 * In addition to a name input field, this field also includes a "Rename..." button.
 */
final class ProjectNameField {

	private final IntegrationProject project;
	private final TextInputField2 nameField;
	private final RenameAction renameAction;

	public ProjectNameField(IntegrationProject project) {
		this.project = project;
		// Created before the name field and starts disabled, so setRenamer can reach it at any
		// time after construction.
		this.renameAction = new RenameAction();
		this.nameField = createNameField(project);
	}

	public void setRenamer(ProjectRenamer renamer) {
		renameAction.setRenamer(renamer);
	}

	public void layoutIn(TwoColumnLayout layout) {
		// The label goes in the left column; the right column holds the input and the button with
		// a gap of 10 between them.
		layout.addRow(
			nameField.getLabel(),
			BoxBuilder.horizontal().addAllWithSpace(10, nameField.getInputComponent(), renameAction).container()
		);
	}

	public void requestFocus() {
		nameField.requestFocus();
	}

	public BoundProperty asBoundProperty() {
		return BoundPropertyFactory.nameProperty(nameField);
	}

	private TextInputField2 createNameField(IntegrationProject project) {
		String label = Strings.get("ProjectPage.Label.Name");
		TextInputField2 field = InterchangeViewUtils.getIntegrationEntityNameInputField(project, label, new JLabel(label), 40);
		// Editing is off because a name change must go through the rename action, not through
		// typing.
		field.setEditable(false);
		return field;
	}

	private class RenameAction extends AbstractAction {

		private ProjectRenamer renamer;

		public RenameAction() {
			super("Rename...");
			// Disabled until a usable renamer arrives, so the button cannot fire actionPerformed
			// while renamer is still null.
			setEnabled(false);
		}

		public void setRenamer(ProjectRenamer renamer) {
			this.renamer = renamer;
			// Recomputed on each call: passing null disables the button again, and renameability
			// is checked only at this moment.
			setEnabled(renamer != null && project.isRenameable());
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			renamer.renameProject(project);
		}
	}
}
