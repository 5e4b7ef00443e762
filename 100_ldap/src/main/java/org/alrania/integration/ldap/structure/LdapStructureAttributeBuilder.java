/*
 * A mutable builder that collects attribute settings, normalizes or checks them as they are set,
 * and then creates an immutable attribute. The OID and syntax info must be set before
 * getAttribute; every other field has a default.
 */
package org.alrania.integration.ldap.structure;

public class LdapStructureAttributeBuilder
{
    private NumericOid oid;
    private String name;
    private String description;
    private String usageDescription;
    private AttributeSyntaxInfo syntaxInfo;

    /**
     * Defaults: a new attribute is optional, single-valued and writable unless a setter changes
     * this.
     */
    private AttributeUse use = AttributeUse.OPTIONAL;
    private AttributeCardinality cardinality = AttributeCardinality.ONE;
    private boolean readOnly;

    public void setOid(NumericOid oid)
    {
        if (oid == null)
            throw new NullPointerException("oid");

        this.oid = oid;
    }

    public void setName(String name)
    {
        // Null becomes an empty name and other names are trimmed, so " cn " is stored as "cn".
        this.name = name == null ? "" : name.trim();
    }

    public void setDescription(String description)
    {
        // Null is stored as an empty string. A description that is never set stays null.
        this.description = description != null ? description : "";
    }

    public void setUsageDecription(String usageDescription)
    {
        this.usageDescription = usageDescription != null ? usageDescription : "";
    }

    public void setSyntaxInfo(AttributeSyntaxInfo syntaxInfo)
    {
        this.syntaxInfo = syntaxInfo;
    }

    public void setUse(AttributeUse use)
    {
        if (use == null)
            throw new NullPointerException("use");

        this.use = use;
    }

    public void setCardinality(AttributeCardinality cardinality)
    {
        if (cardinality == null)
            throw new NullPointerException("cardinality");

        this.cardinality = cardinality;
    }

    public void setReadOnly(boolean readOnly)
    {
        this.readOnly = readOnly;
    }
    
    /**
     * Can be called more than once; each call returns a new attribute built from the builder's
     * current values, and later setter calls do not affect attributes already returned.
     */
    public LdapStructureAttribute getAttribute()
    {
        if (oid == null)
            throw new IllegalStateException("Must set the OID first");
        
        if (syntaxInfo == null)
            throw new IllegalStateException("Must set the syntax info first");

        return new LdapStructureAttributeImpl(oid, name, description, usageDescription, syntaxInfo, use, cardinality, readOnly);
    }
}
