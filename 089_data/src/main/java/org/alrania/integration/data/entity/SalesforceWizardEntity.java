package org.alrania.integration.data.entity;

import com.google.common.base.Preconditions;

import java.util.Set;

import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.entity.id.SalesforceConnectorId;
import org.alrania.integration.salesforce.SfdcMethod;
import org.alrania.lang.Objects;
import org.alrania.system.ArgCheck;
import org.alrania.xml.ExpandedName;

public interface SalesforceWizardEntity {

    /**
     * Immutable SOAP header pair. The name must be non-empty and the value non-null, though it may
     * be empty. That is why equals and hashCode dereference both fields without null checks.
     */
    static final class Header {
        public final String name;
        public final String value;
        public Header(String name, String value) {
            ArgCheck.checkNotEmpty(name);
            Preconditions.checkNotNull(value);
            this.name = name;
            this.value = value;
        }
        @Override
        public int hashCode() {
            return Objects.hashCode(name, value);
        }
        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (obj instanceof Header) {
                Header h = (Header) obj;
                return name.equals(h.name)
                    && value.equals(h.value);
            }
            return false;
        }
        @Override
        public String toString() {
            // Renders as name=value, for example a name of "a" and a value of "b" gives "a=b".
            return name + "=" + value;
        }
    }
    
    /** An opaque name for this. */
    String getName();
    
    /** An opaque ID. */
    IntegrationEntityId getID();
    
    /** Type of this. */
    EntityType getEntityType();
    
    /** The SOAP method used by this. */
    SfdcMethod getMethod();
    
    /** ID of the operation implementing this. */
    OperationId getImplementingOperationId();
    
    /** Sets the operation implementing this. */
    void setImplementingOperation(Operation operation);

    /** Referenced Salesforce connector. */
    SalesforceConnectorId getConnectorId();
    
    /** Sets the referenced Salesforce connector. */
    void setConnector(SalesforceConnector connector);
    
    /** SOAP headers */
    Set<Header> getSoapHeaders();
    
    /** Sets the SOAP headers. */
    void setSoapHeaders(Set<Header> headers);
    
    /** e.g. Account, MyCustomObject__c */
    ExpandedName getObject();
    
    /**
     * Character encoding of the source file, as for SOURCE_FILE_ENCODING.
     */
    void setFileEncodingName(String encodingName);
    String getFileEncodingName();
    
}
