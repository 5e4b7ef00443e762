/*
 * Builds a one-line summary of a FieldValidation for display, appending parts in a fixed order:
 * not-empty, maximum length, operator rule, string options, then the action taken when a value is
 * invalid. Parts are joined by the separator given at construction. A script argument is shown by
 * the script's name, found through the entity lookup, which starts as
 * IntegrationEntityMapLookup.NULL until one is set.
 */
package org.alrania.integration.client.ui.interchange.entity.document.page.table;

import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.IntegrationEntityMapLookup;
import org.alrania.integration.data.entity.Script;
import org.alrania.integration.data.entity.id.ScriptId;
import org.alrania.integration.data.structure.text.validation.FieldValidation;
import org.alrania.integration.data.structure.text.validation.OperatorArgument;
import org.alrania.integration.data.structure.text.validation.ScriptArgument;
import org.alrania.integration.data.structure.text.validation.StringOptions;
import org.alrania.integration.data.structure.text.validation.ValidationRule;
import org.alrania.util.string.StringLimiter;

/**
 * Generates a textual description of a field's validation step for presentation to the user.
 */
final class DescriptionBuilder
{
    /**
     * Replaced at the start of every describe call, so one builder can describe many validations
     * in turn.
     */
    private StringBuilder description;
    private final String separator;
    private IntegrationEntityLookup entityLookup = IntegrationEntityMapLookup.NULL;

    public DescriptionBuilder(String separator)
    {
        this.separator = separator;
    }

    public void setEntityLookup(IntegrationEntityLookup entityLookup)
    {
        this.entityLookup = entityLookup;
    }

    /**
     * Example with separator ", ": a required validation with maximum length 10 and no rule or
     * options gives "Not Empty, Length: 10, If invalid: " followed by the action's text.
     */
    public String describe(FieldValidation validation)
    {
        description = new StringBuilder();

        addRequired(validation);
        addLength(validation);
        addValidationRule(validation);
        addStringOptions(validation);
        addAction(validation);

        return description.toString();
    }

    private void addRequired(FieldValidation validation)
    {
        if (validation.isRequired()) {
            add("Not Empty");
        }
    }

    private void add(String text)
    {
        // The separator goes only between parts, never before the first.
        if (description.length() > 0) {
            description.append(separator);
        }
        description.append(text);
    }

    private void addLength(FieldValidation validation)
    {
        Integer maxLength = validation.getMaxLength().orNull();
        if (maxLength != null) {
            add("Length: " + maxLength);
        }
    }

    private void addValidationRule(FieldValidation validation)
    {
        ValidationRule rule = validation.getRule().orNull();

        if (rule != null) {

            String operator = rule.getOperator().getName();
            OperatorArgument argument = rule.getArgument();
            // The argument text is cut to 100 characters; when it is empty, only the operator name
            // is shown, without a colon.
            String text = StringLimiter.limit(describeArgument(argument), 100);

            if (text.isEmpty()) {
                add(operator);
            }
            else {
                add(operator + ": " + text);
            }
        }
    }

    private String describeArgument(OperatorArgument argument)
    {
        if (argument instanceof ScriptArgument) {

            ScriptId id = ((ScriptArgument) argument).getId();
            Script script = entityLookup.getEntity(id, Script.class);

            // Falls back to the id's text when the lookup finds no script.
            return script == null ? id.toString() : script.getName();
        }
        return argument.toString();
    }

    private void addStringOptions(FieldValidation validation)
    {
        StringOptions options = validation.getStringOptions().orNull();

        if (options != null) {
            if (options.trimToLength) {
                add("Trim to length");
            }
            if (options.ignoreCase) {
                add("Ignore case");
            }
        }
    }

    private void addAction(FieldValidation validation)
    {
        // Always added, so every description ends with the action, and it is the whole text when
        // no other part applies.
        add("If invalid: " + validation.getAction().toString());
    }
}
