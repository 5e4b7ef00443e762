/*
 * Wizard page that offers one radio button per Template constant in a single column, and reports
 * the chosen one to the page chain through getSelectedTemplate.
 */
package com.alrania.integration.client.ui.script.fcn.db;

import com.alrania.integration.client.ui.script.fcn.db.sql.Template;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.application.ui.wizard.AbstractWizardPage;
import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardPageLayout;
import org.alrania.ui.Empty;
import org.alrania.ui.input.RadioButtonGroupPanel;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.panel.InvisiblePanel;

final class StatementTypeSelectionPage extends AbstractWizardPage {

	private final RadioButtonGroupPanel<Template> buttons;

	public StatementTypeSelectionPage(Wizard wizard) {
		super(wizard, "Type of SQL Statement");
		buttons = RadioButtonGroupPanel.forEnum(Template.class);
		// Continue is enabled from construction onward, so this page does not hold back forward
		// navigation.
		setCanContinue(true);
	}

	public Template getSelectedTemplate() {
		return buttons.getSelection();
	}

	@Override
	protected JPanel layoutPage() {
		WizardPageLayout layout = WizardStyleSheet.emptyPageLayout(
				"SQL Statement Type",
				"Select the type of SQL statement you want to run");
		JComponent pane = InvisiblePanel.of(buttons.getUi(null, RadioButtonGroupPanel.Layout.ONE_COLUMN));
		pane.setBorder(Empty.border(10, 20, 0, 0));
		layout.add(pane, false, false);
		JPanel page = layout.asFlowLayout();
		// Turning off opacity throughout the tree lets the page background show through the nested
		// panels.
		UiUtils.setOpaqueRecursively(page, false);
		// Installed after layout so that undo and redo reach every component in the finished tree.
		getUndoRedoInstaller().installIntoComponentTree(page);
		return page;
	}

	@Override
	public void requestFocus() {
		buttons.requestFocus();
	}
}
