package org.alrania.integration.client.ui.interchange.entity.document.validation;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Map;

import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.structure.text.Field;
import org.alrania.integration.data.structure.text.FieldDataType;
import org.alrania.integration.data.structure.text.validation.FieldValidation;
import org.alrania.integration.data.structure.text.validation.InvalidRecordAction;
import org.alrania.integration.data.structure.text.validation.Operator;
import org.alrania.integration.data.structure.text.validation.OperatorArgument;
import org.alrania.integration.data.structure.text.validation.Range;
import org.alrania.integration.data.structure.text.validation.StringArgument;
import org.alrania.integration.data.structure.text.validation.StringList;
import org.alrania.integration.data.structure.text.validation.StringOptions;
import org.alrania.integration.data.structure.text.validation.ValidationRule;
import org.alrania.ui.InvalidInputException;
import org.alrania.util.AbstractPropertyBasedModel;
import org.alrania.util.ListProperty;
import org.alrania.util.Property;

/**
 * The model used for defining validation properties of a field in a flat file
 * structure. This model is also responsible for ensuring that a requested
 * validation rule is applicable to the data type of its field.
 */
public final class FieldValidationModel extends AbstractPropertyBasedModel {

	public static final String ENABLED = "enabled";
    public static final String REQUIRED = "required";
    public static final String LENGTH = "length";
    public static final String STRING_OPTIONS = "stringOptions";
    public static final String DATE_FORMAT = "dateFormat";
    public static final String ACTION = "action";
    public static final String OPERATORS = "operators";
    public static final String SELECTED_OPERATOR = "operator";
    public static final String ARGUMENT = "argument";

    /**
     * Holds the argument class required by the selected operator, or <code>null</code> if no operator is selected.
     */
    public static final String ARGUMENT_TYPE = "argumentType";
    public static final String DATA_TYPE = "dataType";

    private final IntegrationProject project;

    private final Property<Boolean> enabled = newProperty(ENABLED, false);
    private final Property<Boolean> required = newProperty(REQUIRED, false);
    private final Property<String> length = newProperty(LENGTH, "");
    private final Property<StringOptions> stringOptions = newProperty(STRING_OPTIONS, StringOptions.DEFAULT);
    private final Property<String> dateFormat = newProperty(DATE_FORMAT, ""); // note: this property is the property of the field, not of the validation
    private final Property<InvalidRecordAction> action = newProperty(ACTION, InvalidRecordAction.SKIP_ROW);

    private final ListProperty<Operator> operators = newListProperty(OPERATORS);
    private final Property<Operator> operator = newProperty(SELECTED_OPERATOR);
    private final Property<OperatorArgument> argument = newProperty(ARGUMENT);
    /**
     * Raw Class. Holds the selected operator's argument class, or null when no operator is
     * selected.
     */
    private final Property<Class> argumentType = newProperty(ARGUMENT_TYPE);
    private final Property<FieldDataType> dataType = newProperty(DATA_TYPE);

    /**
     * Remembers the last argument entered for each argument class. Switching to another operator
     * and back restores the earlier value.
     */
    private final Map<Class, OperatorArgument> argumentCache = Maps.newHashMap();

    /**
     * Set only by the Field constructor. It stays false when the model is built from a data type
     * alone.
     */
    private boolean fixedWidth;

    public FieldValidationModel(IntegrationProject project, Field field) {
        this(project, field.getDataType());

        fixedWidth = field.isFixedWidth();

        // Optional.of rejects null, so the field must carry a validation. Date format is set
        // afterwards and is independent of it.
        setFieldValidation(field.getValidation());
        if (field.isDate()) {
            dateFormat.set(field.getFormat());
        }
    }

    /**
     * Creates a new model for field having the given <code>dataType</code>.
     * 
     * @param dataType the data type for which the validation is to be defined; cannot be <code>null</code>
     */
    public FieldValidationModel(IntegrationProject project, FieldDataType dataType) {
        this.project = project;

        // Must be set before setApplicableOperators, which reads the data type.
        this.dataType.set(dataType);

        this.dataType.setAllowsNull(false);
        this.length.setAllowsNull(false);
        this.stringOptions.setAllowsNull(false);
        this.dateFormat.setAllowsNull(false);
        this.action.setAllowsNull(false);

        // Runs before the listeners are attached, so filling the initial list triggers no
        // handlers.
        setApplicableOperators();

        // These listeners form a chain. A data type change rebuilds the operator list. That can
        // clear an operator that no longer applies, which in turn swaps the argument.
        InternalListener listener = new InternalListener();
        this.dataType.addListener(listener);
        this.operators.addListener(listener);
        this.operator.addListener(listener);
    }

