/*
 * Inputs for an LDAP object class search: the source or target, the connection, a search string,
 * and whether obsolete or abstract classes are skipped.
 */
package org.alrania.integration.client.mapping.serverapi.ldap;

import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.ldap.LdapConnectionParameters;

public interface LdapClassSearchParameters {
	
	IntegrationEntityId getSourceOrTargetId();
	LdapConnectionParameters getConnectionParameters();
	String getSearchString();
	boolean skipObsoleteClasses();
	boolean skipAbstractClasses();
	
}
