/*
 * Contract for checking a condition value under an operator, with a rejection reason.
 */
package com.alrania.integration.client.ui.sfdc.wizard.soql;

interface ConditionValueValidator {
  boolean isValid(String value, Operator op);
  String whyNot();
}
