/*
 * Chooses where a new version is saved: the folder from the download-location preference, created
 * if needed, joined with the last path segment of the download URL.
 */
package org.alrania.application.ui.update;

import com.google.common.base.Preconditions;

import java.io.File;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.ui.update.prefs.UpdateDownloadLocationPreference;
import org.alrania.application.update.LatestVersion;

final class DownloadLocationFactory {

    public static File getDestination(LatestVersion version) {
        Preconditions.checkArgument(version.hasDownloadUrl());

        File folder = UpdateDownloadLocationPreference.INSTANCE.get();
        folder.mkdirs();
        String fileName = suggestFileName(version);
        return new File(folder, fileName);
    }

    private static String suggestFileName(LatestVersion version) {
        // Takes everything after the last slash, so a URL ending in files/setup.zip gives
        // setup.zip.
        return StringUtils.substringAfterLast(version.getDownloadUrl(), "/");
    }

    private DownloadLocationFactory() {
    }
}
