/*
 * Holds an editable copy of an HTTP endpoint's response settings: the ordered set of triggered
 * operation IDs, each operation's run mode, which operation generates the response, the response
 * type, the response variable name and a derived flag that is true when no operation runs
 * synchronously. reset loads these from an endpoint, and applyTo writes them back, rebuilding the
 * triggered operations. Each public mutator either joins the compound edit already open in
 * currentEdit or opens its own, so setters that call other setters land in one undoable group.
 * Only the call that opened the group ends it and reports it to the undo listeners. The inner edit
 * classes replay changes through the same setters, while blockUndoRedo keeps those replays from
 * being reported as new edits.
 */
package org.alrania.integration.client.ui.interchange.entity.httpendpoint.page;

import com.google.common.base.Objects;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.CompoundEdit;

import org.alrania.integration.data.entity.HttpEndpoint;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.httpendpoint.OperationRunMode;
import org.alrania.integration.data.entity.httpendpoint.ResponseType;
import org.alrania.integration.data.entity.httpendpoint.TriggeredOperation;
import org.alrania.integration.data.entity.httpendpoint.TriggeredOperations;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.ui.event.UndoableEditListeners;
import org.alrania.util.AbstractPropertyBasedModel;
import org.alrania.util.Property;

public final class ResponseModel extends AbstractPropertyBasedModel {

    /**
     * Property names handed to newProperty and sendChange; RUN_MODE has no property of its own and
     * is only sent by setRunMode.
     */
    public static final String OPERATIONS = "operations";
    public static final String RESPONSE_GENERATOR = "response_generator";
    public static final String ASYNCHRONOUS = "asynchronous";
    public static final String SYNCHRONOUS_OPERATIONS = "synchronous_operations";
    public static final String RESPONSE_TYPE = "response_type";
    public static final String RUN_MODE = "run_mode";
    public static final String VARIABLE_NAME = "variable_name";

    /**
     * Insertion-ordered, so getOperationIds and asTriggeredOperations list operations in the order
     * they were added.
     */
    private final Property<Set<OperationId>> operationIds = newProperty(OPERATIONS);
    private final Property<OperationId> responseGenerator;
    /**
     * A plain map rather than a Property, so changes to it are announced by hand with sendChange;
     * IDs missing from it read as ASYNCHRONOUS through getRunMode.
     */
    private final Map<OperationId, OperationRunMode> runModes;
    /**
     * Derived value, recomputed by updateAsynchronousFlag from runModes; no public setter writes
     * it.
     */
    private final Property<Boolean> asynchronous;
    private final Property<Set<OperationId>> synchronousOperations;
    private final Property<ResponseType> responseType;
    private final Property<String> variableName;

    private final UndoableEditListeners undoRedoListeners;
    /**
     * Compound edit of the outermost mutator call in progress; null between calls.
     */
    private CompoundEdit currentEdit;
    /**
     * True while an edit is being undone or redone and during operationWasDeleted;
     * sendUndoRedoEvent then drops the finished edit instead of reporting it.
     */
    private boolean blockUndoRedo;

    public ResponseModel(HttpEndpoint endpoint) {
        // The set properties receive an empty set before being marked non-null, since the rest of
        // the class calls get() on them without null checks.
        operationIds.set(new LinkedHashSet<OperationId>());
        operationIds.setAllowsNull(false);

        responseGenerator = newProperty(RESPONSE_GENERATOR);
        runModes = Maps.newHashMap();
        asynchronous = newProperty(ASYNCHRONOUS);
        synchronousOperations = newProperty(SYNCHRONOUS_OPERATIONS);
        synchronousOperations.set(new LinkedHashSet<OperationId>());
        synchronousOperations.setAllowsNull(false);
        // Starts at NONE, which is also the value forced whenever every operation is asynchronous.
        responseType = newProperty(RESPONSE_TYPE, ResponseType.NONE);
        responseType.setAllowsNull(false);
        variableName = newProperty(VARIABLE_NAME);

        undoRedoListeners = new UndoableEditListeners();

        // The listener list was just created empty, so nothing reset reports here can reach an
        // undo listener.
        reset(endpoint);
    }

    /**
     * The asynchronous flag is not written, because it is derived from the run modes.
     */
    public void applyTo(HttpEndpoint endpoint) {
        endpoint.setResponseType(getResponseType());
        endpoint.setTriggeredOperations(asTriggeredOperations());
        endpoint.setResponseVariable(getVariableName());
    }

