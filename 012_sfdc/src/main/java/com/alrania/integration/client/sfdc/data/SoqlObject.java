/*
 * Immutable value holding a SOQL query string, the object name it targets and a query-all flag,
 * compared by all three fields. The constructor rejects an empty query string and a null object
 * name, so the getters, equals and hashCode never meet null in those fields.
 */
package com.alrania.integration.client.sfdc.data;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import org.alrania.system.ArgCheck;
import org.alrania.xml.ExpandedName;

public final class SoqlObject {

    private final String queryString;
    private final ExpandedName objectName;
    private final boolean queryAll;

    public SoqlObject(String queryString, ExpandedName objectName, boolean queryAll) {
        this.queryString = ArgCheck.checkNotEmpty(queryString, "queryString");
        this.objectName = Preconditions.checkNotNull(objectName, "objectName");
        this.queryAll = queryAll;
    }

    public String getQueryString() {
        return queryString;
    }

    public ExpandedName getObjectName() {
        return objectName;
    }

    public boolean isQueryAll() {
        return queryAll;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal objects always get equal
        // hash codes.
        return Objects.hashCode(queryString, objectName, queryAll);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        else if (obj instanceof SoqlObject) {
            SoqlObject that = (SoqlObject) obj;
            return this.queryString.equals(that.queryString)
                    && this.objectName.equals(that.objectName)
                    && this.queryAll == that.queryAll;
        } else
            return false;
    }
}
