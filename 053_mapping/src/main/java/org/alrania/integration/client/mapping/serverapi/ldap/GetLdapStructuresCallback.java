/*
 * Server callback that receives, as an array, the LDAP object class structures found by a
 * structure search.
 */
package org.alrania.integration.client.mapping.serverapi.ldap;

import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.ldap.structure.ObjectClassStructure;

public interface GetLdapStructuresCallback extends ServerCallback {
	
	void structuresRetrieved(ObjectClassStructure[] structures);
	
}
