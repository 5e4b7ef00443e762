/*
 * Lets the user choose primary key columns for one database object by checking columns in a table
 * that starts with the current keys checked. Callers open it with display and read the outcome
 * from getSelectedKeys, which reports the checked columns only when OK was pressed.
 */
package org.alrania.integration.client.database.ui.primarykeys;

import com.google.common.collect.Sets;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

import org.alrania.application.ui.widget.WizardStyleDialog;
import org.alrania.integration.client.database.ui.DatabaseColumnsTable;
import org.alrania.integration.database.info.DatabaseColumn;
import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.ui.dialog.DialogTrigger;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.panel.InvisiblePanel;

final class ColumnEntryDialog extends WizardStyleDialog {

	private final DatabaseColumnsTable columnTable;

	private ColumnEntryDialog(Window parent, DatabaseObject input, Set<DatabaseColumn> initiallyChecked) {
		super(parent, "Select the primary keys");
		
		this.columnTable = new DatabaseColumnsTable(input, true);
		columnTable.setCheckedColumns(initiallyChecked);
		columnTable.installToggleCheckAction();
		
		JComponent inputArea = createInputArea(input);
		getDefaultLayout().center(inputArea);
		
		pack();
		// Runs after pack, because pack computes the preferred size that this step then caps.
		adjustInitialSize();
		manageLocation();
	}

	private JComponent createInputArea(DatabaseObject input) {
		BorderLayoutBuilder layout = new BorderLayoutBuilder(0, 5);
		JLabel caption = new JLabel("Select the primary keys for " + input.getName());
		
		// The label above the table names the object, so the table shows no caption of its own.
		columnTable.setCaption(null);
		layout.northToSouth(caption, columnTable, createUnselectAllButton());
		return wrapUi(layout);
	}

	private JComponent createUnselectAllButton() {
		JButton button = new KongaButton("&Unselect all");
		button.addActionListener(new ActionListener() {
			
			@Override 
			public void actionPerformed(ActionEvent e) {
				// Unchecks every column; the caller sees this only if OK is pressed afterwards.
				columnTable.setCheckedColumns(new HashSet<DatabaseColumn>());
			}
			
		});
		return InvisiblePanel.of(button);
	}

	/**
	 * Keeps the width but caps the packed height at 500 pixels: 400x620 becomes 400x500, while
	 * 400x300 stays as it is.
	 */
	private void adjustInitialSize() {
		Dimension size = getSize();
		if (size.height > 500) {
			size.height = 500;
			setSize(size);
		}
	}

	public static ColumnEntryDialog display(DatabaseObject table, Set<DatabaseColumn> initiallyChecked, DialogTrigger trigger) {
		ColumnEntryDialog dialog = new ColumnEntryDialog(trigger.getDialogOwner(), table, initiallyChecked);
		dialog.setVisible(true);
		return dialog;
	}

	/**
	 * A new insertion-ordered copy of the checked columns after OK, otherwise null.
	 */
	public Set<DatabaseColumn> getSelectedKeys() {
		return wasOkPressed()
			? Sets.newLinkedHashSet(columnTable.getCheckedColumns())
			: null;
	}
	
}
