/*
 * Manual connection string option for a database location: a check box turns manual mode on and a
 * text field holds the string. The constructor binds the field's activation to the check box
 * through a constraint. applyTo writes the trimmed string and the mode flag, and reset reads them
 * back. The password helpers parse the current string to test for a password or to strip one out.
 */
package org.alrania.integration.client.ui.interchange.location.db;

import java.awt.event.ItemListener;

import org.alrania.application.ui.widget.InputFieldFactory;
import org.alrania.db.ConnectionStringPasswordExtractor;
import org.alrania.integration.client.ui.interchange.location.DataLocationPanelLayout;
import org.alrania.integration.client.ui.interchange.location.resources.LocationResources;
import org.alrania.integration.data.location.DatabaseLocation;
import org.alrania.ui.input.CheckBoxInputField;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.TextInputField2;
import org.alrania.ui.input.ToggleButtonActivationConstraint;
import org.alrania.ui.layout.BorderLayoutBuilder;

final class ManualConnectionStringDefiner implements DatabaseLocationPanelPart {
	
	private final CheckBoxInputField enabler;
	private final TextInputField2 field;
	
	public ManualConnectionStringDefiner(final InputPanel panel) {
		// The same id is given to both the check box and the text field.
		String id = LocationResources.getString("Database.ManualConnectString.Name");
		enabler = InputFieldFactory.getCheckBoxInputField(id,
				LocationResources.getString("Database.ManualConnectString.Label"));
		field = InputFieldFactory.getNonEmptyTextInputField(id, "", 30, true);
		panel.addInputField(enabler);
		panel.addInputField(field, field, field);
		// Bound only after both fields are registered with the panel.
		addConstraint();
	}
	
	@Override
	public void addToLayout(final DatabaseLocationPanelLayout layout) {
		// Check box and field each take a full row of their own.
		layout.addRow(InputFieldFactory.getCapsule(enabler));
		layout.addRow(InputFieldFactory.getCapsule(field));
	}
	
	@Override
	public void addToLayout(DataLocationPanelLayout layout) {
		layout.add(InputFieldFactory.getCapsule(enabler, 0), false);
		// The text field is indented 25 px on the left under the check box.
		BorderLayoutBuilder b = new BorderLayoutBuilder().withEmptyBorder(0, 25, 0, 0);
		b.north(field.getInputComponent());
		layout.add(b.container(), true);
	}
	
	
	@Override
	public void applyTo(final DatabaseLocation location) {
		// The string is written even when manual mode is off, so switching the mode does not lose
		// it.
		location.setManualConnectionString(getConnectionString());
		location.setManualMode(enabler.isSelected());
	}
	
	@Override
	public void reset(final DatabaseLocation location) {
		boolean manualMode = location.isManualMode();
		enabler.setSelected(manualMode);
		// The string is read from the "connectstring" property rather than from a dedicated
		// getter.
		String connectstring = location.getProperty("connectstring");
		field.setValue(connectstring);
	}
	
	@Override
	public void dispose() {
		enabler.dispose();
		field.dispose();
	}
	
	/**
	 * Adds an item listener to the manual mode check box.
	 */
	public void addItemListener(final ItemListener l) {
		enabler.getInputComponent().addItemListener(l);
	}
	
	public boolean isSelected() {
		return enabler.isSelected();
	}

	/**
	 * Verifies if the current connection string
	 * defines a password.
	 */
	public boolean isPasswordDefined() {
		// Parses the trimmed text on each call, so the answer always follows the current field
		// value.
		return new ConnectionStringPasswordExtractor(getConnectionString())
			.isDefiningPassword();
	}

	/**
	 * Removes the password from the connection string.
	 */
	public String removePassword() {
		// Returns the extracted password, or null when there is none.
		final ConnectionStringPasswordExtractor extractor =
			new ConnectionStringPasswordExtractor(getConnectionString());
		final String removedPassword = extractor.getPassword();
		// The field is rewritten only when a password was found; otherwise its text is left
		// untouched.
		if (removedPassword != null) {
			setNewConnectionString(extractor.removePassword());
		}
		return removedPassword;
	}
	
	
	// ##############################################################
	// Private methods
	// ##############################################################

	/**
	 * Binds the activation of the connection string field to the manual
	 * mode check box.
	 */
	private void addConstraint() {
		final ToggleButtonActivationConstraint constraint =
			new ToggleButtonActivationConstraint(enabler);
		// Ties the field's activation to the check box's selection.
		constraint.bind(field, true);
		field.addActivationConstraint(constraint);
	}
	
	private String getConnectionString() {
		// Trimmed, so leading and trailing spaces never reach the location or the password parser.
		return field.getValue().trim();
	}
	
	/**
	 * Sets the connection string.
	 * 
	 * <p>
	 * An undoable edit will not be sent.
	 * </p>
	 */
	private void setNewConnectionString(final String newValue) {
		// Runs the setValue inside updateSilently.
		field.updateSilently(new Runnable() {
			@Override
			public void run() {
				field.setValue(newValue);
			}
		});
	}

}
