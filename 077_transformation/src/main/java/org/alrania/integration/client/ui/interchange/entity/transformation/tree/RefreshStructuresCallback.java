/*
 * Callback told when a structure refresh finishes or is cancelled and asked for the error handler
 * to use; IGNORE does nothing and supplies MappingErrorHandler.IGNORE.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree;

import org.alrania.integration.client.ui.interchange.entity.transformation.tree.mappings.MappingErrorHandler;

public interface RefreshStructuresCallback {

	RefreshStructuresCallback IGNORE = new RefreshStructuresCallback() {

		public void done() {
		}

		public void cancelled() {
		}

		public MappingErrorHandler getMappingErrorHandler() {
			return MappingErrorHandler.IGNORE;
		}
	};

	void done();

	void cancelled();

	MappingErrorHandler getMappingErrorHandler();
}
