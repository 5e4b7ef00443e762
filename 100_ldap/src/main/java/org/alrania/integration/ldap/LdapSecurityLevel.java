/*
 * Lists the security levels an LDAP connection can use, each with a stable integer id, and lets a
 * level add its settings to a naming-context environment table.
 */
package org.alrania.integration.ldap;

import java.util.Hashtable;

import javax.naming.Context;

import org.alrania.system.EnumWithId;
import org.alrania.system.EnumWithIdLookup;

public enum LdapSecurityLevel implements EnumWithId<Integer>
{
    NON_SECURE(0),
    SECURE(1),
    SECURE_SSL(2);
    
    private final int id;

    private LdapSecurityLevel(int id)
    {
        this.id = id;
    }
    
    /**
     * Only SECURE_SSL changes the table, by setting the security protocol to "ssl"; NON_SECURE and
     * SECURE leave it untouched.
     */
    public void applyToContext(Hashtable<Object, Object> source)
    {
        switch (this)
        {
        case SECURE_SSL:
            source.put(Context.SECURITY_PROTOCOL, "ssl");
            break;
        default:
            break;
        }
    }

    @Override
    public Integer getId()
    {
        return id;
    }
    
    /**
     * Maps a stored integer id back to its constant through the shared lookup helper, for example
     * 2 to SECURE_SSL.
     */
    public static LdapSecurityLevel fromId(int id)
    {
        return EnumWithIdLookup.lookup(LdapSecurityLevel.class, id);
    }
}
