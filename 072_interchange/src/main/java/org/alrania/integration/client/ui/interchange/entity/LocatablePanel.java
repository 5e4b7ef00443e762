/*
 * Builds the editing panel for an entity that has a data location: a top panel with the type
 * selector above a displayer that swaps in one location panel per type. Location panels come from
 * a factory bound to the entity; subclasses supply the top panel and may adjust each new location
 * panel. Every change of the shown type, including the initial one set in the constructor, is
 * reported to type selection listeners. Applying and reading work on whichever location panel is
 * currently displayed.
 */
package org.alrania.integration.client.ui.interchange.entity;

import javax.swing.Action;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPanel;
import org.alrania.integration.client.ui.interchange.component.page.panel.IntegrationDataPanel;
import org.alrania.integration.client.ui.interchange.component.page.panel.IntegrationDataPanelException;
import org.alrania.integration.client.ui.interchange.location.panel.DataLocationPanel;
import org.alrania.integration.client.ui.interchange.location.panel.DataLocationPanelFactory;
import org.alrania.integration.client.ui.interchange.location.panel.LocationPanelDisplayer;
import org.alrania.integration.data.Locatable;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.location.DataLocation;
import org.alrania.integration.data.location.DataLocationType;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.selection.OrderedSelection;
import org.alrania.ui.selection.SelectionChangedEvent;
import org.alrania.ui.selection.SelectionFactory;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.selection.SelectionListeners;
import org.alrania.ui.util.UiUtils;

public abstract class LocatablePanel extends IntegrationEntityPanel {

	/**
	 * Key of the placeholder the displayer shows while no location type is selected.
	 */
	private static final String NO_TYPE = "no_type";

	private Locatable locatable;
	private final LocatableTopPanel topPanel;

	private final LocationPanelDisplayer locationDisplayer;
	private final DataLocationPanelFactory panelFactory;

	private final SelectionListeners selectionListeners;

	protected LocatablePanel(ApplicationWindow window, Locatable locatable, SourceTarget locatableType, Action onPanelLink) {
		super(window, (IntegrationEntity) locatable);
		this.locatable = locatable;

		// Routes the factory's configurePanel hook to configureNewLocationPanel, so subclasses can
		// adjust each panel the factory builds.
		this.panelFactory = new DataLocationPanelFactory((IntegrationEntity) locatable, locatableType) {
			@Override
			protected void configurePanel(DataLocationPanel panel) {
				configureNewLocationPanel(panel);
			}
		};

		// The order matters. The top panel and displayer must exist before layoutComponents places
		// them. The listener list must exist before setLocatable fires its first selection event.
		this.topPanel = createTopPanel(locatable);
		this.locationDisplayer = new LocationPanelDisplayer(this, onPanelLink);
		this.selectionListeners = new SelectionListeners();
		layoutComponents();
		setLocatable(locatable);
		addInputFields();
		UiUtils.setOpaqueRecursivelySkipDefaults(this.getUi(), false);
	}

	protected final void applyLocation() throws IntegrationDataPanelException {
		// Writes the edits of the currently displayed location panel; a failure surfaces as
		// IntegrationDataPanelException.
		DataLocationPanel locationPanel = locationDisplayer.getCurrentLocationPanel();
		locationPanel.apply();
	}

	protected final DataLocation getDisplayedLocation() {
		DataLocationPanel locationPanel = locationDisplayer.getCurrentLocationPanel();
		return locationPanel.getDisplayedObject();
	}

	protected final LocatableTopPanel getTopPanel() {
		return topPanel;
	}

	protected void configureNewLocationPanel(DataLocationPanel panel) {
	}

	protected abstract LocatableTopPanel createTopPanel(Locatable locatable);

	protected final Locatable getLocatable() {
		return locatable;
	}

	/**
	 * A null type shows the no-type placeholder; otherwise the factory supplies the panel for the
	 * type. Listeners are notified in both cases.
	 */
	public final void onLocationTypeSelected(DataLocationType locationType) {
		if (locationType == null) {
			locationDisplayer.showLocationPanel(NO_TYPE);
		} else {
			DataLocationPanel panel = panelFactory.getPanel(locationType);
			locationDisplayer.showDataLocationPanel(panel);
		}
		fireTypeSelectionChange(locationType);
	}

	/**
	 * Reads the type from the top panel's selector, not from the displayed location panel.
	 */
	public final DataLocationType getSelectedLocationType() {
		return getTopPanel().getType();
	}

	public final DataLocationPanel getSelectedLocationPanel() {
		return locationDisplayer.getCurrentLocationPanel();
	}

	private void layoutComponents() {
		IntegrationDataPanel.Layout l = getDefaultLayout();
		l.addToTopGrid(topPanel.getTypeSelectorField());
		// The location displayer goes below the top grid, wrapped so it fills its area.
		l.add(BorderLayoutBuilder.fillWith(locationDisplayer), true);
	}

	private void setLocatable(Locatable locatable) {
		this.locatable = locatable;

		topPanel.setLocatable(locatable);

		DataLocation location = locatable.getLocation();
		// With no location, no panel is shown here, but listeners still receive an empty
		// selection.
		if (location != null) {
			DataLocationPanel panel = panelFactory.getPanel(location);
			locationDisplayer.showDataLocationPanel(panel);
			fireTypeSelectionChange(location.getDataLocationType());
		} else {
			fireTypeSelectionChange(null);
		}
	}

	private void addInputFields() {
		addInputPanel(topPanel);
	}

	public final void showDataLocationPanel(DataLocationPanel panel) {
		locationDisplayer.showDataLocationPanel(panel);
		fireTypeSelectionChange(panel.getLocationType());
	}

	public final void addTypeSelectionListener(SelectionListener l) {
		selectionListeners.add(l);
	}

	public final void removeTypeSelectionListener(SelectionListener l) {
		selectionListeners.remove(l);
	}

	/**
	 * Fires a {@link SelectionListener#selectionChanged(SelectionChangedEvent)}
	 * event with an ordered selection of the given data location type.
	 * 
	 * @param type
	 *            may be {@code null}, in which case an empty selection is
	 *            fired
	 */
	private void fireTypeSelectionChange(DataLocationType type) {
		// A null type becomes OrderedSelection.EMPTY; any other type becomes a one-element ordered
		// selection.
		OrderedSelection selection = type != null ? SelectionFactory.newOrderedSelection(type) : OrderedSelection.EMPTY;
		// Every registered listener gets an event whose source is this panel.
		selectionListeners.call().selectionChanged(new SelectionChangedEvent(this, selection));
	}
}
