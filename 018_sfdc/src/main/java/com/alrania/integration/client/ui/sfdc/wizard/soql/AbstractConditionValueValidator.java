package com.alrania.integration.client.ui.sfdc.wizard.soql;

/**
 * A base class for checking if the value of a condition is valid.
 */
abstract class AbstractConditionValueValidator implements ConditionValueValidator {

    /**
     * Holds the failure message of the last isValid call, or null after a success.
     */
    private String reason;

    @Override
    public final boolean isValid(String value, Operator operator) {

        reason = validateValue(value, operator);

        return reason == null;
    }

    /**
     * Validates the given condition value, returning <code>null</code> if this operation is
     * successful, or a message explaining the validation failure.
     *
     * @param value the value to validate
     * @param operator the operator that is used by the condition
     *
     * @return <code>null</code> in case of successful validation, or a message explaining why the
     *         validation failed
     */
    protected abstract String validateValue(String value, Operator operator);

    @Override
    public final String whyNot() {

        // whyNot may only be called right after isValid returned false. Any other call throws.
        if (reason == null) {
            throw new RuntimeException("I should not be called unless isValid returned false.");
        }

        return reason;
    }
}