    private class InternalListener implements PropertyChangeListener {

        /**
         * The operator whose argument currently sits in `argument`. It is used to file that
         * argument in the cache before a switch.
         */
        private Operator lastOp;

        @SuppressWarnings("unchecked")
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            String name = evt.getPropertyName();

            if (DATA_TYPE.equals(name)) {
                setApplicableOperators();
            }
            else if (OPERATORS.equals(name)) {
                Operator selected = operator.get();
                // A null selection always stays. Only a selected operator that does not apply to
                // the data type is cleared.
                if (selected != null && !selected.isApplicableToField(getDataType())) {
                    operator.set(null);
                }
            }
            else if (SELECTED_OPERATOR.equals(name)) {
                handleNewOperatorSelection();
            }
        }

        private void handleNewOperatorSelection() {
            // Must run before lastOp is overwritten, so the outgoing argument is stored under the
            // previous operator's class.
            updateArgumentCache();

            Operator op = operator.get();
            lastOp = op;
            if (op == null) {
                // Clearing the type means re-selecting any operator later takes the branch below
                // and restores its cached argument.
                argumentType.set(null);
                argument.set(null);
            }
            else {
                Class<? extends OperatorArgument> newType = op.getArgumentClass();
                if (newType.equals(argumentType.get())) {
                    // Example: two operators that both take StringArgument share the typed text
                    // when switching between them.
                    return; // argument type unchanged, keep the current argument
                }
                argumentType.set(newType);
                OperatorArgument cachedArgument = argumentCache.get(newType);
                argument.set(cachedArgument);
            }
        }

