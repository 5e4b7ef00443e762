/*
 * Editor page for a Target entity that keeps the page's help id, title icon and a "locationType"
 * property in step with the kind of data location the target uses. The current type is taken from
 * the target's stored location in the constructor. After that, setCurrentLocationType updates it
 * each time the details panel reports a new type selection. The details panel is an inner subclass
 * that reads the page's test-connection action when it is built and the server manager when
 * location panels are configured, so both setters should run before those steps. Each new location
 * panel is bound to the page model and, depending on its class, given the server manager or a
 * one-time HTTP response target selector.
 */
package org.alrania.integration.client.ui.interchange.entity.target.page;

import javax.swing.Action;
import javax.swing.Icon;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.server.ServerManager;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPageModel;
import org.alrania.integration.client.ui.interchange.entity.LocatablePage;
import org.alrania.integration.client.ui.interchange.entity.LocatablePageHelpIdProvider;
import org.alrania.integration.client.ui.interchange.location.db.DatabaseLocationPanel;
import org.alrania.integration.client.ui.interchange.location.http.HttpLocationPanel;
import org.alrania.integration.client.ui.interchange.location.http.ResponseTargetComboBoxSelector;
import org.alrania.integration.client.ui.interchange.location.local.LocalFileLocationPanel;
import org.alrania.integration.client.ui.interchange.location.panel.DataLocationPanel;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.location.DataLocation;
import org.alrania.integration.data.location.DataLocationType;
import org.alrania.integration.uidelegate.entity.EntityIcons;
import org.alrania.integration.uidelegate.entity.LocationDecoratedIcons;
import org.alrania.ui.selection.OrderedSelection;
import org.alrania.ui.selection.SelectionChangedEvent;
import org.alrania.ui.selection.SelectionListener;

public final class TargetPage extends IntegrationEntityPage implements
    LocatablePage<Target> {

    /**
     * Help id used while no location type is known.
     */
    private static final String DEFAULT_HELP_ID = LocatablePageHelpIdProvider
        .getDefaultHelpId(SourceTarget.Target);

    private ServerManager serverManager;
    private Action testConnection;
    /**
     * Null until the target has a location or a type is picked; drives both the help id and the
     * small icon.
     */
    private DataLocationType currentLocationType;

    /**
     * Guards the HTTP response target selector so it is installed on at most one HTTP location
     * panel per page.
     */
    private boolean httpResponseTargetSelectorHasBeenSet;

    public TargetPage(Target object) {
        super(new IntegrationEntityPageModel(object));
        setHelpId(DEFAULT_HELP_ID);
 
        final DataLocation location = object.getLocation();
        // A target without a location keeps the null type, so the page starts with the default
        // help id and the superclass icon.
        if (location != null) {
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
    public Target getLocatable() {
        return getObject();
    }

    @Override
    protected TargetPanel createDataPanel() {
        // The testConnection field is read here by the panel constructor, so an action set after
        // this call does not reach this panel.
        final TargetPanel panel = new TargetPanelImpl(getWindow(), getObject());

        panel.addTypeSelectionListener(new SelectionListener() {
            @Override
            public void selectionChanged(SelectionChangedEvent e) {
                // Assumes the event carries an OrderedSelection and takes its first element;
                // another selection class would throw ClassCastException.
                final DataLocationType type = (DataLocationType) ((OrderedSelection) e
                    .getSelection()).head();
                setCurrentLocationType(type);
            }
        });

        return panel;
    }

    @Override
    protected TargetPanel getDetailsPanel() {
        return (TargetPanel) super.getDetailsPanel();
    }

    @Override
    public Target getObject() {
        return (Target) super.getObject();
    }

    @Override
    public Icon getSmallIcon() {
        // Falls back to the superclass icon when no type is set or LocationDecoratedIcons has no
        // small icon for that type.
        if (currentLocationType != null) {
            final Icon icon = LocationDecoratedIcons.forTarget().getIcon(
                currentLocationType, EntityIcons.Size.SMALL);
            if (icon != null) {
                return icon;
            }
        }
        return super.getSmallIcon();
    }

    public void setCurrentLocationType(DataLocationType type) {
        // Reference comparison; re-selecting the same type returns early and fires no event.
        if (type == currentLocationType) {
            return;
        }

        final DataLocationType oldType = currentLocationType;
        // Assigned before getSmallIcon is called below, so the title icon reflects the new type.
        // Example: going from null to some type T sets the T-specific help id and the T-decorated
        // icon, then fires locationType with old null and new T; going back to null restores
        // DEFAULT_HELP_ID.
        currentLocationType = type;

        setHelpId(type != null ? LocatablePageHelpIdProvider.getHelpId(
            SourceTarget.Target, type) : DEFAULT_HELP_ID);

        setTitleIcon(getSmallIcon());
        firePropertyChange("locationType", oldType, type);
    }

    @Override
    public DataLocationType getSelectedLocationType() {
        return getDetailsPanel().getSelectedLocationType();
    }

    /**
     * Installs a ResponseTargetComboBoxSelector built from the entity explorer support, then sets
     * the flag so later calls return immediately.
     */
    private void setHttpTargetResponseSelector(HttpLocationPanel panel) {
        if (httpResponseTargetSelectorHasBeenSet) {
            return;
        }

        panel
            .setResponseTargetSelector(new ResponseTargetComboBoxSelector(
                getEntityExplorerSupport()));
        httpResponseTargetSelectorHasBeenSet = true;
    }

    private final class TargetPanelImpl extends TargetPanel {
        private TargetPanelImpl(ApplicationWindow window, Target target) {
            super(window, target, testConnection);
        }

        @Override
        protected void configureNewLocationPanel(DataLocationPanel panel) {
            // Binds the panel's controls to the page model before the type-specific setup below.
            getPageModel().bindProperties(panel.getBoundPropertyControls());

            configureHttpUi(panel);
            configureDatabaseUi(panel);
            configureLocalFileLocationUi(panel);
        }

        private void configureHttpUi(DataLocationPanel panel) {
            // set the http response target selector once
            if (panel instanceof HttpLocationPanel
                && !httpResponseTargetSelectorHasBeenSet) {
                setHttpTargetResponseSelector((HttpLocationPanel) panel);
            }
        }

        private void configureDatabaseUi(DataLocationPanel panel) {
            // serverManager is read at this point, so the panel gets null if setServerManager has
            // not been called yet.
            if (panel instanceof DatabaseLocationPanel) {
                ((DatabaseLocationPanel) panel)
                    .setServerManager(serverManager);
            }
        }
        
        private void configureLocalFileLocationUi(DataLocationPanel panel) {
            // Same as the database case: the server manager is read now, not when the panel is
            // later used.
            if (panel instanceof LocalFileLocationPanel) {
                ((LocalFileLocationPanel) panel)
                    .setServerManager(serverManager);
            }
        }
    }
}
