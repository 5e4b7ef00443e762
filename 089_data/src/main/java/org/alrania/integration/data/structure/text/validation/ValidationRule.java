/*
 * Binds an Operator to its argument, and the constructor checks that the argument matches the
 * operator's argument class. A rule is persisted as the operator name under "op" and the
 * argument's storage form under "arg". readFrom looks up the operator by name and then asks
 * restoreArgument to choose a parser from that operator's argument class, so the stored text can
 * only be read back together with its operator. callScript builds a rule for the operator named
 * "Script" whose argument is the script's ID.
 */
package org.alrania.integration.data.structure.text.validation;

import com.google.common.base.Objects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import org.alrania.integration.data.entity.Script;
import org.alrania.integration.data.structure.text.FieldDataType;
import org.alrania.system.ArgCheck;
import org.alrania.util.persist.Persistor;

/**
 * A specific operator bound to an argument (operand).
 */
public final class ValidationRule {

	/**
	 * Returns a call to the specified script.
	 */
	public static ValidationRule callScript(final Script script) {
		final Operator operator = Operator.fromName("Script");
		// The rule keeps only the script's ID, not the Script object.
		final OperatorArgument argument = new ScriptArgument(script.getID());
		return new ValidationRule(operator, argument);
	}

	private final Operator operator;
	private final OperatorArgument argument;

	public ValidationRule(
			final Operator operator,
			final OperatorArgument argument) {
		this.operator = Preconditions.checkNotNull(operator, "operator");
		// The operator's null check must run first because operator.getArgumentClass()
		// dereferences it; the argument is then checked against that class.
		this.argument = (OperatorArgument) ArgCheck.checkInstance(argument, operator.getArgumentClass());
	}

	public boolean isApplicableToField(final FieldDataType dataType) {
		return operator.isApplicableToField(dataType);
	}

	public Operator getOperator() {
		return operator;
	}

	public OperatorArgument getArgument() {
		return argument;
	}

	public void writeTo(final Persistor persistor) {
		persistor.putString("op", operator.getName());
		persistor.putText("arg", argument.toStorageForm());
	}

	/**
	 * @param persistor Persistence inputs. 
	 * @return An absent value if the operator or the argument is missing.
	 */
	public static Optional<ValidationRule> readFrom(final Persistor persistor) {
		final String operatorName = persistor.getString("op");
		final String argumentStorageForm = persistor.getText("arg");
		// Both stored values must be non-empty for a rule to be read. A rule whose argument
		// storage form is "" therefore reads back as absent; for example, an empty StringList is
		// stored as "".
		if (Strings.isNullOrEmpty(operatorName)
				|| Strings.isNullOrEmpty(argumentStorageForm)) {
			return Optional.absent();
		}
		final Operator operator = Operator.fromName(operatorName);
		final OperatorArgument argument = restoreArgument(operator, argumentStorageForm);
		return Optional.fromNullable(new ValidationRule(operator, argument));
	}

	/**
	 * Chooses the matching fromStorageForm by the operator's argument class. For example, an
	 * operator whose argument class is StringList turns "A,B" into a two-element list. Any class
	 * other than the four handled here throws IllegalStateException.
	 */
	public static OperatorArgument restoreArgument(final Operator operator, final String storageForm) {
		final Class<?> argumentClass = operator.getArgumentClass();
		if (argumentClass.equals(StringArgument.class)) {
			return StringArgument.fromStorageForm(storageForm);
		}
		if (argumentClass.equals(Range.class)) {
			return Range.fromStorageForm(storageForm);
		}
		if (argumentClass.equals(StringList.class)) {
			return StringList.fromStorageForm(storageForm);
		}
		if (argumentClass.equals(ScriptArgument.class)) {
			return ScriptArgument.fromStorageForm(storageForm);
		}
		throw new IllegalStateException("Unexpected argument type to validation operator: " + argumentClass.getName()); //$NON-NLS-1$
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(operator, argument);
	}

	@Override
	public boolean equals(final Object other) {
		if (other == this) {
			return true;
		}
		if (other instanceof ValidationRule) {
			final ValidationRule that = (ValidationRule)other;
			return this.operator.equals(that.operator)
					&& this.argument.equals(that.argument);
		}
		return false;
	}

	@Override
	public String toString() {
		return Objects.toStringHelper(this)
				.add("op", operator)
				.add("arg", argument)
				.toString();
	}

}
