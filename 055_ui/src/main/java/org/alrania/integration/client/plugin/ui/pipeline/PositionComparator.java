/*
 * Orders pipeline positions by entity type, then relative position, then execution order.
 */
package org.alrania.integration.client.plugin.ui.pipeline;

import com.google.common.collect.ComparisonChain;

import java.util.Comparator;

import org.alrania.integration.plugin.pipeline.PipelinePosition;

final class PositionComparator implements Comparator <PipelinePosition> {

	public int compare(final PipelinePosition pos1, final PipelinePosition pos2) {
		// ComparisonChain stops at the first non-zero comparison, so each later key only breaks
		// ties in the earlier ones.
		return ComparisonChain.start()
			.compare(pos1.getEntityType(), pos2.getEntityType())
			.compare(pos1.getRelativePosition(), pos2.getRelativePosition())
			.compare(pos1.getExecutionOrder(), pos2.getExecutionOrder())
			.result();
	}
}
