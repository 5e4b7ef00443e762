/*
 * Editor page for a Source entity that tracks the chosen data location type and reflects it in the
 * page's help id, its title icon and a "locationType" property change. The constructor takes the
 * initial type from the source's stored location. After that, the type selection listener on the
 * SourcePanel built by createDataPanel keeps it current. Each location panel created inside that
 * SourcePanel is bound to the page model and given the server manager. The test connection action
 * must be set before createDataPanel runs, because it is passed to the SourcePanel constructor at
 * that point.
 */
package org.alrania.integration.client.ui.interchange.entity.source.page;

import javax.swing.Action;
import javax.swing.Icon;

import org.alrania.integration.client.server.ServerManager;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPageModel;
import org.alrania.integration.client.ui.interchange.entity.LocatablePage;
import org.alrania.integration.client.ui.interchange.entity.LocatablePageHelpIdProvider;
import org.alrania.integration.client.ui.interchange.location.db.DatabaseLocationPanel;
import org.alrania.integration.client.ui.interchange.location.local.LocalFileLocationPanel;
import org.alrania.integration.client.ui.interchange.location.panel.DataLocationPanel;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.location.DataLocation;
import org.alrania.integration.data.location.DataLocationType;
import org.alrania.integration.uidelegate.entity.EntityIcons;
import org.alrania.integration.uidelegate.entity.LocationDecoratedIcons;
import org.alrania.ui.selection.OrderedSelection;
import org.alrania.ui.selection.SelectionChangedEvent;
import org.alrania.ui.selection.SelectionListener;

public final class SourcePage extends IntegrationEntityPage implements LocatablePage<Source> {

	private static final String DEFAULT_HELP_ID =
			LocatablePageHelpIdProvider.getDefaultHelpId(SourceTarget.Source);

	/**
	 * Null until a type is known; it selects the help id and the decorated title icon.
	 */
	private DataLocationType currentLocationType;

	private ServerManager serverManager;
	private Action testConnection;


	public SourcePage(Source source) {
		super(new IntegrationEntityPageModel(source));

		setHelpId(DEFAULT_HELP_ID);

		DataLocation location = source.getLocation();
		if (location != null) {
			// A source without a location keeps the default help id and the inherited icon.
			setCurrentLocationType(location.getDataLocationType());
		}
	}

	public void setServerManager(ServerManager serverManager) {
		this.serverManager = serverManager;
	}

	public void setTestConnectionAction(Action testConnection) {
		this.testConnection = testConnection;
	}

	@Override
	public Source getLocatable() {
		return getObject();
	}

	@Override
	protected SourcePanel createDataPanel() {
		SourcePanel panel = new SourcePanel(getWindow(), getObject(), testConnection) {
			@Override
			protected void configureNewLocationPanel(DataLocationPanel panel) {
				// Every new location panel gets its controls bound to the page model here. The
				// server manager is read at this moment, so it reaches only panels configured
				// after setServerManager was called.
				SourcePage.this.getPageModel().bindProperties(panel.getBoundPropertyControls());

				if (panel instanceof DatabaseLocationPanel) {
					((DatabaseLocationPanel) panel).setServerManager(SourcePage.this.serverManager);
				}

				if (panel instanceof LocalFileLocationPanel) {
					((LocalFileLocationPanel) panel).setServerManager(SourcePage.this.serverManager);
				}
			}
		};
		panel.addTypeSelectionListener(new SelectionListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				OrderedSelection selection = (OrderedSelection) event.getSelection();
				// Only the first element of the ordered selection is taken as the chosen type.
				DataLocationType type = (DataLocationType) selection.head();

				setCurrentLocationType(type);
			}
		});
		return panel;
	}

	@Override
	protected SourcePanel getDetailsPanel() {
		return (SourcePanel) super.getDetailsPanel();
	}

	@Override
	public Source getObject() {
		return (Source) super.getObject();
	}

	@Override
	public Icon getSmallIcon() {
		// With no type, or with no decorated icon for the type, the inherited small icon is used.
		if (currentLocationType != null) {
			Icon icon = LocationDecoratedIcons.forSource().getIcon(currentLocationType, EntityIcons.Size.SMALL);
			if (icon != null) {
				return icon;
			}
		}

		return super.getSmallIcon();
	}

	public void setCurrentLocationType(DataLocationType currentLocationType) {
		// Compares references, so setting the same value again returns early: no event fires and
		// the help id and icon stay as they are.
		if (currentLocationType == this.currentLocationType) {
			return;
		}

		DataLocationType previousLocationType = this.currentLocationType;
		this.currentLocationType = currentLocationType;

		// Example: switching from null to some type T swaps the default help id for the one for
		// Source and T; clearing back to null restores the default.
		setHelpId(currentLocationType != null ?
				LocatablePageHelpIdProvider.getHelpId(SourceTarget.Source, currentLocationType) :
				DEFAULT_HELP_ID);

		// Runs after the field is updated so that getSmallIcon sees the new type.
		setTitleIcon(getSmallIcon());

		firePropertyChange("locationType", previousLocationType, currentLocationType);
	}

	@Override
	public DataLocationType getSelectedLocationType() {
		// Asks the details panel for its current selection instead of returning the cached field.
		return getDetailsPanel().getSelectedLocationType();
	}

}
