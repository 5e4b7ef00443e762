/*
 * Resolves sibling relations between operations, using an entity lookup and the project's
 * dependency data. Sibling ID lists, from an Operation or an OperationWrapper, are turned into
 * Operation entities. Triggering operations are found by walking the objects that depend on an
 * operation and keeping those operations whose own sibling list contains its ID.
 */
package org.alrania.integration.client.ui.operation.siblings;

import java.util.ArrayList;
import java.util.List;

import org.alrania.integration.data.entity.IdToObjectUtils;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.entity.operation.flow.OperationWrapper;
import org.alrania.integration.data.project.ProjectDependencies;

public class SiblingOperationsInfo {

  private final IntegrationEntityLookup entityLookup;
  private final ProjectDependencies dependencies;

  public SiblingOperationsInfo(
      IntegrationEntityLookup entityLookup,
      ProjectDependencies dependencies) {

    this.entityLookup = entityLookup;
    this.dependencies = dependencies;
  }

  /**
   * Each call copies the resolved entities into a new ArrayList, so callers may modify the result
   * freely.
   */
  public List<Operation> getSiblingOperations(Operation operation) {
    return new ArrayList<>(IdToObjectUtils.getEntitiesFromIds(
        operation.getSiblingOperations(),
        entityLookup,
        Operation.class));
  }

  public List<Operation> getSiblingOperations(OperationWrapper wrapper) {
    return new ArrayList<>(IdToObjectUtils.getEntitiesFromIds(
        wrapper.getSiblingIds(),
        entityLookup,
        Operation.class));
  }

  /**
   * An operation counts as triggering only if it both depends on the given operation and lists
   * that operation among its siblings.
   */
  public List<Operation> getTriggeringOperations(Operation operation) {
    List<Operation> triggeringOps = new ArrayList<>();

    // Depending objects can be any entity type, so non-operations are skipped below.
    Iterable<IntegrationEntity> dependingOps = dependencies.getDependingObjects(operation);
    for (IntegrationEntity ent : dependingOps) {
      if (ent instanceof Operation) {
        Operation cand = (Operation) ent;
        if (isSiblingTo(operation, cand))
          triggeringOps.add(cand);
      }
    }
    return triggeringOps;
  }

  /**
   * The sibling list is cast through a raw List to read its entries as OperationId. Each entry is
   * compared with the target's ID by equals. The scan stops at the first match, and an empty list
   * gives false.
   */
  @SuppressWarnings("unchecked")
  private boolean isSiblingTo(Operation target, Operation candidate) {
    for (OperationId id : (List<OperationId>) (List) candidate.getSiblingOperations()) {
      if (id.equals(target.getID()))
        return true;
    }

    return false;
  }
}
