/*
 * Keeps the last local file chosen for sources, and separately for targets, in a
 * preferences-backed store. From it, it derives a suggested parent directory, falling back to the
 * platform default directory.
 */
package org.alrania.integration.client.ui.entity;

import java.io.File;

import javax.swing.filechooser.FileSystemView;

import org.alrania.integration.data.Locatable;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.location.LocalFileLocation;
import org.alrania.ui.util.file.FileUi;
import org.alrania.ui.util.file.PreferencesFileStore;
import org.alrania.ui.util.file.RecentFileStore;
import org.alrania.util.preference.PreferencesKey;

public final class LastLocalFile {

    public static LastLocalFile forType(SourceTarget sourceTarget) {
        RecentFileStore recentFileStore = getRecentFileStoreForType(sourceTarget == SourceTarget.Source ? EntityType.Source
                                                                                           : EntityType.Target);

        return new LastLocalFile(recentFileStore);
    }

    public static LastLocalFile forSource() {
        return forType(SourceTarget.Source);
    }

    public static LastLocalFile forTarget() {
        return forType(SourceTarget.Target);
    }

    public static <T extends Locatable> LastLocalFile forType(Class<T> clazz) {
        // Only an exact class match counts: Source.class maps to the source store, and any other
        // class, including a subclass of Source, maps to the target store.
        if (clazz.equals(Source.class)) {
            return forSource();
        }

        return forTarget();
    }

    private static RecentFileStore getRecentFileStoreForType(EntityType type) {
        PreferencesKey key = new PreferencesKey(LocalFileLocation.class,
                                                String.format("latest_local_%s_file", type.name().toLowerCase()));

        return new PreferencesFileStore(key, 1);
    }

    private final RecentFileStore recentFileStore;

    private LastLocalFile(RecentFileStore recentFileStore) {
        this.recentFileStore = recentFileStore;
    }

    public RecentFileStore getRecentFileStore() {
        return recentFileStore;
    }

    public File getSuggestedParent() {
        FileUi fileUi = recentFileStore.latestFile();

        if (fileUi != null) {
            File file = fileUi.getFile();

            // A remembered directory is returned as is. File.isDirectory is false for a path that
            // no longer exists, so a vanished directory falls through to its parent.
            if (file.isDirectory()) {
                return file;
            }

            File parent = file.getParentFile();

            if (parent != null) {
                return parent;
            }
        }

        // Reached when nothing is remembered or the file has no parent, for example a bare
        // relative name such as orders.csv.
        return FileSystemView.getFileSystemView().getDefaultDirectory();
    }
}