    public void reset(HttpEndpoint endpoint) {
        // Clears state through setSilently and in-place clearing of the map and sets, none of
        // which goes through set.
        responseGenerator.setSilently(null);
        runModes.clear();
        operationIds.get().clear();
        synchronousOperations.get().clear();
        for (TriggeredOperation triggeredOp : endpoint.getTriggeredOperations().getOperationsForVerb(null)) {
            operationIds.get().add(triggeredOp.getOperationId());
            runModes.put(triggeredOp.getOperationId(), triggeredOp.getRunMode());
            // Synchronous operations are also tracked in a separate set property.
            if (triggeredOp.getRunMode() == OperationRunMode.SYNCHRONOUS)
                synchronousOperations.get().add(triggeredOp.getOperationId());

            if (triggeredOp.isResponseGenerator())
                responseGenerator.setSilently(triggeredOp.getOperationId());
        }

        // When the endpoint's type is OPERATION, this may choose the single synchronous operation
        // as generator.
        setResponseTypeImpl(endpoint.getResponseType(), true);

        setVariableNameSilently(endpoint.getResponseVariable());
        // Recomputed last, after all run modes are loaded; with no synchronous operation it forces
        // the type back to NONE.
        updateAsynchronousFlag(true);

        // A single change event with no property name and null values follows the silent updates
        // above.
        sendChange(null, null, null);
    }

    public ResponseType getResponseType() {
        return responseType.get();
    }

    public void setResponseType(ResponseType responseType) {
        final ResponseType prevResponseType = getResponseType();
        if (responseType == prevResponseType)
            return;

        // Only the call that opened the compound edit ends and reports it; a nested call adds its
        // edit to the caller's group.
        boolean ownsEdit = false;
        if (currentEdit == null) {
            ownsEdit = true;
            currentEdit = new CompoundEdit();
        }
        final OperationId oldResponseId = getResponseGenerator();
        setResponseTypeImpl(responseType, false);
        final OperationId newResponseId = getResponseGenerator();
        // The generator is stored only when setResponseTypeImpl picked a new one. Example:
        // operations [A], A synchronous, type going from NONE to OPERATION; the generator goes
        // from null to A, so the edit keeps A, redo sets A again and undo clears it.
        currentEdit.addEdit(new ResponseTypeEdit(prevResponseType, responseType,
                (newResponseId != oldResponseId ? newResponseId : null)));
        if (ownsEdit)
            sendUndoRedoEvent();
    }

    public String getVariableName() {
        return variableName.get();
    }

    public void setVariableName(String variableName) {
        this.variableName.set(variableName);
    }

    public void setVariableNameSilently(String variableName) {
        this.variableName.setSilently(variableName);
    }

    public OperationId getResponseGenerator() {
        return responseGenerator.get();
    }

    /**
     * Accepts null to clear the generator; any other ID must already be in the operation set, or
     * IllegalArgumentException is thrown before anything changes.
     */
    public void setResponseGenerator(OperationId operation) {
        checkOperationId(operation);

        final OperationId prevResponseGenerator = getResponseGenerator();
        if (Objects.equal(operation, prevResponseGenerator))
            return;

        boolean ownsEdit = false;
        if (currentEdit == null) {
            ownsEdit = true;
            currentEdit = new CompoundEdit();
        }
        responseGenerator.set(operation);
        currentEdit.addEdit(new ResponseGeneratorEdit(prevResponseGenerator, operation));
        if (ownsEdit)
            sendUndoRedoEvent();
    }

    /**
     * Returns a copy, so callers cannot change the model's set through it.
     */
    public List<OperationId> getOperationIds() {
        return Lists.newArrayList(operationIds.get());
    }

    /**
     * An operation is flagged as response generator only when it is synchronous and equals the
     * current generator; an asynchronous generator is written with the flag false.
     */
    public TriggeredOperations asTriggeredOperations() {
        final TriggeredOperations triggered = new TriggeredOperations();
        final OperationId responseGenerator = getResponseGenerator();
        for (final OperationId operationId : operationIds.get()) {
            final OperationRunMode runMode = getRunMode(operationId);
            final boolean isResponseGenerator = (runMode == OperationRunMode.SYNCHRONOUS
                    ? operationId.equals(responseGenerator)
                    : false);
            triggered.addOperation(new TriggeredOperation(operationId, null, runMode, isResponseGenerator));
        }
        return triggered;
    }

