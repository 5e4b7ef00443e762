/*
 * Stores an endpoint's triggers as a map from HTTP verb to an insertion-ordered set of
 * TriggeredOperation, where the null key holds the triggers for any verb. Callers add and remove
 * triggers in place, query one verb or all verbs, and get modified copies from the copy
 * constructor or from replaceOperations, neither of which touches this object. PersistorImpl
 * writes the map as Verb children that hold Operation children and rebuilds it on restore.
 */
package org.alrania.integration.data.entity.httpendpoint;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.http.HttpVerb;
import org.alrania.util.persist.Persistor;

/**
 * Configuration of a complete set of operations that are triggered
 * by an HTTP(S) endpoint.<br>
 * The configuration is done per HTTP verb, so there is a list of
 * operations for each verb.
 */
public final class TriggeredOperations {

  /**
   * Not final, because restoreFrom swaps in a freshly loaded map. A set can be left empty by
   * removeOperation, so a key being present does not mean its set has entries.
   */
  private Map<HttpVerb, Set<TriggeredOperation>> operations;

  public TriggeredOperations() {
    operations = Maps.newHashMap();
  }

  public TriggeredOperations(final TriggeredOperations other) {
    // The map and each per-verb set are copied, so the two objects stay independent.
    operations = Maps.newHashMap();
    for (final Map.Entry<HttpVerb, Set<TriggeredOperation>> entry : other.operations.entrySet()) {
      operations.put(entry.getKey(), Sets.newLinkedHashSet(entry.getValue()));
    }
  }

  /**
   * Returns a new object in which each trigger whose id is a key of clones gets the mapped id; all
   * other triggers are carried over as they are.
   */
  public TriggeredOperations replaceOperations(final Map<OperationId, OperationId> clones) {
    return new Copier(this, clones).copy();
  }

  public void addOperation(final TriggeredOperation operation) {
    addOperationImpl(operation, operations);
  }

  /**
   * Static so that PersistorImpl.load can fill a map not yet stored on any instance. A trigger
   * equal in all five fields to one already in the set is not added twice, but the same id with
   * another run mode is added.
   */
  private static void addOperationImpl(final TriggeredOperation operation, final Map<HttpVerb, Set<TriggeredOperation>> operations) {
    Set<TriggeredOperation> operationSet = operations.get(operation.getHttpVerb());
    if (operationSet == null) {
      operationSet = Sets.newLinkedHashSet();
      operations.put(operation.getHttpVerb(), operationSet);
    }
    operationSet.add(operation);
  }

  /**
   * If httpVerb is null, returns the set of operations
   * used for any verb.
   */
  public LinkedHashSet<TriggeredOperation> getOperationsForVerb(final HttpVerb httpVerb) {
    // Returns a copy, so a caller's changes never reach the stored set; an unknown verb gives an
    // empty set rather than null.
    final Set<TriggeredOperation> operationSet = operations.get(httpVerb);
    return operationSet != null ? Sets.newLinkedHashSet(operationSet) : new LinkedHashSet<TriggeredOperation>();
  }

  public Set<OperationId> getOperationIds() {
    final Set<OperationId> operationIds = Sets.newHashSet();

    for (final Set<TriggeredOperation> operationSet : operations.values()) {
      for (final TriggeredOperation triggeredOperation : operationSet) {
        operationIds.add(triggeredOperation.getOperationId());
      }
    }
    return operationIds;
  }

