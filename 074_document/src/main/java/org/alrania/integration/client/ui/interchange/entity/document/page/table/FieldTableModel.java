/*
 * Table model whose rows are Field objects. It exposes them as a list or an iterator, and
 * validates them through FieldTableModelValidator. Subclasses turn cell edits into Field changes
 * through the setNew helpers. Each helper returns true only when the value actually changed. For
 * identifier fields, the default value and the format mirror each other, both in the Field and in
 * the other table cell. updateObjectBlocked stays set while such a mirrored value is written back
 * into the table.
 */
package org.alrania.integration.client.ui.interchange.entity.document.page.table;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;

import java.util.Iterator;
import java.util.List;

import org.alrania.integration.client.ui.interchange.entity.document.page.TextDocumentDefinitionException;
import org.alrania.integration.data.structure.text.Field;
import org.alrania.integration.data.structure.text.FieldDataType;
import org.alrania.integration.data.structure.text.validation.FieldValidation;
import org.alrania.ui.widget.table.TableColumnMetaData;

public abstract class FieldTableModel extends DocDefTableModel {

	/**
	 * Raised only during setIdentifierValue. A subclass can check it to avoid turning the mirrored
	 * cell write into a second Field update.
	 */
	private boolean updateObjectBlocked;

	// -----------------------------------------------------------------------------------------------------------------
	// constructors

	public FieldTableModel(TableColumnMetaData... columnMetaData) {
		super(columnMetaData);
	}

	// -----------------------------------------------------------------------------------------------------------------
	// public methods

	public final List<Field> getFields() {
		// Builds a new list in row order, so later row changes do not alter a returned list.
		int count = getRowCount();
		List<Field> fields = Lists.newArrayList();

		for (int i = 0; i < count; i++) {
			fields.add(getField(i));
		}

		return fields;
	}

	public final Field getField(int rowIndex) {
		// Throws ClassCastException if a row object is not a Field.
		return (Field) getRowObjectAt(rowIndex);
	}

	public Iterator<Field> getFieldIterator() {
		return new IteratorImpl();
	}

	public void validateModel() throws TextDocumentDefinitionException {
		// Validation goes over the fields through getFieldIterator.
		new FieldTableModelValidator(this).validate();
	}

	// -----------------------------------------------------------------------------------------------------------------
	// protected methods

	protected final boolean isUpdateBlocked() {
		return updateObjectBlocked;
	}

	protected final void setUpdateBlocked(boolean updateObjectBlocked) {
		this.updateObjectBlocked = updateObjectBlocked;
	}

	protected final void setIdentifierValue(int rowIndex, TableColumnMetaData columnMetaData, String name) {
		// Object updates are blocked while the value is written to the table.
		setUpdateBlocked(true);
		// setValueAt opens its own compound edit when none is active, so this mirrored write is
		// undoable.
		setValueAt(name, rowIndex, columnMetaData);
		setUpdateBlocked(false);
	}

	public abstract TableColumnMetaData getFormatColumn();

	protected final boolean setNewFieldName(Field field, String newName) {
		// Returns false and leaves the Field untouched when the name is unchanged.
		if (!newName.equals(field.getName())) {
			field.setName(newName);
			return true;
		}
		return false;
	}

	protected final boolean setNewDataType(Field field, int rowIndex, FieldDataType newDataType) {
		// Data types are compared by identity.
		boolean updated = newDataType != field.getDataType();
		if (updated) {
			field.setDataType(newDataType);
			if (containsColumn(FieldTableColumns.VALIDATION)) {
				// The validation is adapted only when this model has a VALIDATION column.
				updateValidationToMatchNewDataType(rowIndex, newDataType);
			}
		}
		return updated;
	}

	private void updateValidationToMatchNewDataType(int rowIndex, FieldDataType newDataType) {
		FieldValidation oldValidation = (FieldValidation) getValueAt(rowIndex, FieldTableColumns.VALIDATION);
		// Rows without a validation keep null. An existing one is replaced by its transformToType
		// version for the new type.
		if (oldValidation != null) {
			setValueAt(oldValidation.transformToType(newDataType), rowIndex, FieldTableColumns.VALIDATION);
		}
	}

	protected final boolean setNewDefaultValue(Field field, int rowIndex, String newDefault) {
		boolean updated = !newDefault.equals(field.getDefaultValue());
		if (updated) {
			field.setDefaultValue(newDefault);
			// For an identifier field, a new default "ABC" also sets the Field format to "ABC" and
			// writes "ABC" into the FORMAT cell.
			if (field.isIdentifier()) {
				field.setFormat(newDefault);
				setIdentifierValue(rowIndex, FieldTableColumns.FORMAT, newDefault);
			}
		}
		return updated;
	}

	protected final boolean setNewFormat(Field field, int rowIndex, String newFormat) {
		boolean updated = !newFormat.equals(field.getFormat());
		if (updated) {
			field.setFormat(newFormat);
			// This mirrors setNewDefaultValue, copying the new format into the default value and
			// the DEFAULT cell.
			if (field.isIdentifier()) {
				field.setDefaultValue(newFormat);
				setIdentifierValue(rowIndex, FieldTableColumns.DEFAULT, newFormat);
			}
		}
		return updated;
	}

	protected final boolean setNewValidation(Field field, FieldValidation newValidation) {
		// A null validation becomes an absent Optional, so clearing a validation compares and
		// stores as absent.
		Optional<FieldValidation> newValue = Optional.fromNullable(newValidation);
		boolean updated = !newValue.equals(field.getValidation());
		if (updated) {
			field.setValidation(newValue);
		}
		return updated;
	}

	// -----------------------------------------------------------------------------------------------------------------
	// inner classes

	private class IteratorImpl implements Iterator<Field> {

		private int current = 0;
		/**
		 * The row count is captured when the iterator is created. Rows added afterwards are not
		 * visited.
		 */
		private final int rows = getRowCount();

		@Override
		public boolean hasNext() {
			return current < rows;
		}

		@Override
		public Field next() {
			return getField(current++);
		}

		@Override
		public void remove() {
			// Removal through the iterator is not supported. Rows change only through the table
			// model.
			throw new UnsupportedOperationException();
		}
	}
}
