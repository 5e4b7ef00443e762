/*
 * Server calls for LDAP transformations, each of which reports back through the callback passed
 * in.
 */
package org.alrania.integration.client.mapping.serverapi.ldap;

import org.alrania.integration.client.mapping.serverapi.GetMappingStructureCallback;
import org.alrania.integration.client.server.ServerCall;
import org.alrania.integration.data.structure.LdapStructure;

public interface LdapInfoProvider extends ServerCall {

	/**
	 * LdapMappingStructureFactory calls this with readOnly false for input structures and true for
	 * output structures.
	 */
	void getLdapMappingStructure(LdapStructure structure, boolean readOnly, GetMappingStructureCallback callback);

	void getObjectClasses(LdapClassSearchParameters params, GetObjectClassesCallback callback);

	void getLdapStructures(LdapStructureSearchParameters params, GetLdapStructuresCallback callback);

}