    /**
     * New operations start synchronous through the private overload, which clears the asynchronous
     * flag; an ID already present leaves the set and run modes unchanged.
     */
    public void addOperation(Operation operation) {
        boolean ownsEdit = false;
        if (currentEdit == null) {
            ownsEdit = true;
            currentEdit = new CompoundEdit();
        }
        addOperation(operation.getID());
        currentEdit.addEdit(new AddOperationEdit(operation.getID()));

        if (ownsEdit)
            sendUndoRedoEvent();
    }

    public boolean contains(OperationId operationId) {
        return operationIds.get().contains(operationId);
    }
    
    /**
     * Uses a named compound edit so the whole group is presented as "Remove Operation(s)"; each
     * removed ID adds its own RemoveOperationEdit inside it.
     */
    public void removeOperations(List<TriggeredOperation> operations) {
        boolean ownsEdit = false;
        if (currentEdit == null) {
            ownsEdit = true;
            currentEdit = new NamedCompoundEdit("Remove Operation(s)");
        }
        for (final TriggeredOperation operation : operations)
            removeOperation(operation.getOperationId());
        // Recomputed once after all removals; if no synchronous operation is left, the type
        // becomes NONE.
        updateAsynchronousFlag(false);
        if (ownsEdit)
            sendUndoRedoEvent();
    }

    /**
     * Drops an operation deleted elsewhere; with blockUndoRedo set, no edit produced here, such as
     * a cleared generator, reaches the undo listeners.
     */
    public void operationWasDeleted(OperationId operationId) {
        blockUndoRedo = true;
        try {
            removeOperation(operationId);
            updateAsynchronousFlag(false);
        } finally {
            // Reset in finally, so an exception from the removal does not leave undo reporting
            // switched off.
            blockUndoRedo = false;
        }
    }
    
    public void setRunMode(OperationId operation, OperationRunMode runMode) {
        checkOperationId(operation);

        final OperationRunMode prevRunMode = getRunMode(operation);
        if (runMode == prevRunMode)
            return;

        // Captured before the change because updateAsynchronousFlag may force the type to NONE.
        // Example: A is the only synchronous operation and the type is OPERATION; switching A to
        // ASYNCHRONOUS makes the flag true and the type NONE, so the edit records OPERATION to
        // NONE and undo can restore it.
        final ResponseType prevResponseType = getResponseType();
        boolean ownsEdit = false;
        if (currentEdit == null) {
            ownsEdit = true;
            currentEdit = new CompoundEdit();
        }
        runModes.put(operation, runMode);
        // Sent by hand because runModes is a plain map.
        sendChange(RUN_MODE, prevRunMode, runMode);
        updateAsynchronousFlag(false);
        currentEdit.addEdit(new RunModeEdit(operation, prevRunMode, prevResponseType, runMode, getResponseType()));
        if (ownsEdit)
            sendUndoRedoEvent();
    }

    /**
     * Unknown or removed IDs report ASYNCHRONOUS rather than null.
     */
    public OperationRunMode getRunMode(OperationId id) {
        OperationRunMode runMode = runModes.get(id);
        if (runMode == null)
            runMode = OperationRunMode.ASYNCHRONOUS;
        return runMode;
    }

    public boolean isAsynchronous() {
        return asynchronous.get();
    }

    public void addUndoRedoListener(UndoableEditListener listener) {
        undoRedoListeners.add(listener);
    }

    public void removeUndoRedoListener(UndoableEditListener listener) {
        undoRedoListeners.remove(listener);
    }

    private void sendUndoRedoEvent() {
        // Ending the compound edit closes it to further additions so it is undone as one unit;
        // clearing currentEdit afterwards lets the next top-level call start a new group.
        currentEdit.end();
        // Edits made while undoing or redoing are not reported to the listeners
        if (!blockUndoRedo)
            undoRedoListeners.call().undoableEditHappened(new UndoableEditEvent(this, currentEdit));
        currentEdit = null;
    }

    private void addOperation(OperationId operationId) {
        // Works on a copy and sets a new set, so the property receives a different object from its
        // current value instead of one changed in place.
        final Set<OperationId> newOperationIds = Sets.newLinkedHashSet(operationIds.get());
        if (!newOperationIds.contains(operationId)) {
            newOperationIds.add(operationId);
            runModes.put(operationId, OperationRunMode.SYNCHRONOUS);
            operationIds.set(Sets.newLinkedHashSet(newOperationIds));
            updateAsynchronousFlag(false);
        }
    }

