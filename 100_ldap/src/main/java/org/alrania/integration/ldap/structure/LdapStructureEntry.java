/*
 * An LDAP structure entry: a class OID plus its optional attribute names, its auxiliary class OIDs
 * and a set of extra attribute definitions. Arrays are copied when they come in and when they go
 * out, so instances do not change after construction. Static helpers join names or OIDs into one
 * tab-separated string and split such strings back, for storing entries as table rows. Equality
 * and hashing treat each array as a set, so order and duplicates do not matter.
 */
package org.alrania.integration.ldap.structure;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;

import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * Structure LDAP entry model class.
 */
public final class LdapStructureEntry
{
    /**
     * Column names for the table form of entries; getLdapStructureEntriesColumnNames returns them
     * in a fixed order, as a new array on each call.
     */
    public final static String TRANSFORMATION_ID = "transformation_id";
    public final static String TYPE = "type";
    public final static String OID = "oid";
    public final static String ATTRIBUTES = "attributes";
    public final static String AUXILIARY_CLASSES = "auxiliary_classes";

    public static String[] getLdapStructureEntriesColumnNames()
    {
        return new String[] { TRANSFORMATION_ID, TYPE, OID, ATTRIBUTES, AUXILIARY_CLASSES };
    }

    /**
     * A tab separator, so names and OIDs in the joined string must not contain tabs.
     */
    private static final char ATTRIBUTE_STRING_REP_SEPARATOR = '\t';

    private final NumericOid oid;

    // May be null.
    private final String[] attributes;
    /**
     * Never null; a missing argument becomes an empty array.
     */
    private final NumericOid[] auxiliary;
    /**
     * Never null. As a set, it collapses attributes with the same OID and name into one.
     */
    private final Set<LdapStructureAttribute> extendedAttributes;

    public LdapStructureEntry(NumericOid oid)
    {
        this(oid, null, null);
    }

    public LdapStructureEntry(NumericOid oid, String[] attributes)
    {
        this(oid, attributes, null);
    }
    
    public LdapStructureEntry(NumericOid oid, String[] attributeNames, NumericOid[] auxiliaryClassNames)
    {
        this( oid, attributeNames, auxiliaryClassNames, null );
    }
    
    public LdapStructureEntry(NumericOid oid, String[] attributeNames, NumericOid[] auxiliaryClassNames, LdapStructureAttribute[] extraAttributes)
    {
        // A null OID is rejected here with a NullPointerException.
        Preconditions.checkNotNull(oid, "oid");

        this.oid = oid;
        // Null is kept as null and not turned into an empty array, so "no attribute list" stays
        // distinct from "empty list".
        if (attributeNames != null)
            this.attributes = attributeNames.clone();
        else
            this.attributes = null;

        if (auxiliaryClassNames != null)
            this.auxiliary = auxiliaryClassNames.clone();
        else
            this.auxiliary = new NumericOid[0];
        
        // TODO: This should probably be a LinkedHashSet
        if ( extraAttributes != null )
            this.extendedAttributes = Sets.newHashSet( extraAttributes );
        else
            this.extendedAttributes = Sets.newHashSet(); 
    }

    public NumericOid getOid()
    {
        return oid;
    }

    public String[] getAttributeNames()
    {
        // Returns a copy, or null when the entry has no attribute list.
        return attributes != null ? attributes.clone() : null;
    }
    
    public Set<LdapStructureAttribute> getExtendedAttributes()
    {
        // Returns a copy; changing it does not change this entry.
        return Sets.newHashSet(extendedAttributes);
    }
    
    public boolean isExtendedAttribute( LdapStructureAttribute attr )
    {
        return extendedAttributes.contains( attr );
    }

    /**
     * Joins the string forms with tabs: ["cn","sn"] gives "cn\tsn", and null or an empty array
     * gives "". Elements must be non-null.
     */
    private static final String toStringRep(Object[] objs)
    {
        StringBuilder sb = new StringBuilder();

        if (objs != null)
            for (Object s : objs)
            {
                sb.append(s.toString());
                sb.append(ATTRIBUTE_STRING_REP_SEPARATOR);
            }

        // Remove the last separator.
        if (sb.length() > 0)
            sb.deleteCharAt(sb.length() - 1);

        return sb.toString();
    }

    public static final String[] attributesFromString(String attributes)
    {
        // Null or "" gives an empty array. So an entry whose attribute list is null is written as
        // "" and read back as an empty array, not as null.
        if (attributes == null || attributes.isEmpty())
            return new String[0];
        
        // StringUtils.split treats adjacent tabs as one separator, so "cn\t\tsn" gives ["cn","sn"]
        // and empty names are dropped.
        return StringUtils.split(attributes, ATTRIBUTE_STRING_REP_SEPARATOR);
    }
    
    public String getAttributesAsString()
    {
        // Null attribute names give "".
        return toStringRep(getAttributeNames());
    }
    
    public static final NumericOid[] auxiliaryClassesFromString(String auxClasses)
    {
        if (auxClasses == null || auxClasses.isEmpty())
            return new NumericOid[0];
        
        // Same splitting rules as attributesFromString; each part is then parsed into an OID.
        String[] strAux = StringUtils.split(auxClasses, ATTRIBUTE_STRING_REP_SEPARATOR);
        NumericOid[] auxOids = new NumericOid[strAux.length];
        for (int i = 0; i < strAux.length; i++)
            auxOids[i] = new NumericOid(strAux[i]);
        
        return auxOids;
    }
    
    public NumericOid[] getAuxiliaryClasses()
    {
        return auxiliary.clone();
    }
    
    public String getAuxiliaryClassesAsString()
    {
        return toStringRep(getAuxiliaryClasses());
    }
    
    public boolean hasAuxiliaryClasses()
    {
        return auxiliary.length > 0;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == this)
            return true;
        
        if (obj instanceof LdapStructureEntry)
            return equals((LdapStructureEntry) obj);
        
        return false;
    }
    
    /**
     * All four parts must match, and the arrays are compared as sets: attributes {cn, sn} equal
     * {sn, cn, cn}.
     */
    private boolean equals(LdapStructureEntry other)
    {
        if (!oid.equals(other.oid))
            return false;
        
        if (!equals(attributes, other.attributes))
            return false;
        
        if (!equals(auxiliary, other.auxiliary))
            return false;
        
        // Both sets are never null, so this compares their contents.
        if (!Objects.equal( extendedAttributes, other.extendedAttributes ))
            return false;
        
        return true;
    }
    
    @Override
    public int hashCode()
    {
        // Each array is hashed as a set, which matches the order- and duplicate-insensitive
        // equals; a null attribute list contributes 0.
        int hc = 17;
        hc = 31 * hc + oid.hashCode();
        hc = 31 * hc + (attributes != null ? Sets.newHashSet(attributes).hashCode() : 0);
        hc = 31 * hc + Sets.newHashSet(auxiliary).hashCode();
        hc = 31 * hc + extendedAttributes.hashCode();
        
        return hc;
    }
    
    /**
     * Null equals only null, so an entry with a null attribute list never equals one with an empty
     * array.
     */
    private static <T> boolean equals(T[] a, T[] b)
    {
        if (a == null)
            return b == null;
        if (b == null)
            return false;

        return Sets.newHashSet(a).equals(Sets.newHashSet(b));
    }
}
