/*
 * Deletes a route leaving an operation node and resets the matching property on that operation:
 * success or failure target id, or sibling entry.
 */
package org.alrania.integration.data.entity.operation.flow;

class OperationRouteDeleter {

	private final OperationWrapper from;

	public OperationRouteDeleter(OperationWrapper from) {
		this.from = from;
	}

	/**
	 * @return <code>true</code> if the removed route was a scripted route
	 */
	public boolean deleteRoute(Route route) {
		
		// A route not leaving this operation changes nothing and reports false.
		if (!from.removeOutgoingRoute(route)) {
			return false;
		}

		// Success and failure routes clear the operation or email id depending on target type;
		// sibling routes drop the target operation; scripted ones only report true.
		switch (route.getType()) {
		case SUCCESS:
			updateSuccessProperty(route);
			break;
		case FAILURE:
			updateFailureProperty(route);
			break;
		case SIBLING:
			from.removeSiblingOperation(
				((OperationWrapper) route.getTo()).getActivity());
			break;
		case SCRIPTED:
			return true;
		default:
			break;
		}
		
		return false;
	}
	
	private void updateSuccessProperty(Route route) {
		if (route.getTo() instanceof OperationWrapper) {
			from.setSuccessOperationId(null);
		} else {
			from.setSuccessEmailId(null);
		}
	}
	
	private void updateFailureProperty(Route route) {
		if (route.getTo() instanceof OperationWrapper) {
			from.setFailureOperationId(null);
		} else {
			from.setFailureEmailId(null);
		}
	}
}
