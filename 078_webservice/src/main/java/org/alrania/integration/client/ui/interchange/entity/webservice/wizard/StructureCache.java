/*
 * Keeps the call structures retrieved for each web service operation while the wizard is open and,
 * on finish, passes the ones for the chosen operation to the project-wide cache. Operations are
 * matched by value rather than identity: a Key copies four properties of the operation, so two
 * operation objects with the same identifier, operation, input name and output name share one
 * entry. The map is synchronized, so additions and lookups may come from different threads.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.wizard;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.alrania.collections.StringKeyValuePairs;
import org.alrania.integration.client.mapping.webservice.WebServiceCallStructures;
import org.alrania.integration.client.structure.cache.InputAndOutputMappingTreeStructureCache;
import org.alrania.integration.client.ui.interchange.entity.webservice.WebServiceStructureCacher;
import org.alrania.integration.data.entity.WebServiceCall;
import org.alrania.integration.data.structure.WebServiceOperationInfo;

/**
 * Utility class for caching web-service JTR-related operation-specific loaded structures in a wizard framework.
 */
final class StructureCache {

	/**
	 * Holds the corresponding data for every retrieved JTR.
	 */
	private final Map<Key, WebServiceCallStructures> cachedJTRs = Collections
			.synchronizedMap(new HashMap<Key, WebServiceCallStructures>());

	public StructureCache() {
	}

	/**
	 * Caches the JTR-related structures for the input operation.
	 * 
	 * @param info the operation identifying this retrieved JTR data.
	 * @param structures the retrieved JTR structures for {@code info}
	 */
	public void add(WebServiceOperationInfo info, WebServiceCallStructures structures) {
		cachedJTRs.put(new Key(info), structures);
	}

	/**
	 * Provides the structures associated with the input operation. If the operation is unknown, {@code null} is
	 * returned instead.
	 * 
	 * @param info the operation to retrieve JTR structures for
	 * @return {@code null} if no retrieved JTR has been cached for {@code info}, or retrieved JTR info otherwise.
	 */
	public WebServiceCallStructures get(WebServiceOperationInfo info) {
		return cachedJTRs.get(new Key(info));
	}

	public void moveToProjectCache(WebServiceCall call, InputAndOutputMappingTreeStructureCache cache) {
		// Only the structures of the operation stored on the finished call are passed on;
		// structures cached for operations the user browsed but did not choose stay here.
		WebServiceCallStructures structures = get(call.getOperationInfo());
		// If the structures for this operation were never retrieved, nothing is written to the
		// project cache.
		if (structures == null) {
			return;
		}

		new WebServiceStructureCacher(call.getID(), cache).cacheStructures(structures);
	}

	/**
	 * Utility bean holding the properties allowing to identify a web-service operation.
	 */
	private static final class Key {

		/**
		 * The four operation properties that together identify one cache entry; equals and
		 * hashCode both rest only on the values read for them.
		 */
		private static final String[] PROPERTIES = { "Identifier", "Operation", "InputName", "OutputName" };

		private final StringKeyValuePairs data;

		public Key(WebServiceOperationInfo info) {
			data = new StringKeyValuePairs();

			for (String property : PROPERTIES) {
				data.put(property, info.getProperty(property));
			}
		}

		@Override
		public boolean equals(Object other) {
			if (other instanceof Key) {
				return data.equals(((Key) other).data);
			}
			return super.equals(other);
		}

		@Override
		public int hashCode() {
			return data.hashCode();
		}
	}
}
