package org.alrania.integration.data.structure.text.validation;

/**
 * The argument for an {@link Operator}.
 */
public interface OperatorArgument {
  
  /**
   * Text form used for persistence and flat definitions; implementations pair it with a static
   * fromStorageForm.
   */
  String toStorageForm();
}
