/*
 * Server callback that receives, as an array, the object class definitions returned by an LDAP
 * object class search.
 */
package org.alrania.integration.client.mapping.serverapi.ldap;

import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.ldap.structure.ObjectClassDefinition;

public interface GetObjectClassesCallback extends ServerCallback {
	
	void objectClassesRetrieved(ObjectClassDefinition[] objectClasses);
	
}
