/*
 * Builds node path strings into a query response for one object. Every path starts with a fixed
 * records prefix followed by the object name. Field names lose their object qualifier, dots become
 * $ separators, and each field path ends with $.
 */
package org.alrania.integration.data.entity.sfquery;

import org.alrania.integration.salesforce.parser.ParsedQuery;
import org.alrania.integration.structure.mapping.NodePath;
import org.alrania.lang.KongaStringUtils;
import org.alrania.system.ArgCheck;

public final class QueryResponseFieldPath {

    private final String objectName;
    private final String responseRoot;
    private final String objectNode;

    public QueryResponseFieldPath(String objectName) {
        this.objectName = ArgCheck.checkNotEmpty(objectName);
        responseRoot = "root$transaction.response$body$queryResponse$result$records.";
        objectNode = responseRoot + objectName;
    }

    public String getGeneratorPath() {
        return NodePath.toGeneratorPath(responseRoot);
    }

    public String getFieldPath(String field) {
        return getFieldPath(objectNode + "$", objectName, field);
    }

    /**
     * The path is built after the qualifier is removed; for example, a field that remains
     * Owner.Name becomes prefix + Owner$Name$.
     */
    private static String getFieldPath(String prefix, String object, String field) {
        field = ParsedQuery.getFieldNameWithoutObjectQualifier(object, field).replace('.', '$');
        return prefix + field + "$";
    }

    /**
     * Keeps the part of parentObject after its last dot, if there is one. For example,
     * Account.Contacts gives Contacts, and field Email then gives
     * records.<object>$Contacts.Email$.
     */
    public String getPathToFieldInChildObject(String parentObject, String field) {
        String object = KongaStringUtils.substringAfterLastIfPresent(parentObject, ".");
        return getFieldPath(getPathToChildObject(object), object, field);
    }

    public String getPathToChildObject(String child) {
        return objectNode + "$" + child + ".";
    }
}