    private void removeOperation(OperationId operationId) {
        // Clearing the generator goes through setResponseGenerator, so inside an open group the
        // generator change is recorded before the removal.
        if (operationId.equals(responseGenerator.get()))
            setResponseGenerator(null);
        // Outside an open group, as in operationWasDeleted, no RemoveOperationEdit is recorded.
        if (currentEdit != null) {
            currentEdit.addEdit(new RemoveOperationEdit(operationId));
        }
        final Set<OperationId> newOperationIds = Sets.newLinkedHashSet(operationIds.get());
        newOperationIds.remove(operationId);
        operationIds.set(Sets.newLinkedHashSet(newOperationIds));

        // The ID's run mode is dropped too, so updateAsynchronousFlag no longer counts it.
        runModes.remove(operationId);
    }

    /**
     * silently chooses setSilently over set for the type and the asynchronous flag; a generator
     * chosen here still goes through the public setter.
     */
    private void setResponseTypeImpl(ResponseType responseType, boolean silently) {
        final ResponseType prevResponseType = getResponseType();
        if (silently)
            this.responseType.setSilently(responseType);
        else
            this.responseType.set(responseType);

        // Switching to NONE recomputes the asynchronous flag; switching to OPERATION with exactly
        // one operation, and that one synchronous, makes it the generator. Example: operations [A]
        // with A SYNCHRONOUS give generator A; with [A, B] the generator is left as it is.
        if (responseType == ResponseType.NONE && responseType != prevResponseType)
            updateAsynchronousFlag(silently);
        else if (responseType == ResponseType.OPERATION
                && operationIds.get().size() == 1
                && getRunMode(getOperationIds().get(0)) == OperationRunMode.SYNCHRONOUS)
            setResponseGenerator(getOperationIds().get(0));
    }

    /**
     * The flag is true when no stored run mode is SYNCHRONOUS, including when there are no
     * operations, and a true flag forces the type to NONE. Example: modes {A: ASYNCHRONOUS, B:
     * SYNCHRONOUS} give false and leave the type alone.
     */
    private void updateAsynchronousFlag(boolean silently) {
        boolean isAsynchronous = true;
        for (final OperationRunMode runMode : runModes.values()) {
            if (runMode == OperationRunMode.SYNCHRONOUS) {
                isAsynchronous = false;
                break;
            }
        }
        if (silently)
            asynchronous.setSilently(isAsynchronous);
        else
            asynchronous.set(isAsynchronous);

        if (isAsynchronous) {
            if (silently)
                responseType.setSilently(ResponseType.NONE);
            else
                responseType.set(ResponseType.NONE);
        }
    }

    /**
     * Null passes, so callers can use it to mean no generator.
     */
    private void checkOperationId(OperationId operation) {
        if (operation != null && !operationIds.get().contains(operation))
            throw new IllegalArgumentException("Unknown operation ID: " + operation);
    }

    /**
     * Compound edit with a fixed presentation name, used by removeOperations.
     */
    private static class NamedCompoundEdit extends CompoundEdit{
        private final String name;

        public NamedCompoundEdit(String name) {
            this.name = name;
        }

        @Override
        public String getPresentationName() {
            return name;
        }
    }

    /**
     * Base for the single-step edits, each calling back into the model's setters to replay or
     * revert one change.
     */
    private abstract class EditBase extends AbstractUndoableEdit {

        private final String name;

        public EditBase(String name) {
            this.name = name;
        }

        @Override
        public final void redo() throws CannotRedoException {
            // Blocks reporting so the setters called by doRedo, which open and end their own
            // compound edits, are not sent to listeners as new edits; super.redo throws
            // CannotRedoException before any state changes if the edit cannot be redone.
            blockUndoRedo = true;
            try {
                super.redo();
                doRedo();
            } finally {
                blockUndoRedo = false;
            }
        }

        @Override
        public final void undo() throws CannotUndoException {
            // Same blocking for undo; the flag is reset in finally even when super.undo throws.
            blockUndoRedo = true;
            try {
                super.undo();
                doUndo();
            } finally {
                blockUndoRedo = false;
            }
        }

        protected abstract void doRedo();
        protected abstract void doUndo();

