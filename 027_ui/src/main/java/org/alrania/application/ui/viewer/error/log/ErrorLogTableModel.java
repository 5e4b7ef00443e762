/*
 * Supplies the five columns of the error table: message, timestamp, source, level and cause. Each
 * entry becomes one row through getColumnDataForTypedObject. Message, source and cause cells are
 * wrapped in small objects that set the cell's text, tooltip and icon, and compare
 * case-insensitively so rows can be ordered.
 */
package org.alrania.application.ui.viewer.error.log;

import java.util.Date;

import org.alrania.application.errorlog.ErrorLevel;
import org.alrania.application.errorlog.ErrorLogEntry;
import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.ui.util.decorator.DateCell;
import org.alrania.ui.util.decorator.ListDecor;
import org.alrania.ui.util.decorator.ListDecorator;
import org.alrania.ui.widget.table.TableColumnMetaData;
import org.alrania.ui.widget.table.TypedAbstractKongaTableModel;

public final class ErrorLogTableModel extends
		TypedAbstractKongaTableModel<ErrorLogEntry> {

	public static final TableColumnMetaData MESSAGE = new TableColumnMetaData(
			"Message", MessageCapsule.class, false, 300);

	public static final TableColumnMetaData TIMESTAMP = new TableColumnMetaData(
			"Timestamp", DateCell.class, false, 150);

	public static final TableColumnMetaData SOURCE = new TableColumnMetaData(
			"Reported From", SourceDataCapsule.class, false, 200);

	public static final TableColumnMetaData LEVEL = new TableColumnMetaData(
			"Level", ErrorLevel.class, false, 100);

	public static final TableColumnMetaData CAUSE = new TableColumnMetaData(
			"Cause", CauseDataCapsule.class, false, 200);

	/**
	 * @param list
	 *            the errors to display
	 */
	public ErrorLogTableModel(Iterable<ErrorLogEntry> list) {
		// This column order must match the order of values returned by
		// getColumnDataForTypedObject.
		super(ErrorLogEntry.class, new TableColumnMetaData[] { MESSAGE,
				TIMESTAMP, SOURCE, LEVEL, CAUSE }, list);
	}

	@Override
	protected Object[] getColumnDataForTypedObject(ErrorLogEntry entry) {
		// Date(long) reads the timestamp as milliseconds since the epoch.
		return new Object[] { new MessageCapsule(entry),
				new DateCell(new Date(entry.timestamp()), DateCell.Mode.DETAILED),
				new SourceDataCapsule(entry), entry.level(),
				new CauseDataCapsule(entry) };
	}

	/*
	 * This capsule is for the MESSAGE column
	 */
	private static final class MessageCapsule implements Comparable<MessageCapsule>,
			ListDecorator {

		private final String message;

		public MessageCapsule(ErrorLogEntry entry) {
			String text = entry.message();
			// A null message becomes an empty string, so compareTo and the tooltip never see null.
			this.message = text != null ? text : "";
		}

		@Override
		public int compareTo(MessageCapsule o) {
			return this.message.compareToIgnoreCase(o.message);
		}

		@Override
		public void decorate(ListDecor dec, boolean selected) {
			dec.setText(this.message);
			dec.setToolTip(message);
			dec.setIcon(CommonIcons.ERROR_16);
		}
	}

	/*
	 * This capsule is for the SOURCE column
	 */
	private static final class SourceDataCapsule implements
			Comparable<SourceDataCapsule>, ListDecorator {

		private final String stringRep;
		private final String tooltip;

		public SourceDataCapsule(ErrorLogEntry entry) {
			Object source = entry.source();
			if (source == null) {
				// A null source is shown and compared as the fixed text "[Unknown]".
				this.stringRep = "[Unknown]";
				this.tooltip = this.stringRep;
			} else if (source instanceof Class < ? >) {
				// For a class source, the cell shows the short name and the tooltip shows the full
				// name: java.lang.String gives "String" and "java.lang.String".
				this.stringRep = ((Class < ? >) source).getSimpleName();
				this.tooltip = ((Class < ? >) source).getName();
			} else {
				this.stringRep = source.toString();
				this.tooltip = this.stringRep;
			}
		}

		@Override
		public void decorate(ListDecor dec, boolean selected) {
			dec.setText(this.stringRep);
			dec.setToolTip(this.tooltip);
			dec.setIcon(null);
		}

		@Override
		public int compareTo(SourceDataCapsule o) {
			return this.stringRep.compareToIgnoreCase(o.stringRep);
		}

		@Override
		public String toString() {
			return stringRep;
		}
	}

	private static final class CauseDataCapsule implements
			Comparable<CauseDataCapsule>, ListDecorator {

		private final Throwable cause;
		private final String tooltip;

		public CauseDataCapsule(ErrorLogEntry entry) {
			this.cause = entry.cause();
			// The tooltip holds the cause's fully qualified class name, or an empty string when
			// there is no cause.
			this.tooltip = cause != null ? cause.getClass().getName() : "";
		}

		@Override
		public void decorate(ListDecor dec, boolean selected) {
			dec.setText(toString());
			dec.setToolTip(this.tooltip);
			dec.setIcon(null);
		}

		@Override
		public int compareTo(CauseDataCapsule o) {
			// Rows without a cause compare as "", so they sort before every named cause, for
			// example "" before "IOException".
			return this.toString().compareToIgnoreCase(o.toString());
		}

		@Override
		public String toString() {
			if (cause == null) {
				return "";
			}
			return cause.getClass().getSimpleName();
		}
	}

}
