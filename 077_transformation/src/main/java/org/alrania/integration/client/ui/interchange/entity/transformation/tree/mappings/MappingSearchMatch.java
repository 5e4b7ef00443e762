/*
 * Describes one search hit as the mapping that holds it and the span of the hit within that
 * mapping's expression text.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.mappings;

import org.alrania.ui.util.find.SearchTarget;
import org.alrania.util.Interval;

public interface MappingSearchMatch extends SearchTarget.Match {
    NodeMapping getMapping();
    Interval getExpressionSpan();
}
