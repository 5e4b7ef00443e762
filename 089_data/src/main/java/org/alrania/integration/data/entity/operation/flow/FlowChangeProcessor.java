/*
 * Visitor over the flow change kinds; each change's dispatchTo picks the overload matching its
 * class, avoiding casts.
 */
package org.alrania.integration.data.entity.operation.flow;

public interface FlowChangeProcessor {

	void process(RouteInsertedChange change);
	
	void process(RouteRemovedChange change);
	
	void process(NodeInsertedChange change);
	
	void process(NodeRemovedChange change);
	
	void process(NewOperationPipelineChange change);
	
	void process(FlowRebuiltChange change);
}
