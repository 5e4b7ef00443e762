/*
 * Inputs for fetching LDAP structures: the source or target, the connection parameters, the
 * numeric OIDs of the wanted object classes, and whether obsolete attributes are skipped.
 */
package org.alrania.integration.client.mapping.serverapi.ldap;

import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.ldap.LdapConnectionParameters;
import org.alrania.integration.ldap.structure.NumericOid;

public interface LdapStructureSearchParameters {
	
	IntegrationEntityId getSourceOrTargetId();
	LdapConnectionParameters getConnectionParameters();
	NumericOid[] getObjectClasses();
	boolean skipObsoleteAttributes();
	
}
