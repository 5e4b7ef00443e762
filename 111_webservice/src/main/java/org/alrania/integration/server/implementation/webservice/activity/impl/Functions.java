/*
 * Holds the Guava Function converters that turn the activity service's response objects into
 * client-side log entries, queue entries, progress messages and operation files. Log entries and
 * queue entries start from the same server type but fill different fields. getOptionalLong is the
 * shared rule that turns a negative server number into an absent value. The outer class cannot be
 * instantiated and only groups the converters.
 */
package org.alrania.integration.server.implementation.webservice.activity.impl;

import com.google.common.base.Function;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.activity.client.log.LogStatus;
import org.alrania.integration.activity.client.log.OperationLogEntry;
import org.alrania.integration.activity.client.log.OperationLogMessage;
import org.alrania.integration.activity.client.log.OperationStats;
import org.alrania.integration.activity.client.progress.OperationProgressMessage;
import org.alrania.integration.activity.client.progress.ProgressSnapshot;
import org.alrania.integration.activity.client.queue.QueueStatus;
import org.alrania.integration.common.server.ServerConversionUtils;
import org.alrania.integration.common.server.file.FileCategory;
import org.alrania.integration.common.server.file.OperationFile;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.server.implementation.webservice.activity.client.WsOperationFileStatus;
import org.alrania.integration.server.implementation.webservice.activity.client.WsOperationLogInstance;
import org.alrania.integration.server.implementation.webservice.activity.client.WsOperationMessage;
import org.alrania.integration.server.implementation.webservice.activity.client.WsOperationProgress;
import org.alrania.lang.Arrays2;
import org.alrania.system.EnumWithIdLookup;
import org.alrania.util.id.KongaGuid;

final class Functions {
  /**
   * Converts a full log record. The nested message converter is created once per LogEntry instance
   * and reused for every entry that instance converts.
   */
  public static final class LogEntry implements Function<WsOperationLogInstance, OperationLogEntry> {
    private final Function<WsOperationMessage, OperationLogMessage> messageFunction = new LogMessage();

    public OperationLogEntry apply(WsOperationLogInstance serverEntry) {
      OperationLogEntry result = new OperationLogEntry(new OperationId(serverEntry.getOperationGuid()),
          serverEntry.getOperationName(), serverEntry.getOperationInstanceId(), LogStatus.fromServerId(serverEntry
              .getStatus()), ServerConversionUtils.fromServerDateFormat(serverEntry.getStartTimeStamp()),
          ServerConversionUtils.fromServerDateFormat(serverEntry.getStatusTimeStamp()), serverEntry.getMessage(),
          getMessages(serverEntry));
      // The server marks a missing message ID or parent instance with a negative number, and
      // getOptionalLong turns it into null.
      result.setMessageId(getOptionalLong(serverEntry.getMsgId()));
      result.setParentOpInstanceId(getOptionalLong(serverEntry.getParentOperationInstanceId()));
      result.setStats(buildOpStats(serverEntry));
      // A null sender becomes "", while a null received timestamp stays null instead of being
      // parsed.
      result.setFrom(null == serverEntry.getFrom() ? "" : serverEntry.getFrom());
      result.setTimeReceived(null == serverEntry.getReceivedTimeStamp() ? null
          : ServerConversionUtils.fromServerDateFormat(serverEntry.getReceivedTimeStamp()));

      return result;
    }

    /**
     * A null message array gives an empty list, so an entry never holds a null message list.
     */
    private List<OperationLogMessage> getMessages(WsOperationLogInstance serverEntry) {
      return null == serverEntry.getOperationMessages() ? Collections.<OperationLogMessage> emptyList()
          : Arrays2.toList(serverEntry.getOperationMessages(), OperationLogMessage.class, messageFunction);
    }

    /**
     * Copies the six counters, source and target files, transfer bytes and records, into the
     * OperationStats builder.
     */
    private static OperationStats buildOpStats(WsOperationLogInstance serverEntry) {
      return OperationStats.build().sourceFiles(serverEntry.getNumberOfSourceFiles())
          .targetFiles(serverEntry.getNumberOfTargetFiles()).sourceTransferBytes(serverEntry.getSourceTransferBytes())
          .targetTransferBytes(serverEntry.getTargetTransferBytes()).sourceRecords(serverEntry.getNumberOfSourceRecords())
          .targetRecords(serverEntry.getNumberOfTargetRecords()).done();
    }
  }

