/*
 * Defines the fixed set of columns of the operation log table. Each constant is an anonymous
 * subclass whose createColumnValue pulls one value out of an OperationLogEntry. The constructor
 * arguments give the header text, value class, editability, preferred width and, for two columns,
 * resizability. Header texts are read from ActivityResources when this class is initialized. A
 * table model asks each of its columns in turn for a value per entry, and allColumns supplies the
 * default column order.
 */
package org.alrania.integration.activity.ui.log;

import java.util.Date;

import org.alrania.integration.activity.client.log.LogStatus;
import org.alrania.integration.activity.client.log.OperationLogEntry;
import org.alrania.integration.activity.ui.TransferSize;
import org.alrania.integration.activity.ui.resources.ActivityResources;
import org.alrania.ui.widget.table.TableColumnMetaData2;
import org.alrania.util.time.Duration;

/**
 * Each subclass returns values of the class it passes to the constructor; for example, STATUS
 * returns a LogStatus and declares LogStatus.class.
 */
public abstract class OperationLogTableColumn extends TableColumnMetaData2<OperationLogEntry> {
  /**
   * The only editable column: a checkbox cell with preferred width 32 that cannot be resized. It
   * is left out of allColumns, so a model has it only when it is passed in explicitly, and
   * OperationLogTableModel treats column index 0 as this checkbox.
   */
  public static final OperationLogTableColumn SELECT_CHECK = new OperationLogTableColumn(" ",
      Boolean.class, true, 32, false) {
    @Override
    public Object createColumnValue(OperationLogEntry logEntry) {
      // Ignores the entry, so every row starts unchecked, including a null entry.
      return Boolean.FALSE;
    }
  };

  public static final OperationLogTableColumn OPERATION = new OperationLogTableColumn(
      ActivityResources.STRINGS.getString("Log.TableModel.Operation"), String.class, false, 175) {

    @Override
    public Object createColumnValue(OperationLogEntry logEntry) {
      // Each accessor column maps a null entry to a null cell instead of dereferencing it; the
      // same guard repeats in every constant below.
      return logEntry == null ? null : logEntry.getOperationName();
    }

  };

  public static final OperationLogTableColumn STATUS = new OperationLogTableColumn(
      ActivityResources.STRINGS.getString("Log.TableModel.Status"), LogStatus.class, false, 75,
      false) {

    @Override
    public Object createColumnValue(OperationLogEntry logEntry) {
      return logEntry == null ? null : logEntry.getLogStatus();
    }

  };

  public static final OperationLogTableColumn TIME_RECEIVED = new OperationLogTableColumn(
      ActivityResources.STRINGS.getString("Log.TableModel.TimeReceived"), Date.class, false, 100) {

    @Override
    public Object createColumnValue(OperationLogEntry logEntry) {
      return logEntry == null ? null : logEntry.getTimeReceived();
    }
  };

  public static final OperationLogTableColumn TIME_STARTED = new OperationLogTableColumn(
      ActivityResources.STRINGS.getString("Log.TableModel.TimeStarted"), Date.class, false, 100) {
    @Override
    public Object createColumnValue(OperationLogEntry logEntry) {
      return logEntry == null ? null : logEntry.getStartTime();
    }
  };

  public static final OperationLogTableColumn TIME_DONE = new OperationLogTableColumn(
      ActivityResources.STRINGS.getString("Log.TableModel.TimeDone"), Date.class, false, 100) {
    @Override
    public Object createColumnValue(OperationLogEntry logEntry) {
      return logEntry == null ? null : logEntry.getTimeCompleted();
    }
  };

  public static final OperationLogTableColumn DURATION = new OperationLogTableColumn(
      ActivityResources.STRINGS.getString("Log.TableModel.Duration"), Duration.class, false, 100) {
    @Override
    public Object createColumnValue(OperationLogEntry logEntry) {
      return logEntry == null ? null : logEntry.getDuration();
    }
  };

  public static final OperationLogTableColumn MESSAGE = new OperationLogTableColumn(
      ActivityResources.STRINGS.getString("Log.TableModel.Message"), String.class, false, 120) {

    @Override
    public Object createColumnValue(OperationLogEntry logEntry) {
      return logEntry == null ? null : logEntry.getShortMessage();
    }
  };

