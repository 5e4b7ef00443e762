package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.layout;

import org.alrania.ui.graph.layout.GraphLayoutMemento;
import org.alrania.util.persist.Persistor;
import org.alrania.util.persist.XmlPersistor;

/**
 * A memento for the operation graph layout. This keeps all the node layouts needed to restore the layout to a
 * previous state.
 */
class OperationGraphLayoutMemento implements GraphLayoutMemento {

	private final OperationGraphLayout layout;
	private final Persistor state;


	OperationGraphLayoutMemento(OperationGraphLayout layout) {
		this.layout = layout;
		// The layout is written to a separate XML persistor now, so restore returns to this
		// snapshot whatever changes come afterwards.
		this.state = XmlPersistor.newRoot("OperationGraphLayoutMemento");
		
		layout.writeTo(state);
	}

	@Override
	public void restore() {
		layout.readFrom(state);
	}
}