  /**
   * Checks whether the set of operations contains one that has the specified
   * operation ID, regardless of HTTP verb.
   */
  public boolean contains(final Operation operation) {
    final OperationId opId = operation.getID();

    for (final Set<TriggeredOperation> operationSet : operations.values()) {
      for (final TriggeredOperation triggeredOperation : operationSet) {
        if (triggeredOperation.getOperationId().equals(opId)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Returns <code>true</code> if there are no operations of any verb.
   */
  public boolean isEmpty() {
    // Sets emptied by removeOperation stay in the map, so each set is checked rather than the
    // map's size.
    for (final Set<TriggeredOperation> operationSet : operations.values()) {
      if (!operationSet.isEmpty()) {
        return false;
      }
    }
    return true;
  }

  /**
   * Returns <code>true</code> if at least one of the operations that
   * is called with the specified HTTP verb runs synchronously. If no
   * operations are called with that verb, <code>true</code> is also
   * returned.
   */
  public boolean isSynchronous(final HttpVerb httpVerb) {
    // Only the set under exactly this key is consulted, so null means the any-verb set, not all
    // verbs. For example, {ASYNCHRONOUS, SYNCHRONOUS} gives true, {ASYNCHRONOUS} gives false, and
    // an absent key gives true, while an emptied set gives false.
    final Set<TriggeredOperation> opSet = operations.get(httpVerb);
    if (opSet == null) {
      return true;
    }

    for (final TriggeredOperation op : opSet) {
      if (op.getRunMode() == OperationRunMode.SYNCHRONOUS) {
        return true;
      }
    }
    return false;
  }

  public boolean removeOperation(final OperationId opId) {
    // Removes every trigger with this id under every verb and leaves any emptied sets in the map.
    // The result tells HttpEndpointOperationLink whether to store the object back.
    boolean removed = false;

    for (final Set<TriggeredOperation> operationSet : operations.values()) {
      final Iterator<TriggeredOperation> iterator = operationSet.iterator();
      while (iterator.hasNext()) {
        if (iterator.next().getOperationId().equals(opId)) {
          iterator.remove();
          removed = true;
        }
      }
    }
    return removed;
  }

  public OperationId getResponseGeneratingOperationId(final HttpVerb httpVerb) {
    // Returns the first flagged trigger in insertion order for exactly this key, or null when the
    // key is absent or no trigger is flagged.
    final Set<TriggeredOperation> operationSet = operations.get(httpVerb);

    if (operationSet != null) {
      for (final TriggeredOperation operation : operationSet) {
        if (operation.isResponseGenerator()) {
          return operation.getOperationId();
        }
      }
    }
    return null;
  }

  @Override
  public boolean equals(final Object object) {
    if (object == this) {
      return true;
    }

    if (object instanceof TriggeredOperations) {
      // An empty set stored under a verb makes this map differ from one that has no key for that
      // verb.
      return operations.equals(((TriggeredOperations) object).operations);
    }

    return false;
  }

  @Override
  public int hashCode() {
    return operations.hashCode();
  }

  public void writeTo(final Persistor persistor) {
    new PersistorImpl(persistor).write(operations);
  }

  public void restoreFrom(final Persistor persistor) {
    operations = new PersistorImpl(persistor).load();
  }

  private static class PersistorImpl {

    /**
     * load reads back with these same names, so renaming one stops previously stored entries from
     * being found.
     */
    private static final String VERB = "Verb";
    private static final String VERB_NAME = "name";
    private static final String OPERATION = "Operation";
    private static final String OPERATION_ID = "opId";
    private static final String RUN_MODE = "mode";
    private static final String RESPONSE_GENERATOR = "responseGenerator";
    private static final String USE_REQUEST_AS_SOURCE = "useRequestAsSource";

    private final Persistor root;

    public PersistorImpl(final Persistor persistor) {
      root = persistor;
    }

    public void write(final Map<HttpVerb, Set<TriggeredOperation>> operations) {
      for (final Map.Entry<HttpVerb, Set<TriggeredOperation>> entry : operations.entrySet()) {
        final Persistor verbPeristor = root.createChild(VERB);
        // The any-verb key is written without a name, and load reads a missing name back as null.
        if (entry.getKey() != null) {
          verbPeristor.putString(VERB_NAME, entry.getKey().name());
        }

        for (final TriggeredOperation operation : entry.getValue()) {
          final Persistor operationPersistor = verbPeristor.createChild(OPERATION);
          operationPersistor.putString(OPERATION_ID, operation.getOperationId().toString());
          operationPersistor.putString(RUN_MODE, operation.getRunMode().name());
          // Flags are written only when they differ from their defaults, which readBoolean
          // supplies again on load: false for responseGenerator, true for useRequestAsSource.
          if (operation.isResponseGenerator()) {
            operationPersistor.putBoolean(RESPONSE_GENERATOR, true);
          }
          if (!operation.isUsingRequestAsSource()) {
            operationPersistor.putBoolean(USE_REQUEST_AS_SOURCE, false);
          }
        }
      }
    }

    public Map<HttpVerb, Set<TriggeredOperation>> load() {
      final Map<HttpVerb, Set<TriggeredOperation>> operations = Maps.newHashMap();

      for (final Persistor verbPersistor : root.getChildren(VERB)) {
        // Errors are caught per Verb child. An unknown verb or mode, or a response generator
        // stored as ASYNCHRONOUS, is logged and the rest of that verb is skipped. Operations of
        // that verb loaded before the error stay in the map, and later verbs still load.
        try {
          final String verbName = verbPersistor.getString(VERB_NAME);
          final HttpVerb httpVerb = verbName != null ? HttpVerb.valueOf(verbName) : null;

          for (final Persistor operationPersistor : verbPersistor.getChildren(OPERATION)) {
            loadOperation(operations, httpVerb, operationPersistor);
          }
        }
        catch (final Exception e) {
          ErrorLog.log(TriggeredOperations.class, "Invalid operation configuration in the HTTP Endpoint data.", e);
        }
      }
      return operations;
    }

    private void loadOperation(final Map<HttpVerb, Set<TriggeredOperation>> operations, final HttpVerb verb, final Persistor operationPersistor) {
      final OperationId opId = new OperationId(operationPersistor.getString(OPERATION_ID));
      final OperationRunMode runMode = OperationRunMode.valueOf(operationPersistor.getString(RUN_MODE));
      final boolean responseGenerator = readBoolean(operationPersistor, RESPONSE_GENERATOR, false);
      final boolean useRequestAsSource = readBoolean(operationPersistor, USE_REQUEST_AS_SOURCE, true);

      addOperationImpl(new TriggeredOperation(opId, verb, runMode, responseGenerator, useRequestAsSource), operations);
    }

    private static boolean readBoolean(final Persistor persistor, final String name, final boolean defaultValue) {
      final Boolean result = persistor.getBoolean(name);
      return (result != null) ? result : defaultValue;
    }
  }

  /**
   * Holds the state of one replaceOperations call; copy must run first, because it creates the
   * target object that copyOperationsForVerb fills.
   */
  private static class Copier {

    private final TriggeredOperations original;
    private TriggeredOperations copy;
    private final Map<OperationId, OperationId> clones;

    public Copier(final TriggeredOperations original, final Map<OperationId, OperationId> clones) {
      this.original = original;
      this.clones = clones;
    }

    public TriggeredOperations copy() {
      copy = new TriggeredOperations();

      // Visits every enum verb and then null, so every possible key is covered; verbs whose sets
      // are empty add no key, so empty sets are not carried over.
      for (final HttpVerb verb : HttpVerb.values()) {
        copyOperationsForVerb(verb);
      }
      copyOperationsForVerb(null);

      return copy;
    }

    private void copyOperationsForVerb(final HttpVerb verb) {
      LinkedHashSet<TriggeredOperation> verbOperations = original.getOperationsForVerb(verb);
      for (final TriggeredOperation operation : verbOperations) {
        final OperationId opId = operation.getOperationId();
        final OperationId newOpId = clones.get(opId);
        // A mapped trigger keeps its verb, mode and both flags and changes only its id.
        if (newOpId != null) {
          copy.addOperation(operation.replaceOperationId(newOpId));
        }
        else {
          copy.addOperation(operation);
        }
      }
    }
  }
}
