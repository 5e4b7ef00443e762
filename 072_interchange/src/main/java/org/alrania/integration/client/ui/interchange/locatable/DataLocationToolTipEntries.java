/*
 * Adds location details to an entity tooltip: always a "Type:" entry, then entries chosen by the
 * location's class. Dispatch is by instanceof and the first match wins; location classes not
 * listed get only the Type entry. File-based locations also get a filter or filename line whose
 * label depends on whether the entity is a source or a target.
 */
package org.alrania.integration.client.ui.interchange.locatable;

import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.location.DataLocation;
import org.alrania.integration.data.location.DatabaseLocation;
import org.alrania.integration.data.location.FileLocation;
import org.alrania.integration.data.location.FileShareLocation;
import org.alrania.integration.data.location.FtpLocation;
import org.alrania.integration.data.location.HttpLocation;
import org.alrania.integration.data.location.LdapLocation;
import org.alrania.integration.data.location.LocalFileLocation;
import org.alrania.integration.data.location.TemporaryStorageLocation;
import org.alrania.integration.uidelegate.entity.tooltip.IntegrationEntityToolTip;

public final class DataLocationToolTipEntries {

    public static void addTo(IntegrationEntityToolTip toolTip, DataLocation location,
        SourceTarget sourceOrTarget) {
        // A null location throws NullPointerException here.
        toolTip.addEntry("Type:", location.getDataLocationType());

        // LocalFileLocation is tested before FileLocation, so a location matching both gets only
        // the File entry.
        if (location instanceof LocalFileLocation) {
            addLocalFileEntries(toolTip, location);
        } else if (location instanceof FileLocation) {
            addFileLocationEntries(toolTip, (FileLocation) location, sourceOrTarget);
        } else if (location instanceof DatabaseLocation) {
            addDbLocationEntries(toolTip, (DatabaseLocation) location);
        } else if (location instanceof HttpLocation) {
            addHttpLocationEntries(toolTip, (HttpLocation) location);
        } else if (location instanceof LdapLocation) {
            addLdapLocationEntries(toolTip, (LdapLocation) location);
        }
    }

    private static void addLocalFileEntries(IntegrationEntityToolTip toolTip, DataLocation location) {
        toolTip.addEntry("File:", ((LocalFileLocation) location).getFullPath());
    }

    private static void addFileLocationEntries(IntegrationEntityToolTip toolTip,
        FileLocation location, SourceTarget sourceOrTarget) {
        // FTP, file share and temporary storage add host or path entries; other FileLocation
        // classes go straight to the filter line.
        if (location instanceof FtpLocation) {
            FtpLocation ftp = (FtpLocation) location;
            toolTip.addEntry("Host:", ftp.getHost());
            toolTip.addEntry("Path:", ftp.getHostPath());
        } else if (location instanceof FileShareLocation) {
            toolTip.addEntry("Path:", ((FileShareLocation) location).getPath());
        } else if (location instanceof TemporaryStorageLocation) {
            toolTip.addEntry("Path:", ((TemporaryStorageLocation) location).getPath());
        }

        // Source gets "File filter:", any other value "Filename:"; e.g. a target writing to an FTP
        // location shows Type, Host, Path and Filename.
        toolTip.addEntry(sourceOrTarget == SourceTarget.Source ? "File filter:" : "Filename:",
            location.getFileFilter().getFilter());
    }

    private static void addDbLocationEntries(IntegrationEntityToolTip toolTip,
        DatabaseLocation location) {
        // In manual mode no server or database entry is added, so the tooltip shows only the Type
        // line.
        if (!location.isManualMode()) {
            toolTip.addEntry("Server:", location.getServer());
            toolTip.addEntry("Database:", location.getDatabase());
        }
    }

    private static void addHttpLocationEntries(IntegrationEntityToolTip toolTip,
        HttpLocation location) {
        toolTip.addEntry("URL:", location.getUrl());
    }

    private static void addLdapLocationEntries(IntegrationEntityToolTip toolTip,
        LdapLocation location) {
        toolTip.addEntry("Server:", location.getServer());
    }

    private DataLocationToolTipEntries() {
    }
}