  private static final class LogMessage implements
      Function<WsOperationMessage, OperationLogMessage> {
    public OperationLogMessage apply(WsOperationMessage serverMessage) {
      return new OperationLogMessage(serverMessage.getFieldName(), serverMessage.getMessage());
    }
  }

  /**
   * Queue entries have no start or status time and no per-field messages, so those arguments are
   * null and an empty list. Their status is narrowed through QueueStatus.
   */
  public static final class QueueEntry implements Function<WsOperationLogInstance, OperationLogEntry> {
    public OperationLogEntry apply(WsOperationLogInstance serverQueueEntry) {
      OperationLogEntry result = new OperationLogEntry(new OperationId(serverQueueEntry.getOperationGuid()),
          serverQueueEntry.getOperationName(), serverQueueEntry.getOperationInstanceId(), getStatus(serverQueueEntry)
              .toLogStatus(), null, null, serverQueueEntry.getMessage(),
          Collections.<OperationLogMessage> emptyList());

      // Inlines the same rule as getOptionalLong: message ID 5 becomes 5L, and -1 becomes null.
      result.setMessageId(serverQueueEntry.getMsgId() >= 0L ? Long.valueOf(serverQueueEntry.getMsgId()) : null);
      result.setTimeReceived(ServerConversionUtils.fromServerDateFormat(serverQueueEntry.getReceivedTimeStamp()));
      result.setFrom(serverQueueEntry.getFrom());
      result.setParentOpInstanceId(getOptionalLong(serverQueueEntry.getParentOperationInstanceId()));
      return result;
    }

    /**
     * Only PENDING and RUNNING are accepted. Any other server status throws RuntimeException,
     * which aborts the conversion of the whole result array.
     */
    private static QueueStatus getStatus(
        WsOperationLogInstance serverQueueEntry) {
      LogStatus logStatus = LogStatus.fromServerId(serverQueueEntry.getStatus());

      switch (logStatus) {
      case PENDING:
        return QueueStatus.PENDING;
      case RUNNING:
        return QueueStatus.RUNNING;
      default:
        throw new RuntimeException("Unexpected status for entry in queue: " + logStatus);
      }
    }
  }

  /**
   * Wraps the server's section, message, percentage and estimated end time in a ProgressSnapshot,
   * keyed by the operation GUID and instance ID.
   */
  public static final class Progress implements Function<WsOperationProgress, OperationProgressMessage> {
    public OperationProgressMessage apply(WsOperationProgress serverProgress) {
      ProgressSnapshot progress = new ProgressSnapshot(serverProgress.getSection(), serverProgress.getMessage(),
          serverProgress.getPercentageDone(), getEndTime(serverProgress));
      return new OperationProgressMessage(new OperationId(serverProgress.getOperationGuid()),
          serverProgress.getOperationInstanceId(), progress);
    }

    /**
     * The estimated end time is optional, so null passes through unparsed.
     */
    private Date getEndTime(WsOperationProgress serverProgress) {
      String endTime = serverProgress.getEstimatedEndTimeUtc();
      return endTime == null ? null : ServerConversionUtils.fromServerDateFormat(endTime);
    }
  }

  public static final class FromWsOperationFile implements
      Function<WsOperationFileStatus, OperationFile> {
    /**
     * The file category is resolved from the server's numeric ID with EnumWithIdLookup.
     */
    public OperationFile apply(WsOperationFileStatus wsOperationFile) {
      return new OperationFile(new OperationId(wsOperationFile.getOperationGUID()),
          wsOperationFile.getOperationInstanceId(),
          EnumWithIdLookup.lookup(FileCategory.class, wsOperationFile.getCategory()),
          KongaGuid.createGuid(wsOperationFile.getGUID()), wsOperationFile.getFilename(),
          wsOperationFile.getFileSize(), getEncoding(wsOperationFile), wsOperationFile.getNumberOfRecords(),
          wsOperationFile.getFileStatusMessage());
    }

    /**
     * A null or empty encoding name falls back to the JVM default charset. An unknown name makes
     * Charset.forName throw.
     */
    private Charset getEncoding(WsOperationFileStatus wsOperationFile) {
      String encoding = wsOperationFile.getFileCharEncode();
      return StringUtils.isEmpty(encoding) ? Charset.defaultCharset() : Charset.forName(encoding);
    }
  }

  /**
   * For example, -1 becomes null, while 0 and 42 are boxed unchanged.
   */
  private static Long getOptionalLong(long value) {
    return value < 0 ? null : value;
  }

  private Functions() {}
}