  public static final OperationLogTableColumn SOURCE_FILES = new OperationLogTableColumn(
      ActivityResources.STRINGS.getString("Log.TableModel.SourceFiles"), Integer.class, false, 50) {
    @Override
    public Object createColumnValue(OperationLogEntry logEntry) {
      // The file and record counts read public fields of the entry's stats object; only the entry
      // itself is null-checked.
      return logEntry == null ? null : logEntry.getStats().numberOfSourceFiles;
    }
  };

  public static final OperationLogTableColumn TARGET_FILES = new OperationLogTableColumn(
      ActivityResources.STRINGS.getString("Log.TableModel.TargetFiles"), Integer.class, false, 50) {
    @Override
    public Object createColumnValue(OperationLogEntry logEntry) {
      return logEntry == null ? null : logEntry.getStats().numberOfTargetFiles;
    }
  };

  public static final OperationLogTableColumn SOURCE_BYTES = new OperationLogTableColumn(
      ActivityResources.STRINGS.getString("Log.TableModel.SourceBytes"), TransferSize.class, false,
      75) {

    @Override
    public Object createColumnValue(OperationLogEntry logEntry) {
      // Wraps the raw byte count in a new TransferSize on each call, so the cell carries the
      // TransferSize type declared for the column.
      return logEntry == null ? null : new TransferSize(logEntry.getStats().sourceTransferBytes);
    }

  };

  public static final OperationLogTableColumn TARGET_BYTES = new OperationLogTableColumn(
      ActivityResources.STRINGS.getString("Log.TableModel.TargetBytes"), TransferSize.class, false,
      75) {

    @Override
    public Object createColumnValue(OperationLogEntry logEntry) {
      return logEntry == null ? null : new TransferSize(logEntry.getStats().targetTransferBytes);
    }

  };

  public static final OperationLogTableColumn TRANSFER_SIZE = new OperationLogTableColumn(
      ActivityResources.STRINGS.getString("Log.TableModel.TransferSize"), TransferSize.class, false,
      75) {

    @Override
    public Object createColumnValue(OperationLogEntry logEntry) {
      // Unlike SOURCE_BYTES and TARGET_BYTES, takes the total from the entry itself rather than
      // from its stats.
      return logEntry == null ? null : new TransferSize(logEntry.getTotalTransferSizeInBytes());
    }

  };

  public static final OperationLogTableColumn SOURCE_RECORDS = new OperationLogTableColumn(
      ActivityResources.STRINGS.getString("Log.TableModel.SourceRecords"), Long.class, false, 75) {

    @Override
    public Object createColumnValue(OperationLogEntry logEntry) {
      return logEntry == null ? null : logEntry.getStats().numberOfSourceRecords;
    }

  };

  public static final OperationLogTableColumn TARGET_RECORDS = new OperationLogTableColumn(
      ActivityResources.STRINGS.getString("Log.TableModel.TargetRecords"), Long.class, false, 75) {

    @Override
    public Object createColumnValue(OperationLogEntry logEntry) {
      return logEntry == null ? null : logEntry.getStats().numberOfTargetRecords;
    }

  };

  public static final OperationLogTableColumn FROM = new OperationLogTableColumn(
      ActivityResources.STRINGS.getString("Log.TableModel.From"), String.class, false, 75) {

    @Override
    public Object createColumnValue(OperationLogEntry logEntry) {
      return logEntry == null ? null : logEntry.getFrom();
    }

  };

  /**
   * Returns a fresh array on each call, so a caller may reorder or trim it. Its order is the
   * display order: FROM comes right after TIME_RECEIVED although it is declared last. SELECT_CHECK
   * and TRANSFER_SIZE are not included.
   */
  public static OperationLogTableColumn[] allColumns() {
    return new OperationLogTableColumn[] { OPERATION, STATUS, TIME_RECEIVED, FROM, TIME_STARTED,
        TIME_DONE, DURATION, MESSAGE, SOURCE_FILES, TARGET_FILES, SOURCE_BYTES, TARGET_BYTES,
        SOURCE_RECORDS, TARGET_RECORDS, };
  }

  /**
   * Used by SELECT_CHECK and STATUS, both passing false to make the column non-resizable.
   */
  private OperationLogTableColumn(String name, Class<?> type, boolean editable, int preferredWidth,
      boolean resizable) {
    super(name, type, editable, preferredWidth, resizable);
  }

  /**
   * Leaves resizability to the superclass default.
   */
  private OperationLogTableColumn(String name, Class<?> type, boolean editable, int preferredWidth) {
    super(name, type, editable, preferredWidth);
  }

}
