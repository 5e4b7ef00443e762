package org.alrania.integration.client.entity.settings.sqlite;

import com.google.common.base.Charsets;
import com.google.common.io.Files;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.io.Folder;
import org.alrania.io.KongaIoUtils;
import org.alrania.lang.KongaStringUtils;

/**
 * Copies file resources from old file system files
 * to SQLite tables.
 * <p>
 * The following file structure is imported:
 * <pre><code>
 *    [ClassDirectory]/[EntityType]/Resources/[ID]/xxx.xxx
 *
 *    where only Operation entities are imported
 * </code></pre>
 * </p>
 */
public final class FileResourcesUpgrade {

    /**
     * Root folder holding [Type]/Resources/[ID]/ folders.
     */
    private final Folder oldSettingsFolder;
    private final SQLiteEntityResources target;

    private boolean deleteOriginalFiles;

    public FileResourcesUpgrade(Folder oldSettingsFolder,
                                SQLiteEntityResources target) {
        this.oldSettingsFolder = oldSettingsFolder;
        this.target = target;
    }

    public void setDeleteOriginalFiles(boolean deleteOriginalFiles) {
        this.deleteOriginalFiles = deleteOriginalFiles;
    }

    public void runUpgrade() {
        for (EntityType type : EntityType.values()) {
            // Only Operation resources are imported. Resources folders of other types are left
            // untouched.
            if (type == EntityType.Operation) {
                Folder resourcesFolder = new Folder(
                    oldSettingsFolder,
                    new String[] {
                        type.name(),
                        "Resources"
                    });
                if (resourcesFolder.exists()) {
                    upgradeEntityType(type, resourcesFolder);
                }
            }
        }
    }

    private void upgradeEntityType(EntityType type, Folder entityTypeFolder) {
        new TypeUpgrader(type, entityTypeFolder, target).runUpgrade();
        // Runs after every entity folder has been visited. Per-entity and per-file failures are
        // only logged and do not prevent the delete.
        if (deleteOriginalFiles) {
            entityTypeFolder.delete();
        }
    }

    private static class TypeUpgrader {

        private final EntityType type;
        private final Folder root;
        private final SQLiteEntityResources target;

        public TypeUpgrader(EntityType type,
                            Folder root,
                            SQLiteEntityResources target) {
            this.type = type;
            this.root = root;
            this.target = target;
        }

        public void runUpgrade() {
            // Each sub-folder name is taken as an entity guid. Any exception for one folder is
            // printed, and the remaining folders continue.
            for (Folder folder : root.listSubFolders()) {
                String guid = folder.getName();
                try {
                    IntegrationEntityId id = type.getIntegrationId(guid);
                    processEntity(folder, id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        private void processEntity(Folder folder, IntegrationEntityId id) {
            // A file that fails to read is logged and skipped, and the other files of the same
            // entity are still imported.
            for (File file : folder.listNonFolders()) {
                try {
                    String content = readFile(file);
                    if (content != null) {
                        target.importFileResource(id, file.getName(), content);
                    }
                } catch (IOException e) {
                    String message = String.format(
                        "Failed to import the file resource %s for the %s with GUID = %s",
                        file.getName(),
                        type.getDisplayName(),
                        id
                    );
                    ErrorLog.log(getClass(), message, e);
                }
            }
        }

        private String readFile(File file) throws IOException {
            // Case-insensitive, so ".KONGA.x" files are skipped too. Returning null means the file
            // is not imported.
            if (file.getName().toLowerCase().startsWith(".konga.")) {
                return null;
            }
            if (!file.canRead()) {
                return null;
            }

            // Empty files import as an empty value, not null, because the value column is not
            // null.
            if (file.length() == 0) {
                return "";
            }

            // The table stores text, so serialized objects are kept as a hex string of their raw
            // bytes instead of being decoded as UTF-8.
            if (isSerializedObject(file)) {
                byte[] bytes = Files.toByteArray(file);
                return KongaStringUtils.toHexString(bytes);
            }

            return Files.toString(file, Charsets.UTF_8);
        }

        /**
         * From the DataInputStream.readShort() Javadoc:
         * "The readShort method reads two bytes from this input stream.
         * If the two bytes read, in order, are bHi and bLo, then the value of the
         * short is equal to (short) ((bHi << 8) | bLo). "
         * <p>
         * From the ObjectOutputStream Javadoc:
         * "Together with the major and minor version numbers,
         * the magic number forms the file header... The magic number is 0xACED."
         * <p>
         * So, first two bytes must be 0xAC = 172 and 0xED = 237.
         * <p>
         * 0xACED = (short) ((172 << 8) | 237) = 44269 = -21267;
         * So, the DataInputStream.readShort() would return -21267.
         *
         * @see java.io.ObjectStreamConstants#STREAM_MAGIC
         */
        private static boolean isSerializedObject(File file) throws IOException {
            // The check needs four bytes: a two-byte magic number plus a two-byte version.
            if (file.length() < 4) {
                return false;
            }
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            try {
                if (in.readShort() != -21267) {
                    return false;
                }
                // The serialization stream version follows the magic number.
                return (in.readShort() == 5);

            } finally {
                KongaIoUtils.close(in);
            }
        }
    }
}
