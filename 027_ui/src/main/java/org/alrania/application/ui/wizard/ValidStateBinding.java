package org.alrania.application.ui.wizard;

import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.base.Strings;

import org.alrania.functors.function.KongaFunctions;
import org.alrania.ui.property.AbstractBinding;
import org.alrania.ui.property.Binding;
import org.alrania.util.AbstractPropertyBasedModel;
import org.alrania.util.Property;

/**
 * One-way binding in order to call {@link AbstractWizardPage#setCanContinue(boolean)
 * setCanContinue()}.
 *
 * @param <T>		the value type of the model property
 */
public final class ValidStateBinding<T> extends AbstractBinding<T> {

	private final AbstractWizardPage	page;
	private final Function<T, Boolean>	valueTransform;

	public static Binding forBoolean(final AbstractWizardPage page, final AbstractPropertyBasedModel model,
			final String propertyName) {
		return forBoolean(page, model.getProperty(propertyName));
	}

	public static Binding forBoolean(final AbstractWizardPage page, final Property<Boolean> property) {
		// The property's value is used directly. A null Boolean fails when it is unboxed in
		// setCanContinue.
		return new ValidStateBinding<Boolean>(page, property, Functions.<Boolean> identity());
	}

	public static Binding notNull(final AbstractWizardPage page, final AbstractPropertyBasedModel model,
			final String propertyName) {
		return notNull(page, model.getProperty(propertyName));
	}

	public static Binding notNull(final AbstractWizardPage page, final Property<?> property) {
		// The page can continue whenever the value is not null.
		return new ValidStateBinding<>(page, property, KongaFunctions.notNull());
	}

	public static Binding notEmpty(final AbstractWizardPage page, final AbstractPropertyBasedModel model,
			final String propertyName) {
		return notEmpty(page, model.getProperty(propertyName));
	}

	public static Binding notEmpty(final AbstractWizardPage page, final Property<String> property) {
		return new ValidStateBinding<String>(page, property, new Function<String, Boolean>() {
			@Override
			public Boolean apply(final String s) {
				// Both null and "" block continuing. Whitespace-only text passes.
				return !Strings.isNullOrEmpty(s);
			}
		});
	}

	/**
	 * Creates a one-way binding that evaluates a predicate against the
	 * current property value to determine when {@link AbstractWizardPage#setCanContinue(boolean)
	 * setCanContinue()} should be <code>true</code> and when it should be
	 * <code>false</code>.
	 *
	 * @param page			the page that owns this binding
	 * @param property		the property to evaluate
	 * @param predicate		the predicate to evaluate
	 */
	public ValidStateBinding(final AbstractWizardPage page, final Property<T> property,
			final Function<T, Boolean> predicate) {

		super(property);

		this.page = page;
		this.valueTransform = predicate;
	}

	protected void updateUiWithValue(final T value) {
		// Every property update recomputes the page's continue state. The predicate must not
		// return null, because unboxing it into setCanContinue would throw NullPointerException.
		final Boolean b = valueTransform.apply(value);
		page.setCanContinue(b);
	}
}
