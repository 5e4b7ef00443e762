/*
 * Common contract for LDAP items identified by a NumericOid, which LdapUtils uses as a key and
 * name fallback.
 */
package org.alrania.integration.ldap.structure;

public interface UniqueLdapEntity {

    NumericOid getOid();
}
