/*
 * Connection-test history that holds no entries; removing results for an entity does nothing.
 */
package org.alrania.integration.data.test;

import org.alrania.integration.data.Locatable;

public final class EmptyTestConnectionHistory
		extends EmptyTestResultHistory<TestConnectionResult>
		implements TestConnectionHistory {

	@Override
	public void removeAll(Locatable entity) {
	    // No-op
	}

}
