package org.alrania.integration.design.netsuite.cf.meta;

import com.google.common.base.Strings;

import java.io.Serializable;

import org.alrania.integration.design.exception.ConnectorNetSuiteDefinitionError;

/**
 * This class represents NetSuite custom fields.
 *
 */
public class NetSuiteCustomField implements Serializable {
    /**
     * Attribute names tested by isCustomFieldName; toString uses the last three as its keys.
     */
    public static final String CUSTOMLABELNAME = "label";
    public static final String INTERNALIDNAME = "internalId";
    public static final String SCRIPTIDNAME = "scriptId";
    public static final String FIELDTYPENAME = "fieldType";

    private final String customLabel;
    private final String internalId;
    private final String fieldType;
    private final String scriptId;

    /**
     * This method to create a custom field.
     *
     * @param label The label name for that field.
     * @param internalId The internal id for that field.
     * @param scriptId The script id for the internalId field. If field does not
     *            have script id could be null, it will use internal id as
     *            script id to replace.
     * @param fieldType The data type for that field.
     */
    public NetSuiteCustomField(final String label, final String internalId, final String scriptId,
            final String fieldType) {

        // Checked first, so a null or empty internal id throws ConnectorNetSuiteDefinitionError
        // and no field is built.
        if (Strings.isNullOrEmpty(internalId)) {
            throw new ConnectorNetSuiteDefinitionError("internalId can not be empty for custom field");
        }

        // Ids are lowercased, so "CustEntity1" and "custentity1" give the same primary key and
        // count as one field when repeats are removed.
        this.internalId = internalId.toLowerCase();
        // A null or empty script id falls back to the already lowercased internal id, so scriptId
        // is never null or empty.
        this.scriptId = (Strings.isNullOrEmpty(scriptId) ? this.internalId : scriptId.toLowerCase());
        // The label is kept as given and may be null.
        this.customLabel = label;

        //the case of fieldType is kept as given.
        this.fieldType = fieldType;
    }

    /**
     * @return Returns true if the name is one of the custom field attribute names.
     */
    public static boolean isCustomFieldName(final String name) {
        // Matching is exact and case-sensitive, and a null name throws NullPointerException.
        return name.equals(CUSTOMLABELNAME) ||
            name.equals(FIELDTYPENAME) ||
            name.equals(SCRIPTIDNAME) ||
            name.equals(INTERNALIDNAME);
    }

    /**
     * @return If the custom field is not valid, returns true, otherwise false.
     */
    public boolean isInvalid() {
        return Strings.isNullOrEmpty(getPrimaryKey());
    }

    /**
     * @return Returns the unique key to be used human identify the object.
     */
    public String getPrimaryKey() {
        // The lowercased internal id, which NetSuiteCustomFields uses to drop repeats.
        return getInternalId();
    }

    /**
     * @return Returns the custom field text presentation.
     */
    @Override
    public String toString() {
        // Gives e.g.
        // customLabel=Region;internalId=custentity1;scriptId=custentity1;fieldType=select, with
        // null values printed as "null".
        StringBuilder builder = new StringBuilder();
        builder.append("customLabel");
        builder.append('=');
        builder.append(getCustomLabel());
        builder.append(';');
        builder.append(INTERNALIDNAME);
        builder.append('=');
        builder.append(getInternalId());
        builder.append(';');
        builder.append(SCRIPTIDNAME);
        builder.append('=');
        builder.append(getScriptId());
        builder.append(';');
        builder.append(FIELDTYPENAME);
        builder.append('=');
        builder.append(getFieldType());
        return builder.toString();
    }

    /**
     * @return Returns custom field scriptId value,
     */
    public String getScriptId() {
        return scriptId;
    }

    /**
     * @return Returns custom field internalId value.
     */
    public String getInternalId() {
        return internalId;
    }

    /**
     * @return Returns custom field label value.
     */
    public String getCustomLabel() {
        return customLabel;
    }

    /**
     * @return Returns custom field filed type value.
     */
    public String getFieldType() {
        return fieldType;
    }
}
