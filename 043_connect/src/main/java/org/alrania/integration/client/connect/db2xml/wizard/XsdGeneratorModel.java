/*
 * Holds the XSD generator's state as observable properties: output file name, root element name,
 * target namespace, include-defaults flag, generated text and two derived flags. Listeners set up
 * in the constructor keep the derived flags current. A change to the root or file name recomputes
 * validSettings, and both that and any change to content recompute ready, which needs valid
 * settings plus non-empty content. Setting the database structure suggests a file name through
 * XsdNameGenerator, and setting that name revalidates in turn.
 */
package org.alrania.integration.client.connect.db2xml.wizard;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.data.structure.DatabaseStructure;
import org.alrania.integration.data.structure.database.DatabaseStructureTree;
import org.alrania.integration.database.BeginEndQuote;
import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.util.AbstractPropertyBasedModel;
import org.alrania.util.Property;
import org.alrania.util.file.WindowsFileNameValidator;
import org.alrania.xml.ElementNameSanitizer;

final class XsdGeneratorModel extends AbstractPropertyBasedModel {

    public static final String FILE_NAME = "filename";
    public static final String ROOT = "root";
    public static final String TARGET_NAMESPACE = "targetNamespace";
    public static final String INCLUDE_DEFAULTS = "includeDefaults";
    public static final String CONTENT = "content";
    public static final String VALID_SETTINGS = "validSettings";
    public static final String READY = "ready";

    private final Property<String>  fileName = newProperty(FILE_NAME, "");
    private final Property<String>  root = newProperty(ROOT, "_root_");
    private final Property<String>  targetNamespace = newProperty(TARGET_NAMESPACE, "");
    private final Property<Boolean> includeDefaults = newProperty(INCLUDE_DEFAULTS, false);
    private final Property<String>  content = newProperty(CONTENT, "");
    private final Property<Boolean> validSettings = newProperty(VALID_SETTINGS, false);
    /**
     * Both derived flags start false, and the defaults are not validated until the root or file
     * name first changes, so the initial "_root_" alone enables nothing.
     */
    private final Property<Boolean> ready = newProperty(READY, false);

    /**
     * Declared volatile so a reference set by setDatabaseStructure is visible to any thread that
     * later calls getDbStructure.
     */
    private volatile DatabaseStructure dbStructure;

    public XsdGeneratorModel() {
        hookUpInternalListening();
    }

    private void hookUpInternalListening() {
        PropertyChangeListener listener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent event) {
                validateSettings();
            }
        };

        // Only these two properties feed validSettings, so changes to the namespace or the
        // include-defaults flag are never validated.
        root.addListener(listener);
        fileName.addListener(listener);

        content.addListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent event) {
                updateReadyState();
            }
        });
    }

    private void validateSettings() {
        boolean valid = isRootNameValid() && isFileNameValid();
        validSettings.set(valid);

        // Ready depends on validSettings, so it is refreshed here as well as on content changes;
        // otherwise fixing an invalid name after content exists would leave ready false.
        updateReadyState();
    }

    private boolean isRootNameValid() {
        return ElementNameSanitizer.isValid(root.get());
    }

    private boolean isFileNameValid() {
        String fileNameValue = fileName.get();
        return new WindowsFileNameValidator().isValid(fileNameValue);
    }

    public DatabaseStructure getDbStructure() {
        return dbStructure;
    }

    public void setDatabaseStructure(DatabaseStructure dbStructure) {
        this.dbStructure = dbStructure;

        String suggestedXsdName = getSuggestedXsdName(dbStructure);
        // Goes through the property, so the listener revalidates; a null structure throws in
        // getSuggestedXsdName after the field has already been assigned.
        fileName.set(suggestedXsdName);
    }

    private String getSuggestedXsdName(DatabaseStructure dbStructure) {
        String database = dbStructure.getDbLocation().getDatabase();
        BeginEndQuote beginEndQuote = dbStructure.getBeginEndQuote();
        DatabaseObject rootTable =
            new DatabaseStructureTree(dbStructure).getRoot().getTable();

        return new XsdNameGenerator(database, beginEndQuote).getXsdName(rootTable);
    }

    public String getRootName() {
        return root.get();
    }

    public void setRootName(String name) {
        root.set(name);
    }

    public String getFileName() {
        return fileName.get();
    }

    public void setFileName(String name) {
        fileName.set(name);
    }

    public void setContent(String text) {
        this.content.set(text);
    }

    public String getContent() {
        return content.get();
    }

    public String getTargetNamespace() {
        return targetNamespace.get();
    }

    public void setTargetNamespace(String namespace) {
        this.targetNamespace.set(namespace);
    }

    public boolean isIncludeDefaultsSelected() {
        return includeDefaults.get();
    }

    public void setIncludeDefaultsSelected(boolean selected) {
        this.includeDefaults.set(selected);
    }

    /**
     * Clears ready without touching content; it is recomputed the next time content, the root name
     * or the file name changes.
     */
    public void setNotReady() {
        ready.set(false);
    }

    private void updateReadyState() {
        // StringUtils.isEmpty treats null and "" alike, so with valid settings, content "" gives
        // false and "<xs:schema/>" gives true.
        boolean isReady = validSettings.get() && !StringUtils.isEmpty(content.get());

        ready.set(isReady);
    }

}
