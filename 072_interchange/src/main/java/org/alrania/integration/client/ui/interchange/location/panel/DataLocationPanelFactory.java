/*
 * Builds and caches one editor panel per data location type for a given entity and source/target
 * role. getPanel(DataLocation) first looks in the EnumMap. On a miss it has PanelCreator build the
 * panel, runs the configurePanel hook, then stores the panel. getPanel(DataLocationType) makes a
 * default location through DataLocationFactory only when no panel exists yet. Later calls for the
 * same type return the cached panel, even for a different location object.
 */
package org.alrania.integration.client.ui.interchange.location.panel;

import java.util.EnumMap;

import org.alrania.integration.client.ui.interchange.location.DataLocationFactory;
import org.alrania.integration.client.ui.interchange.location.db.DatabaseLocationPanelFactory;
import org.alrania.integration.client.ui.interchange.location.fileshare.FileShareLocationPanelFactory;
import org.alrania.integration.client.ui.interchange.location.ftp.FtpLocationPanelFactory;
import org.alrania.integration.client.ui.interchange.location.http.HttpLocationPanelFactory;
import org.alrania.integration.client.ui.interchange.location.ldap.LdapLocationPanelFactory;
import org.alrania.integration.client.ui.interchange.location.local.LocalFileLocationPanelFactory;
import org.alrania.integration.client.ui.interchange.location.tempstore.TemporaryStorageLocationPanelFactory;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.location.DataLocation;
import org.alrania.integration.data.location.DataLocationType;
import org.alrania.integration.data.location.DatabaseLocation;
import org.alrania.integration.data.location.FileShareLocation;
import org.alrania.integration.data.location.FtpLocation;
import org.alrania.integration.data.location.HttpLocation;
import org.alrania.integration.data.location.LdapLocation;
import org.alrania.integration.data.location.LocalFileLocation;
import org.alrania.integration.data.location.TemporaryStorageLocation;

public class DataLocationPanelFactory {

    private final IntegrationEntity locatable;
    private final SourceTarget type;
    /**
     * Holds at most one panel per location type; entries are added in createNewPanel and never
     * removed here.
     */
    private final EnumMap<DataLocationType, DataLocationPanel> panels;

    /**
     * @param type      whether this panel type is used
     *                  to display a source or target location
     */
    public DataLocationPanelFactory(final IntegrationEntity locatable, final SourceTarget type) {
        this.locatable = locatable;
        this.type = type;
        this.panels = new EnumMap<DataLocationType, DataLocationPanel>(DataLocationType.class);
    }

    /**
     * Gets a panel for the type of the specified location.
     *
     * @param dl data location to display
     * @return data location panel that is used to display
     */
    public DataLocationPanel getPanel(final DataLocation dl) {
        // A cached panel is returned without looking at dl, so it keeps showing the location it
        // was created with.
        DataLocationPanel panel = panels.get(dl.getDataLocationType());
        if (panel == null) {
            panel = createNewPanel(dl);
        }
        return panel;
    }

    /**
     * Gets a panel for the specified location type.
     *
     * @param dlt type of a data location to display
     * @return data location panel that displays <code>dlt</code>
     */
    public DataLocationPanel getPanel(final DataLocationType dlt) {
        DataLocationPanel panel = panels.get(dlt);
        if (panel == null) {
            // The fresh default location is only needed when nothing is cached.
            // getPanel(DataLocation) checks the map again and then creates and stores the panel.
            panel = getPanel(DataLocationFactory.newLocation(dlt));
        }
        return panel;
    }

    /**
     * Performs optional extra configuration for a panel.
     * Subclasses can override this method.
     */
    protected void configurePanel(final DataLocationPanel panel) {
        // default do nothing
    }

    private DataLocationPanel createNewPanel(final DataLocation dl) {
        // PanelCreator only carries locatable and type, so a new one per creation holds no state
        // between calls.
        final DataLocationPanel panel = new PanelCreator(locatable, type).create(dl);
        // configurePanel runs once per panel, at creation and before caching, so a subclass never
        // sees the same panel twice.
        configurePanel(panel);
        // The key is taken from dl's own type, the same key both getPanel methods look up.
        panels.put(dl.getDataLocationType(), panel);
        return panel;
    }

    private static final class PanelCreator {

        private final IntegrationEntity locatable;
        private final SourceTarget type;

        public PanelCreator(final IntegrationEntity locatable, final SourceTarget type) {
            this.locatable = locatable;
            this.type = type;
        }

        public DataLocationPanel create(final DataLocation dl) {
            DataLocationPanel panel;
            // Each case casts dl to the class matching its type, so a location whose type and
            // class disagree throws ClassCastException. Only the Database factory also receives
            // the entity.
            switch (dl.getDataLocationType()) {
                case Database:
                    panel = DatabaseLocationPanelFactory.newPanel(locatable, (DatabaseLocation) dl, type);
                    break;
                case FileShare:
                    panel = FileShareLocationPanelFactory.newPanel((FileShareLocation) dl, type);
                    break;
                case TemporaryStorage:
                    panel = TemporaryStorageLocationPanelFactory.newPanel((TemporaryStorageLocation) dl, type);
                    break;
                case LocalFile:
                    panel = LocalFileLocationPanelFactory.newPanel((LocalFileLocation) dl, type);
                    break;
                case FTP:
                    panel = FtpLocationPanelFactory.newPanel((FtpLocation) dl, type);
                    break;
                case HTTP:
                    panel = HttpLocationPanelFactory.newPanel((HttpLocation) dl, type);
                    break;
                case LDAP:
                    panel = LdapLocationPanelFactory.newPanel((LdapLocation) dl, type);
                    break;

                default:
                    // Any type without a case fails here with its name in the message, so a new
                    // location type needs a case added above.
                    throw new RuntimeException("Unexpected location type: " + dl.getDataLocationType());
            }
            return panel;
        }
    }
}
