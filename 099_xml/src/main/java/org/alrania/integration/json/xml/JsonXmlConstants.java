/*
 * Shared names: the default XML root element, the marker attributes that flag arrays, simple
 * arrays and objects, and a structure file-name prefix.
 */
package org.alrania.integration.json.xml;

public final class JsonXmlConstants
{
    public static final String STRUCTURE_FILE_NAME_PREFIX = "alrania.json.";

    public static final String ROOT_NAME = "json";

    public static final String JSON_ARRAY_ATTRIBUTE = "array";
    public static final String JSON_SIMPLE_ARRAY_ATTRIBUTE = "simple";
    public static final String JSON_OBJECT_ATTRIBUTE = "object";

    private JsonXmlConstants()
    {
    }
}
