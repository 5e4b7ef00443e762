/*
 * Builds a tree of the operations reached from one operation through its success and failure
 * links, together with the operations that link to it. Each node remembers its parent, so a node
 * whose operation repeats one on its path to the root is marked recursive and not expanded
 * further. This bounds the tree even when the links form cycles. The constructor builds the whole
 * model at once, and afterwards it only offers read access.
 */
package org.alrania.integration.data.entity.operation;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.project.ProjectDependencies;

/**
 * Represents the Operation chain starting with a certain node
 * and following the success/failure connections. The model is
 * recursive in the sense that it avoids branches running in
 * cycles.
 */
public final class OperationChainModel {
	
	public static interface Node {
		Operation getOperation();
		Node getSuccessNode();
		Node getFailureNode();
		boolean isRecursive();
	}

	private static class NodeImpl implements Node {
		private final Operation op;
		/**
		 * Parent links exist only for the cycle check; they are walked from a node up to the root.
		 */
		private final NodeImpl parent;
		public Node success;
		public Node failure;
		private final boolean recursive;
		
		public NodeImpl(NodeImpl parent, Operation op) {
			this.op = op;
			this.parent = parent;
			// Computed in the constructor, before any children exist, so buildSuccessChain can
			// test it right after creating the node.
			this.recursive = checkRecursive(parent);
		}

		@Override
		public Operation getOperation() {
			return op;
		}
		
		@Override
		public Node getFailureNode() {
			return failure;
		}

		@Override
		public Node getSuccessNode() {
			return success;
		}

		@Override
		public boolean isRecursive() {
			return recursive;
		}

		/**
		 * Compares operations by identity with each ancestor. Example: for A to B to A, the second
		 * A finds the root A and is recursive.
		 */
		private boolean checkRecursive(NodeImpl ancestor) {
			while (ancestor != null) {
				if (op == ancestor.op) {
					return true;
				}
				ancestor = ancestor.parent;
			}
			return false;
		}
	}

	private final NodeImpl startNode;
	private final List<Operation> preceedingSuccess;
	private final List<Operation> preceedingFailure;

	/**
	 * Package-private, so the model is created only from this package; the chain is built before
	 * the preceding lists are filled.
	 */
	OperationChainModel(Operation op, IntegrationEntityLookup itemLookup, ProjectDependencies dependencies) {
		startNode = new NodeImpl(null/* start node has no parent*/, op);
		buildChain(startNode, itemLookup);
		preceedingSuccess = Lists.newArrayList();
		preceedingFailure = Lists.newArrayList();
		collectPreceedingOperations(op, dependencies);
	}
	
	public Operation getOperation() {
		return startNode.op;
	}
	
	/**
	 * Empty means no outgoing success or failure link resolves and no operation links to this one.
	 */
	public boolean isEmpty() {
		return startNode.success == null
				&& startNode.failure == null
				&& preceedingSuccess.isEmpty()
				&& preceedingFailure.isEmpty();
	}

	public Node getFailureChain() {
		return startNode.failure;
	}

	public Node getSuccessChain() {
		return startNode.success;
	}

	public Iterable<Operation> getPreceedingSuccessOperations() {
		return preceedingSuccess;
	}

	public Iterable<Operation> getPreceedingFailureOperations() {
		return preceedingFailure;
	}

	private void buildChain(NodeImpl node, IntegrationEntityLookup itemLookup) {
		buildSuccessChain(node, itemLookup);
		buildFailureChain(node, itemLookup);
	}

	private void buildSuccessChain(NodeImpl node, IntegrationEntityLookup itemLookup) {
		Operation op = lookupSuccessOperation(node.getOperation(), itemLookup);
		if (op != null) {
			NodeImpl result = new NodeImpl(node, op);
			node.success = result;
			// A recursive node stays in the tree as a leaf so the cycle can still be shown, but it
			// is not expanded, which stops endless recursion.
			if (!result.isRecursive()) {
				buildChain(result, itemLookup);
			}
		}
	}

	private void buildFailureChain(NodeImpl node, IntegrationEntityLookup itemLookup) {
		Operation op = lookupFailureOperation(node.getOperation(), itemLookup);
		if (op != null) {
			NodeImpl result = new NodeImpl(node, op);
			node.failure = result;
			if (!result.isRecursive()) {
				buildChain(result, itemLookup);
			}
		}
	}

	private Operation lookupSuccessOperation(Operation op, IntegrationEntityLookup itemLookup) {
		// A missing or unresolvable successor ID leaves the success slot null, which ends that
		// branch.
		return itemLookup.getEntity(op.getSuccessOperationId(), Operation.class);
	}

	private Operation lookupFailureOperation(Operation op, IntegrationEntityLookup itemLookup) {
		return itemLookup.getEntity(op.getFailureOperationId(), Operation.class);
	}

	/**
	 * Only operations that depend on the main one are scanned. One whose success and failure links
	 * both point here is added to both lists.
	 */
	private void collectPreceedingOperations(Operation mainOperation, ProjectDependencies dependencies) {
		OperationId mainOperationId = mainOperation.getID();
		for (Operation op : dependencies.getDependingObjects(mainOperation).filter(Operation.class)) {
			if (mainOperationId.equals(op.getSuccessOperationId())) {
				preceedingSuccess.add(op);
			}
			if (mainOperationId.equals(op.getFailureOperationId())) {
				preceedingFailure.add(op);
			}
		}
	}
}
