/*
 * Resolves an operation's function ID list into Function objects through an entity lookup, giving
 * the first, the last, the last one that is not a pass-through, or all of them. Both fields are
 * fixed at construction and checked for null. IDs that are not entity IDs or do not resolve to a
 * Function are treated as absent: the single-value getters return null and getFunctions skips
 * them.
 */
package org.alrania.integration.data.entity.operation;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

import org.alrania.integration.data.IntegrationId;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.id.TransformationId;
import org.alrania.integration.data.function.Function;
import org.alrania.integration.data.project.ProjectUtils;

public final class OperationFunctionInfo {
	
	private final Operation operation;
	private final IntegrationEntityLookup dataLookup;
	
	/**
	 * Uses the item lookup of the project the operation belongs to.
	 */
	public OperationFunctionInfo(Operation operation) {
		this(operation, ProjectUtils.getProject(operation).getItemLookup());
	}
	
	public OperationFunctionInfo(Operation operation, IntegrationEntityLookup projectItems) {
		this.operation = Preconditions.checkNotNull(operation);
		this.dataLookup = Preconditions.checkNotNull(projectItems);
	}

	public Function getFirstFunction() {
		List<IntegrationId> ids = this.operation.getFunctionIDs();
		// Null for an empty list, and also when the first ID does not resolve to a Function.
		return ids.isEmpty() ? null : getFunction(ids.get(0));
	}

	public Function getLastFunction() {
		List<IntegrationId> ids = this.operation.getFunctionIDs();
		return ids.isEmpty() ? null : getFunction(ids.get(ids.size() - 1));
	}

	/**
	 * Walks the IDs from last to first and stops at the first one that is not a pass-through. If
	 * that ID does not resolve, the result is null even when an earlier ID would resolve.
	 */
	public Function getLastNonPassThroughFunction() {
		List<IntegrationId> ids = operation.getFunctionIDs();
		Collections.reverse(ids);
		for (IntegrationId id : ids) {
			if (!TransformationId.isPassThrough(id)) {
				return getFunction(id);
			}
		}
		return null;
	}
	
	/**
	 * Only IntegrationEntityId values can be looked up; any other IntegrationId kind yields null.
	 */
	private Function getFunction(IntegrationId functionId) {
		Function func = null;
		if (functionId instanceof IntegrationEntityId) {
			IntegrationEntity e = dataLookup.getEntity((IntegrationEntityId) functionId);
			if (e instanceof Function) {
				func = (Function) e;
			}
		}
		return func;
	}

	/**
	 * Keeps the order of the ID list and leaves out IDs that do not resolve to a Function, so the
	 * result may be shorter than the ID list.
	 */
	public List<Function> getFunctions() {
		List<Function> funcs = Lists.newArrayList();
		List<IntegrationId> ids = this.operation.getFunctionIDs();
		for (IntegrationId id : ids) {
			if (id instanceof IntegrationEntityId) {
				IntegrationEntity e = dataLookup.getEntity((IntegrationEntityId) id);
				if (e instanceof Function) {
					funcs.add((Function) e);
				}
			}
		}
		return funcs;
	}
}
