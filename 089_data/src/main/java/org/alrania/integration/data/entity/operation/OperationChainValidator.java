package org.alrania.integration.data.entity.operation;

import com.google.common.collect.Sets;

import java.util.Set;

import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.validation.ValidationMessageCollector;
import org.alrania.integration.data.validation.ValidationStatus;

/**
 * Follows one kind of next-operation link from an operation and warns once when the chain revisits
 * an operation. The name goes into the message and the NextOperation function picks the link.
 */
final class OperationChainValidator {

	interface NextOperation {
		Operation get(Operation op);
	}
	
	private final String name;
	private final NextOperation nextOperation;
	
	public OperationChainValidator(String name, NextOperation nextOperation) {
		this.name = name;
		this.nextOperation = nextOperation;
	}
	
	public void validate(Operation operation, ValidationMessageCollector messageCollector) {
		Set<Operation> loopNodes = Sets.newHashSet();
		// Stops at the first null link. The start operation is not recorded, so a loop back to it
		// is reported one step later: for A to B to A, the warning comes on the second B.
		for (Operation next = nextOperation.get(operation); next != null; next = nextOperation.get(next)) {
			if (loopNodes.contains(next)) {
				// Only a warning, and the loop breaks at once so the walk ends even when the chain
				// never reaches null.
				messageCollector.addMessage("Infinite operation loop detected in " + name + " chain.", ValidationStatus.WARNING);
				break;
			}
			loopNodes.add(next);
		}
	}
}
