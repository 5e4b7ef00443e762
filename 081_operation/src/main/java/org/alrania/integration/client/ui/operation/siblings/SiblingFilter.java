/*
 * Decides whether an operation can act as a sibling of a given input structure. The structure
 * comes either directly or from the first function of an operation, and only when that function is
 * a Transformation. A candidate passes only if it is an Operation, is not a hosted web service
 * operation, and its own first-Transformation input structure equals the filter's.
 */
package org.alrania.integration.client.ui.operation.siblings;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.operation.HostedWebServiceOperationType;
import org.alrania.integration.data.entity.operation.OperationFunctionInfo;
import org.alrania.integration.data.function.Function;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.data.structure.DataStructure;

public class SiblingFilter implements EntityFilter {

  /**
   * Null when the trigger's first function is not a Transformation; apply then rejects every
   * candidate.
   */
  private final DataStructure inputStruct;

  public SiblingFilter(Operation initalTrigger) {
    this.inputStruct = extractInputStructure(initalTrigger);
  }

  public SiblingFilter(DataStructure inputStruct) {
    this.inputStruct = inputStruct;
  }

  @Override
  public boolean apply(IntegrationEntity opCandidate) {

    if (inputStruct == null)
      return false;

    if (opCandidate instanceof Operation == false)
      return false;

    Operation operation = (Operation) opCandidate;

    // Hosted web service operations are excluded even when their input structure would match.
    if (operation.getOperationType() == HostedWebServiceOperationType.TYPE)
      return false;

    DataStructure candidateInputStruct = extractInputStructure(operation);

    return inputStruct.equals(candidateInputStruct);
  }

  /**
   * Only a Transformation as first function yields a structure; any other function gives null.
   */
  private DataStructure extractInputStructure(Operation operation) {
    OperationFunctionInfo funcInfo = new OperationFunctionInfo(operation);
    Function firstFunction = funcInfo.getFirstFunction();
    if (firstFunction instanceof Transformation) {
      Transformation trans = (Transformation) firstFunction;
      return trans.getInputStructure();
    }

    return null;
  }
}
