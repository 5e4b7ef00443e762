/*
 * Static helpers that build the text of validation messages and test whether an operation's
 * function id list names any real function; the class cannot be instantiated.
 */
package org.alrania.integration.data.entity.operation;

import java.util.List;

import org.alrania.integration.data.IntegrationId;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.WebServiceCall;
import org.alrania.integration.data.entity.id.TransformationId;
import org.alrania.integration.data.entity.id.WebServiceCallId;
import org.alrania.integration.data.function.Function;

public final class ValidationUtils {

  public static String getIllegalFunctionJoinMessage() {
    return "The output structure of the first transformation does not match " +
           "the input structure of the second transformation";
  }

  public static String getFunctionMessageRepresentation(Function function) {
    String representation = "";

    if (function instanceof Transformation) {
      representation = "transformation";
    }
    else if (function instanceof WebServiceCall) {
      representation = "webservice call";
    }

    // A function that is neither a transformation nor a web service call gets no label, so the
    // result starts with a space; a transformation named Orders gives transformation "Orders".
    return representation + " \"" + function.getName() + "\"";
  }

  public static boolean hasFunction(List<IntegrationId> functionIDs) {
    // Returns true on the first id that equals neither undefined id; an empty list, or one holding
    // only undefined ids, gives false.
    for (IntegrationId id: functionIDs) {
      if (!TransformationId.UNDEFINED_ID.equals(id) &&
          !WebServiceCallId.UNDEFINED_ID.equals(id)) {
        return true;
      }
    }
    return false;
  }

  public static String getNoFunctionsMessage(Operation operation) {
    OperationType type = operation.getOperationType();
    // Types are compared by identity, which works because each type exposes a single TYPE
    // instance; any other type gets the generic message.
    if (type == TransformationOperationType.TYPE) {
      return "No transformation specified.";
    }
    else if (type == WebServiceOperationType.TYPE) {
      return "No webservice call specified.";
    }
    else if (type == HostedWebServiceOperationType.TYPE) {
      return "Missing or incompatible transformations.";
    }
    else {
      return "No function specified.";
    }
  }

  private ValidationUtils() {
  }

}