        @Override
        public final String getPresentationName() {
            return name;
        }

    }

    /**
     * Redo re-adds the ID, which again starts it as synchronous; undo removes it.
     */
    private class AddOperationEdit extends EditBase {

        private final OperationId opId;

        public AddOperationEdit(OperationId operationId) {
            super("Add Operation");
            this.opId = operationId;
        }

        @Override
        protected void doRedo() {
            addOperation(opId);
        }

        @Override
        protected void doUndo() {
            removeOperation(opId);
        }


    }

    private class RemoveOperationEdit extends EditBase {
        private final OperationId opId;
        private final OperationRunMode runMode;
        private final boolean responseGenerator;
        private final boolean asynchronous;
        private final ResponseType responseType;

        /**
         * Snapshots the operation's run mode, generator role, response type and asynchronous flag
         * at removal time so undo can restore them.
         */
        public RemoveOperationEdit(OperationId operationId) {
            super("Remove Operation(s)");
            this.opId = operationId;
            this.runMode = getRunMode(this.opId);
            this.responseGenerator = (getResponseGenerator() == this.opId);
            this.responseType = getResponseType();
            this.asynchronous = isAsynchronous();
        }

        @Override
        protected void doRedo() {
            removeOperation(opId);
        }

        @Override
        protected void doUndo() {
            // The ID is re-added first so that setRunMode and setResponseGenerator pass
            // checkOperationId; the type is restored before the run mode, and the asynchronous
            // flag, which the setters recompute, is restored last and only when it was true.
            addOperation(opId);
            setResponseType(responseType);
            setRunMode(opId, runMode);
            if (responseGenerator)
                setResponseGenerator(opId);
            if (asynchronous)
                ResponseModel.this.asynchronous.set(asynchronous);
        }


    }

    /**
     * Stores both run mode and response type, since a run mode change can force the type to NONE.
     */
    private class RunModeEdit extends EditBase {
        private final OperationId opId;
        private final OperationRunMode oldMode;
        private final OperationRunMode newMode;
        private final ResponseType oldResponseType;
        private final ResponseType newResponseType;

        public RunModeEdit(OperationId opId, OperationRunMode oldMode, ResponseType oldResponseType,
            OperationRunMode newMode, ResponseType newResponseType) {
            super("Run Mode Change");
            this.opId = opId;
            this.oldMode = oldMode;
            this.oldResponseType = oldResponseType;
            this.newMode = newMode;
            this.newResponseType = newResponseType;
        }

        @Override
        protected void doRedo() {
            // The type is applied after the run mode, so a NONE forced by setRunMode is replaced
            // by the recorded type.
            setRunMode(opId, newMode);
            setResponseType(newResponseType);
        }

        @Override
        protected void doUndo() {
            setRunMode(opId, oldMode);
            setResponseType(oldResponseType);
        }


    }

    /**
     * Either value may be null, meaning no generator.
     */
    private class ResponseGeneratorEdit extends EditBase {
        private final OperationId oldGenerator;
        private final OperationId newGenerator;

        public ResponseGeneratorEdit(OperationId oldGenerator, OperationId newGenerator) {
            super("Response Generator Change");
            this.oldGenerator = oldGenerator;
            this.newGenerator = newGenerator;
        }

        @Override
        protected void doRedo() {
            setResponseGenerator(newGenerator);
        }

        @Override
        protected void doUndo() {
            setResponseGenerator(oldGenerator);
        }


    }

    /**
     * newResponseId is null when the type change left the generator as it was.
     */
    private class ResponseTypeEdit extends EditBase {
        private final ResponseType oldType;
        private final ResponseType newType;
        private final OperationId newResponseId;

        public ResponseTypeEdit(ResponseType oldType, ResponseType newType, OperationId newResponseId) {
            super("Response Type Change");
            this.oldType = oldType;
            this.newType = newType;
            this.newResponseId = newResponseId;
        }

        @Override
        protected void doRedo() {
            // Calls the implementation directly rather than setResponseType, so replaying does not
            // record another ResponseTypeEdit.
            setResponseTypeImpl(newType, false);
            if (newResponseId != null)
                setResponseGenerator(newResponseId);
        }

        @Override
        protected void doUndo() {
            setResponseTypeImpl(oldType, false);
            // Clears the generator only if this type change had set one.
            if (newResponseId != null)
                setResponseGenerator(null);
        }


    }

}
