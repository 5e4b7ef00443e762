package org.alrania.integration.client.ui.interchange.component.tree;

import java.util.Set;

import org.alrania.integration.client.ui.interchange.content.ContentViewerCategory;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.ui.widget.tree.KongaTreeFilter;

/**
 * Applies a name filter and a process filter to some tree sections.
 * 
 */
public interface MultiTreeFilter extends EntityFilter {

	boolean hasMatchingType(ContentViewerCategory category);

	boolean containsWizards();

	/**
	 * @return <code>true</code> if there are no filters set
	 */
	boolean isEmpty();

	/**
	 * @return the entity types supported by this filter
	 */
	Set<EntityType> getAllTypes();

	KongaTreeFilter getTopLevelFilter(ContentViewerCategory category);
}
