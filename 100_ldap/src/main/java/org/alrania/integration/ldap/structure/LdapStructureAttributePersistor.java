/*
 * Writes a structure attribute as a child node of a generic persistor tree and reads it back. Each
 * attribute becomes an "attribute" node with its fields as values and a nested "syntax_info" node.
 * When reading, each value is fed through the attribute builder, so the builder's normalizing and
 * its required-field checks apply to loaded data too.
 */
package org.alrania.integration.ldap.structure;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.util.persist.Persistor;

public final class LdapStructureAttributePersistor
{
    public static void write(LdapStructureAttribute attribute, Persistor parent)
    {
        // Each call adds a new child, so writing the same attribute twice gives two nodes.
        Persistor persistor = parent.createChild(EntryPersistingConstants.ATTRIBUTE);
        persistor.putString(EntryPersistingConstants.OID, attribute.getOid().toString());
        persistor.putString(EntryPersistingConstants.NAME, attribute.getName());
        persistor.putString(EntryPersistingConstants.DESCRIPTION, attribute.getDescription());
        persistor.putString(EntryPersistingConstants.USAGE_DESCRIPTION, attribute.getUsageDescription());
        // Use and cardinality are stored by enum ordinal, for example REQUIRED as 1 and MANY as 1.
        // Reordering either enum would change the meaning of stored data.
        persistor.putInteger(EntryPersistingConstants.USE, attribute.getUse().ordinal());
        persistor.putInteger(EntryPersistingConstants.CARDINALITY, attribute.getCardinality().ordinal());
        persistor.putBoolean(EntryPersistingConstants.READ_ONLY, attribute.isReadOnly());
        
        // The syntax info must be non-null here; attributes from the builder always have one.
        saveSyntaxInfo(attribute, persistor);
    }
    
    private static void saveSyntaxInfo(LdapStructureAttribute parent, Persistor parentPersistor)
    {
        Persistor child = parentPersistor.createChild(EntryPersistingConstants.SYNTAX_INFO);

        AttributeSyntaxInfo save = parent.getSyntaxInfo();
        child.putString(EntryPersistingConstants.OID, save.getOid());
        child.putString(EntryPersistingConstants.DESCRIPTION, save.getDescription());
        // The data type is stored by constant name rather than ordinal; reading maps unknown names
        // to UNKNOWN.
        child.putString(EntryPersistingConstants.TYPE, save.getDataType().name());
    }
    
    public static LdapStructureAttribute read(Persistor persistor)
    {
        LdapStructureAttributeBuilder builder = new LdapStructureAttributeBuilder();
        builder.setOid(new NumericOid(persistor.getString(EntryPersistingConstants.OID)));
        builder.setName(persistor.getString(EntryPersistingConstants.NAME));
        // The syntax info must be set before getAttribute, which refuses to build an attribute
        // without it.
        builder.setSyntaxInfo(loadAttributeSyntaxInfo(persistor));
        builder.setDescription(persistor.getString(EntryPersistingConstants.DESCRIPTION));
        builder.setUsageDecription(persistor.getString(EntryPersistingConstants.USAGE_DESCRIPTION));
        
        int useIndex = persistor.getInteger(EntryPersistingConstants.USE);
        // A stored index outside the enum's range throws ArrayIndexOutOfBoundsException, for
        // example 2 for AttributeUse.
        builder.setUse(AttributeUse.values()[useIndex]);
        
        int cardinalityIndex = persistor.getInteger(EntryPersistingConstants.CARDINALITY);
        builder.setCardinality(AttributeCardinality.values()[cardinalityIndex]);
        
        builder.setReadOnly(persistor.getBoolean(EntryPersistingConstants.READ_ONLY));

        return builder.getAttribute();
    }
    
    private static AttributeSyntaxInfo loadAttributeSyntaxInfo(Persistor parent)
    {
        // Only the first syntax_info child is used if there are several.
        Persistor syntaxInfoPersistor = parent.getFirstChild(EntryPersistingConstants.SYNTAX_INFO);
        
        final String oid = syntaxInfoPersistor.getString(EntryPersistingConstants.OID);
        final String desc = syntaxInfoPersistor.getString(EntryPersistingConstants.DESCRIPTION);
        final AttributeDataType type = getSyntaxInfoDataType(syntaxInfoPersistor);
        
        // The loaded values are captured in an anonymous read-only object, so the result has no
        // link to the persistor.
        return new AttributeSyntaxInfo()
        {
            @Override
            public AttributeDataType getDataType()
            {
                return type;
            }

            @Override
            public String getDescription()
            {
                return desc;
            }

            @Override
            public String getOid()
            {
                return oid;
            }
        };
    }
    
    private static AttributeDataType getSyntaxInfoDataType(Persistor persistor)
    {
        try
        {
            // valueOf throws IllegalArgumentException for an unknown name and NullPointerException
            // for a missing one; both are caught below.
            return AttributeDataType.valueOf(persistor.getString(EntryPersistingConstants.TYPE));
        }
        catch (RuntimeException e)
        {
            return AttributeDataType.UNKNOWN;
        }
    }
    
    public static List<LdapStructureAttribute> readMultipleAttributes(Persistor parent)
    {
        List<LdapStructureAttribute> attributes = Lists.newArrayList();

        // The attributes are returned in the order the persistor lists them. If any one of them
        // fails to read, the exception is passed on and the whole list is lost.
        for (Persistor child : parent.getChildren(EntryPersistingConstants.ATTRIBUTE))
        {
            LdapStructureAttribute attribute = read(child);
            attributes.add(attribute);
        }

        return attributes;
    }

    private LdapStructureAttributePersistor()
    {
    }
}