        private void updateArgumentCache() {
            if (lastOp != null) {
                argumentCache.put(lastOp.getArgumentClass(), argument.get());
            }
        }
    }

    private void setApplicableOperators() {
        ImmutableList<Operator> applicables = Operator.listApplicable(getDataType());
        // The leading null entry stands for "no operator". Three applicable operators give a list
        // of four, with null first.
        List<Operator> sentinelList = Lists.newArrayListWithExpectedSize(applicables.size() + 1);
        sentinelList.add(null);
        sentinelList.addAll(applicables);

        operators.set(sentinelList);
    }

    /**
     * The project where the validation has been defined.
     *
     * @return the integration project
     */
    public IntegrationProject getProject() {
        return project;
    }

    /**
     * Returns whether the validation is enabled.
     *
     * @return true if validation is enabled
     */
    public boolean isEnabled() {
        return enabled.get();
    }

    /**
     * Determines whether the field is fixed-width.
     *
     * @return true if the field is a fixed-width field
     */
    public boolean isFixedWidth() {
        return fixedWidth;
    }

    /**
     * Determines whether the field data is of date type.
     *
     * @return true if the field data is of date type
     */
    public boolean isDateField() {
        return dataType.get() == FieldDataType.Date;
    }

    /**
     * Returns the data type of the field.
     *
     * @return the field data type
     */
    public FieldDataType getDataType() {
        return dataType.get();
    }

    /**
     * Sets the field data type.
     *
     * @param dataType the new field data type
     */
    public void setDataType(FieldDataType dataType) {
        this.dataType.set(dataType);
    }

    /**
     * Returns the field date format.
     *
     * @return the field date format
     */
    public String getDateFormat() {
        return dateFormat.get();
    }

    /**
     * Returns the field validation.
     *
     * @return the field validation
     */
    public Optional<FieldValidation> getFieldValidation() {
        // Disabled validation is reported as absent, whatever the other properties hold.
        if (!enabled.get()) {
            return Optional.absent();
        }

        FieldValidation.Builder builder = FieldValidation.builder();
        builder.setRequired(required.get());
        builder.setAction(action.get());
        builder.setStringOptions(stringOptions.get());

        String maxLength = length.get();
        if (!maxLength.isEmpty()) {
            // The length text must be empty or a number in int range. Anything else makes
            // Integer.parseInt throw NumberFormatException.
            builder.setMaxLength(Integer.parseInt(maxLength));
        }

        Operator selectedOp = operator.get();
        // An operator without a usable argument adds no rule. A blank string counts as missing, so
        // the rule is silently dropped here, while validate() reports it.
        if (selectedOp != null && hasArgument(selectedOp)) {
            ValidationRule rule = new ValidationRule(selectedOp, argument.get());
            builder.setRule(rule);
        }

        return Optional.of(builder.build());
    }

    private boolean hasArgument(Operator selectedOp) {
        if (selectedOp.getArgumentClass().equals(StringArgument.class)) {
            // The cast relies on the argument matching the operator's argument class.
            return !argument.isNull() && !((StringArgument) argument.get()).isBlank();
        }
        else {
            return !argument.isNull();
        }
    }

    /**
     * Resets the model with the provided field validation.
     *
     * @param fieldValidation the field validation
     */
    public void setFieldValidation(FieldValidation fieldValidation) {
        // To clear validation, pass Optional.absent() to the other overload; Optional.of rejects
        // null.
        setFieldValidation(Optional.of(fieldValidation));
    }

    /**
     * Resets the model with the provided field validation.
     *
     * @param validationDefinition the field validation
     */
    public void setFieldValidation(Optional<FieldValidation> validationDefinition) {
        // note: the property changes _before_ other properties are updated
        if (validationDefinition.isPresent()) {
            enabled.set(true);
            updateProperties(validationDefinition.get());
        }
        else {
            // When absent, the remaining properties keep their previous values.
            enabled.set(false);
        }
    }

    private void updateProperties(FieldValidation fieldValidation) {
        required.set(fieldValidation.isRequired());

        Optional<Integer> maxLengthSetting = fieldValidation.getMaxLength();
        if (maxLengthSetting.isPresent()) {
            length.set(maxLengthSetting.get().toString());
        }
        else {
            length.set("");
        }

        StringOptions options = fieldValidation.getStringOptions().or(StringOptions.DEFAULT);
        stringOptions.set(options);

        InvalidRecordAction recordAction = fieldValidation.getAction();
        action.set(recordAction);

        Optional<ValidationRule> rule = fieldValidation.getRule();
        // A rule whose operator does not apply to the current data type is dropped, and the
        // selection cleared.
        if (rule.isPresent() && rule.get().isApplicableToField(getDataType())) {
            // Setting the operator fires the listener, which may load a cached argument. The next
            // line must come after it so the rule's own argument wins.
            operator.set(rule.get().getOperator());
            argument.set(rule.get().getArgument());
        }
        else {
            operator.set(null);
            argument.set(null);
        }
    }

    public Optional<Operator> getSelectedOperator() {
        return Optional.fromNullable(operator.get());
    }

    public void setSelectedOperator(Operator operator) {
        this.operator.set(operator);
    }

    /**
     * Validates the field validation.
     * 
     * @throws InvalidInputException if invalid
     */
    public void validate() throws InvalidInputException {
        if (!isEnabled()) {
            return; // skip the rest if validation not enabled
        }

        Operator op = operator.get();
        if (op == null) {
            // No operator means no rule, so there is nothing more to check.
            return;
        }

        OperatorArgument arg = argument.get();
        if (arg == null) {
            throw new InvalidInputException("Missing value for the " + op.getName() + " validation.");
        }

        // Types other than these three only need to be non-null.
        if (arg instanceof StringArgument) {
            if (((StringArgument) arg).isBlank()) {
                throw new InvalidInputException("Missing value for the " + op.getName() + " validation.");
            }
        }
        else if (arg instanceof StringList) {
            if (((StringList) arg).isEmpty()) {
                throw new InvalidInputException("Must provide at least one value for the " + op.getName() + " validation.");
            }
        }
        else if (arg instanceof Range) {
            if (((Range) arg).isIncomplete()) {
                throw new InvalidInputException("Incomplete input to the " + op.getName() + " validation.");
            }
        }
    }

}
