/*
 * Builds the edit form for a web service call. It contains the name field and three collapsible
 * sections for details, security and restrictions, plus a structures view that exists only when
 * the preference is on. All sections are placed in one GridBagLayout panel, using a single
 * constraints object that each layout step changes in turn. Applying the form writes the details
 * and security values into the displayed call and replaces its call restrictions.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.page;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collection;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.mapping.webservice.WebServiceCallStructures;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPanel;
import org.alrania.integration.client.ui.interchange.entity.webservice.WebServiceCallStructuresPanel;
import org.alrania.integration.client.ui.interchange.entity.webservice.prefs.ShowWebServiceStructuresPreference;
import org.alrania.integration.data.binding.BoundProperty;
import org.alrania.integration.data.entity.WebServiceCall;
import org.alrania.ui.canvas.ComponentCanvasFactory;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.DropDownPanel;

public class WebServiceCallPanel extends IntegrationEntityPanel {

	private final WebServiceCallDetailsPanel detailsPanel;
	private final WebServiceCallSecurityPanel securityPanel;
	private final WebServiceCallRestrictionsPanel restrictionsPanel;
	private final WebServiceCallStructuresPanel structuresPanel;

	public WebServiceCallPanel(ApplicationWindow window, WebServiceCall webServiceCall) {

		super(window, webServiceCall);

		detailsPanel = new WebServiceCallDetailsPanel(webServiceCall);
		securityPanel = new WebServiceCallSecurityPanel(webServiceCall);
		restrictionsPanel = new WebServiceCallRestrictionsPanel(webServiceCall);
		// Null when structures are hidden; displayStructures and layoutStructureTree both check
		// for this.
		structuresPanel = ShowWebServiceStructuresPreference.showStructures() ? new WebServiceCallStructuresPanel()
				: null;

		// The sections are laid out before they are registered as input panels; the opacity change
		// comes last so that it reaches every component already added.
		layoutComponents();
		addInputFields();
		UiUtils.setOpaqueRecursivelySkipDefaults(getUi(), false);
	}

	/**
	 * Does nothing when the structures view was never created, so the page can call it without
	 * checking the preference itself.
	 */
	public void displayStructures(final WebServiceCallStructures structures) {
		if (structuresPanel != null) {
			structuresPanel.displayStructures(structures);
		}
	}

	public void setEditWsdlAction(Action editAction) {
		detailsPanel.setEditWsdlAction(editAction);
	}

	Collection<BoundProperty> getBoundPropertyControls() {
		return detailsPanel.getBoundPropertyControls();
	}

	/**
	 * The constraints object is shared and changed step by step, so the order matters. Row 0 holds
	 * the name, row 1 the details across two columns, row 2 security in column 0 and restrictions
	 * in column 1, and row 3 the structures across two columns.
	 */
	private void layoutComponents() {

		JPanel mainPanel = new JPanel(new GridBagLayout());

		GridBagConstraints constraints = createInitialConstraints();

		layoutNameField(mainPanel, constraints);
		layoutDetailsPanel(mainPanel, constraints);
		layoutSecurityPanel(mainPanel, constraints);
		layoutRestrictionsPanel(mainPanel, constraints);
		layoutStructureTree(mainPanel, constraints);

		setLayout(new FlowLayout(FlowLayout.LEFT));
		add(mainPanel);
	}

	private void layoutStructureTree(JPanel mainPanel, GridBagConstraints constraints) {
		if (structuresPanel == null) {
			return;
		}
		constraints.gridx = 0;
		constraints.gridy = 3;
		constraints.gridwidth = 2;
		ComponentCanvasFactory.gridBag(mainPanel, constraints, structuresPanel);
	}

	/**
	 * Uses gridy 2 and gridwidth 1 as left by layoutSecurityPanel, and the insets set by
	 * layoutDetailsPanel.
	 */
	private void layoutRestrictionsPanel(JPanel mainPanel, GridBagConstraints constraints) {
		constraints.gridx = 1;
		JComponent dropDownPanel = getDropDownPanel(restrictionsPanel.getUi(), Strings.get("Page.Restrictions.Title"));
		mainPanel.add(dropDownPanel, constraints);
	}

	private void layoutSecurityPanel(JPanel mainPanel, GridBagConstraints constraints) {
		constraints.gridy = 2;
		constraints.gridwidth = 1;
		mainPanel.add(getDropDownPanel(securityPanel.getUi(), Strings.get("Page.Security.Title")), constraints);
	}

	private void layoutDetailsPanel(JPanel mainPanel, GridBagConstraints constraints) {
		// These insets replace the name field's larger bottom gap and stay in place for all later
		// sections.
		constraints.insets = new Insets(5, 5, 5, 15);
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.gridy = 1;
		constraints.gridwidth = 2;
		mainPanel.add(getDropDownPanel(detailsPanel.getUi(), Strings.get("Page.Details.Title")), constraints);
	}

	private void layoutNameField(JPanel mainPanel, GridBagConstraints constraints) {
		constraints.insets = new Insets(5, 5, 15, 5);
		mainPanel.add(getNameFieldLayout(), constraints);
	}

	private GridBagConstraints createInitialConstraints() {
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = 0;
		return constraints;
	}

	/**
	 * The vertical glue takes up spare height, so a collapsed drop-down stays pinned to the top of
	 * its grid cell.
	 */
	private JComponent getDropDownPanel(JPanel panel, String title) {

		DropDownPanel dropDownPanel = new DropDownPanel(panel, title, true);
		JComponent dropDown = dropDownPanel.getDisplayer();

		Box verticalBox = Box.createVerticalBox();
		verticalBox.add(dropDown);
		verticalBox.add(Box.createVerticalGlue());

		return verticalBox;

	}

	private void addInputFields() {
		addInputPanel(detailsPanel);
		addInputPanel(securityPanel);
		addInputPanel(restrictionsPanel);
	}

	@Override
	public WebServiceCall getDisplayedObject() {
		return (WebServiceCall) super.getDisplayedObject();
	}

	protected void applyOtherPropertiesThanTheName() {

		WebServiceCall webServiceCall = getDisplayedObject();

		detailsPanel.applyValuesTo(webServiceCall);
		securityPanel.applyValuesTo(webServiceCall);
		// The result may be null when both restriction fields are blank, which clears any
		// restrictions the call had before.
		webServiceCall.setCallRestrictions(restrictionsPanel.getCallRestrictions(webServiceCall));
	}

}
