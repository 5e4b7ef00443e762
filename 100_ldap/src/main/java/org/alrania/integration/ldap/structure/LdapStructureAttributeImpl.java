/*
 * An immutable attribute, built only through the builder in this package, which makes sure the OID
 * and syntax info are present. Identity depends on OID and name alone, and so do equality, hashing
 * and the printed form.
 */
package org.alrania.integration.ldap.structure;

import com.google.common.base.Objects;

import org.apache.commons.lang.StringUtils;

class LdapStructureAttributeImpl implements LdapStructureAttribute
{
    private final NumericOid oid;
    private final String name;
    private final String description;
    private final String usageDescription;
    private final AttributeSyntaxInfo syntaxInfo;
    private final AttributeUse use;
    private final AttributeCardinality cardinality;
    private final boolean readOnly;

    /**
     * Package-private so that other code creates attributes through the builder and its checks.
     */
    LdapStructureAttributeImpl(NumericOid oid, String name, String description, String usageDescription,
            AttributeSyntaxInfo syntaxInfo, AttributeUse use, AttributeCardinality cardinality,
            boolean readOnly)
    {
        this.oid = oid;
        this.name = name;
        this.description = description;
        this.usageDescription = usageDescription;
        this.syntaxInfo = syntaxInfo;
        this.use = use;
        this.cardinality = cardinality;
        this.readOnly = readOnly;
    }
    
    @Override
    public NumericOid getOid()
    {
        return oid;
    }
    
    @Override
    public AttributeCardinality getCardinality()
    {
        return cardinality;
    }

    @Override
    public String getUsageDescription()
    {
        return usageDescription;
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public String getDescription()
    {
        return description;
    }

    @Override
    public AttributeSyntaxInfo getSyntaxInfo()
    {
        return syntaxInfo;
    }

    @Override
    public AttributeUse getUse()
    {
        return use;
    }

    @Override
    public boolean isReadOnly()
    {
        return readOnly;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == this)
            return true;

        if (obj instanceof LdapStructureAttribute)
        {
            LdapStructureAttribute other = (LdapStructureAttribute) obj;

            // Works with any LdapStructureAttribute implementation. Description, syntax, use,
            // cardinality and read-only are ignored, so two attributes with the same OID and name
            // are equal even if they are required in one case and optional in the other.
            return oid.equals(other.getOid()) && Objects.equal(name, other.getName());
        }

        return false;
    }

    @Override
    public int hashCode()
    {
        // Uses the same two fields as equals, so equal attributes always hash the same.
        return Objects.hashCode(oid, name);
    }
    
    @Override
    public String toString()
    {
        // The name is shown when it is non-null and non-empty; otherwise the OID is shown.
        return StringUtils.isNotEmpty(name) ? name : oid.toString();
    }
}
