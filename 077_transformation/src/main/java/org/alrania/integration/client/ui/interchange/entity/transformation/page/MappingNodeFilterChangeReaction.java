/*
 * Applies changes to the input and output node filters onto the source and target tree components
 * of the page's tree mapper. Events received before activate is called are dropped. Once armed,
 * the reaction stays armed, as nothing here resets the flag.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.page;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.concurrent.atomic.AtomicBoolean;

import org.alrania.integration.data.entity.transformation.MappingTreeNodePathFilter;

final class MappingNodeFilterChangeReaction implements PropertyChangeListener {
	private final TransformationPage page;
	/**
	 * An AtomicBoolean lets activate and propertyChange see the same flag even when they run on
	 * different threads.
	 */
	private final AtomicBoolean armed;

	public MappingNodeFilterChangeReaction(TransformationPage page) {
		this.page = page;
		armed = new AtomicBoolean(false);
	}
	
	public void activate() {
		armed.set(true);
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		String property = evt.getPropertyName();
		MappingTreeNodePathFilter newNodeFilter = (MappingTreeNodePathFilter)evt.getNewValue();
		if ("InputNodeFilter".equals(property)) {
			if (armed.get()) {
				page.getTreeMapper().m_sourceTreeComponent.setNodePathFilter(newNodeFilter);
			}
		} else if ("OutputNodeFilter".equals(property)) {
			if (armed.get()) {
				page.getTreeMapper().m_targetTreeComponent.setNodePathFilter(newNodeFilter);
			}
		} else {
			// Any other property trips this assertion when assertions are enabled and is otherwise
			// ignored.
			assert false : "I should be listening to the property " + property;
		}
	}
}
