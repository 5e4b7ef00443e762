/*
 * Holds the shared column descriptors that field tables and field models refer to by identity, for
 * example containsColumn(VALIDATION) or setValueAt(..., FORMAT). Each header label except "#" and
 * "Validation" is read from TextDocumentPage's bundle when the class loads. INDEX uses Void as its
 * value class and is the only column whose boolean flag is false. The private constructor prevents
 * instances, since only the constants are used.
 */
package org.alrania.integration.client.ui.interchange.entity.document.page.table;

import org.alrania.integration.client.ui.interchange.entity.document.page.TextDocumentPage;
import org.alrania.integration.data.structure.text.FieldDataType;
import org.alrania.integration.data.structure.text.validation.FieldValidation;
import org.alrania.ui.widget.table.TableColumnMetaData;

public final class FieldTableColumns {

	/**
	 * Void is its value class, since the column holds no field data.
	 */
	public static final TableColumnMetaData INDEX = new TableColumnMetaData("#", Void.class, false, 30);

	public static final TableColumnMetaData NAME = new TableColumnMetaData(
			TextDocumentPage.getResources().getString("Table.Column.FieldName"), String.class, true, 225);

	/**
	 * FieldTable gives this column an enum editor limited to value types and a 150-pixel maximum
	 * width.
	 */
	public static final TableColumnMetaData TYPE = new TableColumnMetaData(
			TextDocumentPage.getResources().getString("Table.Column.DataType"), FieldDataType.class, true, 100);

	public static final TableColumnMetaData DEFAULT = new TableColumnMetaData(
			TextDocumentPage.getResources().getString("Table.Column.Default"), String.class, true, 125);

	public static final TableColumnMetaData FORMAT = new TableColumnMetaData(
			TextDocumentPage.getResources().getString("Table.Column.Format"), String.class, true, 125);

	/**
	 * BEGIN, LENGTH and END are the Integer-typed columns.
	 */
	public static final TableColumnMetaData BEGIN = new TableColumnMetaData(
			TextDocumentPage.getResources().getString("Table.Column.BeginPos"), Integer.class, true, 80);

	public static final TableColumnMetaData LENGTH = new TableColumnMetaData(
			TextDocumentPage.getResources().getString("Table.Column.Length"), Integer.class, true, 80);

	public static final TableColumnMetaData END = new TableColumnMetaData(
			TextDocumentPage.getResources().getString("Table.Column.EndPos"), Integer.class, true, 80);

	/**
	 * Not every field model includes this column. FieldTableModel checks for it before changing
	 * validations.
	 */
	public static final TableColumnMetaData VALIDATION = new TableColumnMetaData(
			"Validation", FieldValidation.class, true, 150);

	private FieldTableColumns() {}

}
