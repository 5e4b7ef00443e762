/*
 * Base for tree-shaped structures that describe a function call's input or output. Each one is
 * tied to a function call id, which must not be null, and to an optional schema that gives the
 * schema path and root element. It can be compared with a file-based XML structure by building a
 * schema from that structure's path and root node and checking the two schemas for equality.
 * Equality and hashing use the structure type, the call id and the schema.
 */
package org.alrania.integration.data.structure;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.location.DataLocation;

/**
 * DataStructure implementation is for the input and output nodes of function calls
 */
public abstract class XsdBasedStructure extends DataStructure implements FunctionCallStructure {

    private final IntegrationEntityId callId;
    private final CallStructureSchema schema;

    protected XsdBasedStructure(DataStructureType type, IntegrationEntityId callId, CallStructureSchema schema) {
        super(type);
        this.callId = Preconditions.checkNotNull(callId);
        // The schema may be null. The getters then return null, and XML compatibility is treated
        // as unknown.
        this.schema = schema;
    }

    @Override
    public final IntegrationEntityId getFunctionCallId() {
        return callId;
    }

    @Override
    public final StructureNature getStructureNature() {
        return StructureNature.Tree;
    }

    public final String getXsdPath() {
        return (schema == null ? null : schema.getSchemaName());
    }

    public final String getRootName() {
        return (schema == null ? null : schema.getRootElement());
    }

    public final CallStructureSchema getSchema() {
        return schema;
    }

    @Override
    public final boolean isCompatibleWith(DataLocation dataLocation) {
        // Any file-based location is accepted. No schema check is done here.
        return dataLocation != null && dataLocation.isFileBased();
    }

    @Override
    public final boolean isCompatibleWith(DataStructure other) {
        if (other == null) {
            return false;
        }
        // The base class's own compatibility check comes first, so the XML schema comparison only
        // runs when that check fails.
        if (super.isCompatibleWith(other)) {
            return true;
        }
        if (other instanceof XmlStructure) {
            CallStructureSchema schema = getSchema();
            if (schema == null) {
                return false; // unknown
            }
            XmlStructure otherXml = (XmlStructure) other;
            // A schema is built from the XML file path and root node name. It matches only if both
            // equal this structure's schema name and root element under
            // CallStructureSchema.equals.
            CallStructureSchema otherSchema = new CallStructureSchema(otherXml.getFilePath(), otherXml.getRootNodeName());
            return schema.equals(otherSchema);
        }
        return false;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // An exact class match is required, so an input and an output structure with the same call
        // id and schema are never equal.
        if (!getClass().equals(obj.getClass())) {
            return false;
        }
        XsdBasedStructure other = (XsdBasedStructure) obj;
        return getStructureType() == other.getStructureType() && callId.equals(other.callId) &&
                Objects.equal(schema, other.schema);
    }

    @Override
    public final int hashCode() {
        return Objects.hashCode(getStructureType(), callId, schema);
    }
}
