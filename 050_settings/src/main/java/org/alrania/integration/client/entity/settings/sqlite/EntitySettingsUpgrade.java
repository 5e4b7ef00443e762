/*
 * Moves per-entity-type settings from old XML files into the SQLite entity settings store.
 * runUpgrade visits every EntityType and looks for [type]/[type].xml under the old settings
 * folder; each readable file is handed to a fresh TypeUpgrader. The TypeUpgrader parses the file,
 * sends each ClassSettings element to the class-level persistor and each ID- element to that
 * entity's persistor, and deletes the file afterwards when asked. Nothing happens when the
 * resources' settings are not SQLiteEntitySettings.
 */
package org.alrania.integration.client.entity.settings.sqlite;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.client.entity.settings.EntitySettings;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.io.Folder;
import org.alrania.util.persist.Persistor;
import org.alrania.xml.Elements;
import org.alrania.xml.KongaXmlUtils;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
 * Copies entity settings from settings XML files to SQLite.
 * <p>
 * The following settings files are imported:
 * <pre><code>
 *    [ClassDirectory]/[EntityType]/[EntityType].xml
 * </code></pre>
 * </p>
 */
public final class EntitySettingsUpgrade {

    private final Folder oldSettingsFolder;
    private final SQLiteEntitySettings target;

    /**
     * Defaults to false and is copied into each TypeUpgrader when it is built, so it must be set
     * before runUpgrade to have any effect.
     */
    private boolean deleteOriginalFiles;

    public EntitySettingsUpgrade(Folder oldSettingsFolder,
                                 SQLiteEntityResources resources) {
        this.oldSettingsFolder = oldSettingsFolder;
        EntitySettings settings = resources.getSettings();
        // Any other settings implementation leaves target null, which turns runUpgrade into a
        // no-op rather than failing.
        this.target = (settings instanceof SQLiteEntitySettings) ?
                          (SQLiteEntitySettings) settings : null;
    }

    public void setDeleteOriginalFiles(boolean deleteOriginalFiles) {
        this.deleteOriginalFiles = deleteOriginalFiles;
    }

    public void runUpgrade() {
        if (target == null) {
            return;
        }

        for (EntityType type : EntityType.values()) {
            upgradeTypeSettings(type);
        }
    }

    private void upgradeTypeSettings(EntityType type) {
        Folder folder = oldSettingsFolder.subFolder(type.name());
        if (!folder.exists()) {
            return;
        }
        File xmlFile = folder.getFile(type.name() + ".xml");
        // A missing or unreadable XML file is skipped silently; only parse or migration failures
        // are logged.
        if (xmlFile.canRead()) {
            TypeUpgrader upgrader = new TypeUpgrader(
                type,
                xmlFile,
                target,
                deleteOriginalFiles);
            upgrader.doUpgrade();
        }
    }

    private static class TypeUpgrader {
        private final EntityType type;
        private final File xmlFile;
        private final SQLiteEntitySettings target;
        private final boolean deleteWhenDone;

        public TypeUpgrader(EntityType type,
                            File xmlFile,
                            SQLiteEntitySettings target,
                            boolean deleteWhenDone) {
            this.type = type;
            this.xmlFile = xmlFile;
            this.target = target;
            this.deleteWhenDone = deleteWhenDone;
        }

        /**
         * Any exception from parsing or migration skips deleteFile, so the XML file stays in
         * place; settings already written to the persistors before the failure are not undone
         * here.
         */
        public void doUpgrade() {
            try {
                migrateSettings();
                deleteFile();
            } catch (Exception e) {
                ErrorLog.log(
                    getClass(),
                    "Could not upgrade the Entity Settings stored in the file " + xmlFile.getAbsolutePath(),
                    e
                );
            }
        }

        private void migrateSettings() throws Exception {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // With this parser feature set, a document that contains a DOCTYPE declaration fails
            // to parse, and the file is logged as not upgraded.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Element root = factory.newDocumentBuilder().parse(xmlFile).getDocumentElement();

            for (Element element : Elements.under(root)) {
                String name = element.getNodeName();

                // Top-level elements named anything other than ClassSettings or an ID- prefix are
                // ignored.
                if ("ClassSettings".equals(name)) {
                    migrateTypeSettings(element);
                }

                else if (name.startsWith("ID-")) {
                    // The prefix is three characters long, so an element named "ID-abc" yields the
                    // GUID "abc".
                    String guid = name.substring(3);
                    migrateSettingsForEntity(element, guid);
                }
            }
        }

        private void migrateTypeSettings(Element rootElement) {
            Persistor persistor = target.getClassSettings(type);
            migrateSettings(rootElement, persistor);
        }

        /**
         * Each attribute becomes a string entry, each konga.string child becomes an entry keyed by
         * its name attribute, and every other child becomes a child persistor named after the
         * element, filled recursively. Example: <ClassSettings w="5"><Grid h="2"/></ClassSettings>
         * stores w=5 and a child "Grid" holding h=2.
         */
        private void migrateSettings(Element root, Persistor persistor) {
            NamedNodeMap attrs = root.getAttributes();
            int numAttrs = attrs.getLength();
            for (int i = 0; i < numAttrs; i++) {
                Attr attr = (Attr) attrs.item(i);
                persistor.putString(attr.getName(), attr.getValue());
            }

            for (Element elem : Elements.under(root)) {
                String name = elem.getNodeName();
                if ("konga.string".equals(name)) {
                    String key = elem.getAttribute("name");
                    String value = KongaXmlUtils.getElementValue(elem);
                    persistor.putString(key, value);
                }
                else {
                    migrateSettings(elem, persistor.createChild(name));
                }
            }
        }

        private void migrateSettingsForEntity(Element rootElement,
                                              String guid) {
            IntegrationEntityId id = type.getIntegrationId(guid);
            Persistor persistor = target.getEntitySettings(id);
            migrateSettings(rootElement, persistor);
        }

        private void deleteFile() {
            if (deleteWhenDone) {
                // Runs only after a migration with no exception.
                xmlFile.delete();
            }
        }
    }
}
