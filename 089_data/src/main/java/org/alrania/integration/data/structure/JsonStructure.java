package org.alrania.integration.data.structure;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.data.location.DataLocation;
import org.alrania.system.ArgCheck;

/**
 * Implementation of a {@link DataStructure} for JSON objects.
 */
public final class JsonStructure extends DataStructure {

    /**
     * Root name used when the caller gives none, as in the one-argument constructor.
     */
    public static final String DEFAULT_ROOT = "json"; //$NON-NLS-1$

    /**
     * Property keys that store the file path and root name; getPropertyKeys lists both.
     */
    public static final String STRUCTURE_FILEPATH = "JsonStructure.File"; //$NON-NLS-1$
    public static final String ROOT_NAME = "JsonStructure.Root"; //$NON-NLS-1$

    /**
     * Constructor.
     *
     * @param fileName path to Json template file (cannot be <code>null</code>).
     */
    public JsonStructure(String fileName) {
        this(fileName, DEFAULT_ROOT);
    }

    /**
     * Copy constructor.
     *
     * @param jsonStr Json structure to clone (cannot be <code>null</code>).
     */
    public JsonStructure(JsonStructure jsonStr) {
        this(jsonStr.getFileName(), jsonStr.getRootName());
    }

    /**
     * Constructor.
     *
     * @param fileName path to Json template file (cannot be <code>null</code>).
     * @param rootName name of the root element in the JSON file.
     */
    public JsonStructure(String fileName, String rootName) {
        super(DataStructureType.JSON);

        ArgCheck.checkNotEmpty(fileName, "fileName"); //$NON-NLS-1$
        ArgCheck.checkNotEmpty(fileName, "rootName"); //$NON-NLS-1$

        setProperty(STRUCTURE_FILEPATH, fileName);
        setProperty(ROOT_NAME, rootName);
        setName(createNameFromFileName(fileName));
    }

    /**
     * Example: "Alrania.Json.Orders.xsd" lowercases to "alrania.json.orders.xsd", then becomes
     * "orders.xsd", then "orders". A path without "alrania.json." gives an empty string, so the
     * name falls back to "JSON". The result is always lower case unless that fallback applies.
     */
    private static String createNameFromFileName(String fileName) {
        String name = StringUtils.substringAfter(fileName.toLowerCase(), "alrania.json."); //$NON-NLS-1$
        name = StringUtils.substringBeforeLast(name, ".xsd"); //$NON-NLS-1$
        if (StringUtils.isBlank(name)) {
            name = "JSON"; //$NON-NLS-1$
        }
        return name;
    }

    public static String[] getPropertyKeys() {
        return new String[] { STRUCTURE_FILEPATH, ROOT_NAME };
    }

    /**
     * Gets the file name of the JSON file.
     *
     * @return file name.
     */
    public String getFileName() {
        return getProperty(STRUCTURE_FILEPATH);
    }

    /**
     * Sets the file name of the JSON file.
     *
     * @param fileName file path (cannot be <code>null</code>).
     */
    public void setFileName(String fileName) {
        ArgCheck.checkNotEmpty(fileName, "fileName"); //$NON-NLS-1$
        // The display name is derived again from the new path, so the name and the path stay in
        // step.
        setName(createNameFromFileName(fileName));
        setStringProperty(STRUCTURE_FILEPATH, fileName);
    }

    /**
     * Gets the name of the root element in the JSON file.
     *
     * @return root name.
     */
    public String getRootName() {
        return getProperty(ROOT_NAME);
    }

    /**
     * Sets the name of the root element in the JSON file.
     *
     * @param rootName root name (cannot be <code>null</code>).
     */
    public void setRootName(String rootName) {
        ArgCheck.checkNotEmpty(rootName, "rootName"); //$NON-NLS-1$
        setStringProperty(ROOT_NAME, rootName);
    }

    @Override
    public StructureNature getStructureNature() {
        return StructureNature.Tree;
    }

    @Override
    public final boolean isCompatibleWith(DataLocation location) {
        // TODO should compare this type of structure only against specific location types
        return (location != null) && location.isFileBased();
    }
}
