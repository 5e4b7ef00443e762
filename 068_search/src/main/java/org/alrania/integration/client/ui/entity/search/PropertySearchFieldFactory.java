/*
 * Builds the UI field used to enter a search or replacement value for a SearchableProperty,
 * choosing the implementation from the property's value type. Replace fields are these search
 * fields wrapped in DefaultReplaceField, or in TwoRowReplaceField when the field implements
 * TwoRowSearchField, so the replace dialog can lay out either kind.
 */
package org.alrania.integration.client.ui.entity.search;

import com.google.common.base.Preconditions;

import javax.swing.Action;
import javax.swing.JComponent;

import org.alrania.integration.client.entity.search.ReplaceableProperty;
import org.alrania.integration.client.entity.search.SearchableProperty;
import org.alrania.integration.client.entity.search.StringList;
import org.alrania.integration.data.Password;
import org.alrania.integration.data.entity.operation.OperationType;
import org.alrania.ui.UiCanvas;

public final class PropertySearchFieldFactory {

	private PropertySearchFieldFactory() {
	}

	/**
	 * Checks run in order and the first match wins; any enum value type gets
	 * EnumPropertySearchField. Any type not listed prints a message to standard error and returns
	 * null.
	 */
	public static PropertySearchField createField(SearchableProperty p) {
		Class<?> valueType = p.getValueType();
		if (valueType.equals(String.class)) {
			return new StringSearchField(p);
		}
		if (valueType.equals(Boolean.class)) {
			return new BooleanPropertySearchField(p);
		}
		if (valueType.equals(Integer.class)) {
			return new IntegerSearchField(p);
		}
		if (valueType.isEnum()) {
			return new EnumPropertySearchField(p);
		}
		if (valueType.equals(OperationType.class)) {
			return new OperationTypeSearchField(p);
		}
		if (valueType.equals(StringList.class)) {
			return new StringListSearchField(p);
		}
		if (valueType.equals(Password.class)) {
			return new PasswordSearchField(p);
		}
		System.err.println("Unsupported value type: " + valueType);
		return null;
	}

	/**
	 * Throws IllegalArgumentException unless the property is a ReplaceableProperty; the wrapper
	 * type mirrors whether the created field implements TwoRowSearchField.
	 */
	public static ReplaceField createReplaceField(SearchableProperty p) {
		Preconditions.checkArgument(p instanceof ReplaceableProperty, "p must implement ReplacableProperty");
		PropertySearchField psf = createFieldForReplace(p);
		if (psf instanceof TwoRowSearchField) {
			return new TwoRowReplaceField(psf);
		}
		return new DefaultReplaceField(psf);
	}

	/**
	 * Password properties get the field's replace variant from forReplace; every other type shares
	 * createField.
	 */
	private static PropertySearchField createFieldForReplace(SearchableProperty p) {
		// TODO: fold into the main switch
		if (p.getValueType().equals(Password.class)) {
			PasswordSearchField field = new PasswordSearchField(p);
			return field.forReplace();
		}
		return createField(p);
	}

	/**
	 * Adapts a PropertySearchField to the ReplaceField interface.
	 */
	private static class DefaultReplaceField implements ReplaceField {

		protected final PropertySearchField impl;

		public DefaultReplaceField(PropertySearchField impl) {
			this.impl = impl;
		}

		@Override
		public final ReplaceableProperty getProperty() {
			return (ReplaceableProperty) impl.getProperty();
		}

		@Override
		public final void decorate(UiCanvas canvas) {
			impl.decorate(canvas);
		}

		@Override
		public final void requestFocus() {
			impl.requestFocus();
		}

		@Override
		public final Object getValue() {
			return impl.getValue();
		}

		/**
		 * Only a Boolean value on a BooleanPropertySearchField is applied; any other combination
		 * leaves the field unchanged without error.
		 */
		@Override
		public final void setValue(Object value) {
			if (impl instanceof BooleanPropertySearchField && value instanceof Boolean) {
				BooleanPropertySearchField impl = (BooleanPropertySearchField) this.impl;
				impl.setValue((Boolean) value);
				return;
			}
		}

		/**
		 * Only string-based fields get the action, as an action listener on the field itself;
		 * other field kinds get no listener, so the action then runs only from elsewhere, such as
		 * the dialog's Replace button.
		 */
		@Override
		public final void setReplaceAction(Action action) {
			if (impl instanceof AbstractStringBasedSearchField) {
				AbstractStringBasedSearchField impl = (AbstractStringBasedSearchField) this.impl;
				impl.addActionListener(action);
			}
		}
	}

	/**
	 * Passes the wrapped field's two row components through, so callers laying out two-row fields
	 * can treat the wrapper the same way.
	 */
	private static final class TwoRowReplaceField extends DefaultReplaceField implements TwoRowSearchField {

		public TwoRowReplaceField(PropertySearchField impl) {
			super(impl);
			assert impl instanceof TwoRowSearchField;
		}

		@Override
		public JComponent getTopRow() {
			return ((TwoRowSearchField) impl).getTopRow();
		}

		@Override
		public JComponent getBottomRow() {
			return ((TwoRowSearchField) impl).getBottomRow();
		}
	}
}
