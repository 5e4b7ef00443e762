/*
 * Checks operations whose source is the SOURCE_FROM_PREVIOUS_OPERATION system source. validate
 * builds an OperationChainModel from the collector's data store and dependencies to find the
 * success operations that lead into this one. If there are none, it records a single INVALID
 * message. Otherwise it compares the input structure of this operation's first function, when that
 * function is a transformation, with the output of each preceding operation's last
 * non-pass-through function, and adds one message per incompatible predecessor.
 */
package org.alrania.integration.data.entity.operation;

import com.google.common.collect.Iterables;

import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.SystemSource;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.function.Function;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.data.validation.ValidationContext;
import org.alrania.integration.data.validation.ValidationMessageCollector;
import org.alrania.integration.data.validation.ValidationStatus;

/**
  * Validates 'Source' pipeline activities that have SystemSource.SOURCE_FROM_PREVIOUS_OPERATION
  * defined.
  *
  * To be valid, SystemSource.SOURCE_FROM_PREVIOUS_OPERATION MUST be used only in 'Success operations' of
  * other operations. In addition to this, it is required that the target structure of every
  * preceding success operation is compatible with the source structure being used by the
  * transformations included in this operation.
  */
/* package */ final class SourceFromPreviousOperationValidator {

  private final Operation operation;
  private final ValidationMessageCollector collector;

  public SourceFromPreviousOperationValidator(final Operation operation,
                                              final ValidationMessageCollector collector) {
    this.operation = operation;
    this.collector = collector;
  }

  public void validate() {
    Iterable<Operation> preceedingOperations = getOperationChain().getPreceedingSuccessOperations();
    if (Iterables.isEmpty(preceedingOperations)) {
      fatal(SystemSource.SOURCE_FROM_PREVIOUS_OPERATION.getName() +
            " can only be used in a success operation.");
    }
    else {
      validateFunctionJoins(preceedingOperations);
    }
  }

  /**
   * Each call builds a new chain model from the collector's current context.
   */
  private OperationChainModel getOperationChain() {
    ValidationContext context = collector.context();
    return new OperationChainModel(operation,
                                   context.getDataStore(),
                                   context.getDependencies());
  }

  private void validateFunctionJoins(final Iterable<Operation> operations) {
    DataStructure input = getInputStructure();
    // A null input means the first function is not a transformation or has no input structure; the
    // join check is then skipped and no message is added.
    if (input == null) {
      return;
    }

    for (Operation op : operations) {
      validateFunctionJoin(input, op);
    }
  }

  private DataStructure getInputStructure() {
    Function root = new OperationFunctionInfo(operation).getFirstFunction();

    // this validator is only applicable to transformations
    if (root instanceof Transformation) {
      Transformation tf = (Transformation) root;
      return tf.getInputStructure();
    }

    return null;
  }

  private void validateFunctionJoin(final DataStructure input, final Operation preceedingOperation) {
    assert input != null : "This method should not be called with a null input structure";

    OperationFunctionInfo functionInfo = new OperationFunctionInfo(preceedingOperation);
    Function last = functionInfo.getLastNonPassThroughFunction();
    if (last != null) {
      DataStructure previousOutput = last.getOutputStructure();
      // Example: with two predecessors where only the second ends in an incompatible structure,
      // the first returns here and the second reaches fatal, giving one message that names the
      // second operation.
      if (previousOutput != null && input.isCompatibleWith(previousOutput)) {
        return;
      }
    }

    // Reached when the predecessor has no non-pass-through function, its output structure is null,
    // or the two structures are incompatible.
    fatal("The source structure of this operation is not compatible with the " +
          "target structure of the previous operation \"" + preceedingOperation.getName() + "\".");
  }

  private void fatal(String message) {
    collector.addMessage(message, ValidationStatus.INVALID);
  }

}
