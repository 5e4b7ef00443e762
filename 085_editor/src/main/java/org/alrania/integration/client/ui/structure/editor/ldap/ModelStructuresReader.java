/*
 * Loads the object class structures for a selection of LDAP classes and returns them keyed by
 * class OID. It wraps the input selection and fetches every selected OID at the selection's
 * location through the given cache. It returns null when loading reports failure.
 */
package org.alrania.integration.client.ui.structure.editor.ldap;

import org.alrania.integration.client.ldap.ui.DefaultClassStructureRetrieverCallback;
import org.alrania.integration.client.ldap.ui.ObjectClassStructureRetriever;
import org.alrania.integration.client.ldap.ui.SelectedObjectClasses;
import org.alrania.integration.client.ldap.ui.SelectedObjectStructures;
import org.alrania.integration.ldap.client.cache.LdapStructureServerCache;
import org.alrania.integration.ldap.structure.ObjectClassStructure;
import org.alrania.ui.wait.WaitService;

final class ModelStructuresReader {

	public SelectedObjectStructures getModelStructures(SelectedObjectClasses input,
			LdapStructureServerCache ldapCache) {
		SelectedObjectStructures structures = new SelectedObjectStructures(input);
		
		DefaultClassStructureRetrieverCallback callback = new DefaultClassStructureRetrieverCallback();
		ObjectClassStructureRetriever retriever = new ObjectClassStructureRetriever();
		retriever.setLdapCache(ldapCache);
		// The callback is read right after this call returns, so retrieval has to be complete by
		// then.
		retriever.retrieveStructures(input.getClassDefinitionOids(), input.getLdapLocation(), callback, true, WaitService.NONE);
		
		ObjectClassStructure[] classStructures = callback.getStructures();
		// A null array from the callback is the failure signal; an empty array still yields an
		// empty result.
		if (classStructures == null) { // error occured during loading
			return null;
		}
		
		for (ObjectClassStructure structure : classStructures) {
			structures.addStructure(structure.getOid(), structure);
		}

		return structures;
	}
	
}
