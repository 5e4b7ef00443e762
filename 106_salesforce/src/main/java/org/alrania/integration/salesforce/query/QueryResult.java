/*
 * Holds one or more pages of query records with the done flag and locator of the latest page, and
 * renders them as a CSV file or as indented text. addMore builds a new result rather than changing
 * this one.
 */
package org.alrania.integration.salesforce.query;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.io.IOException;
import java.util.List;

import org.alrania.util.csv.CsvFile;
import org.alrania.util.csv.Record;

public final class QueryResult {

  private final ImmutableList<QueryRecord> records;
  private final boolean done;
  private final String queryLocator;

  public QueryResult(Iterable<QueryRecord> records, boolean done, String queryLocator) {
    this.records = ImmutableList.copyOf(records);
    this.queryLocator = queryLocator;
    this.done = done;
  }

  public QueryResult addMore(QueryResult moreQueryResult) {
    List<QueryRecord> allRecords = Lists.newArrayList(records);
    allRecords.addAll(moreQueryResult.records);
    // The combined result takes done and the locator from the later page, so paging continues from
    // that page.
    return new QueryResult(allRecords, moreQueryResult.done, moreQueryResult.queryLocator);
  }

  public ImmutableList<QueryRecord> getRecords() {
    return records;
  }

  public boolean isDone() {
    return done;
  }

  public String getQueryLocator() {
    return queryLocator;
  }

  public boolean isEmpty() {
    return records.isEmpty();
  }

  public int getNumberOfRecords() {
    return records.size();
  }

  public boolean isNested() {
    // Only the first record is checked; an empty result counts as not nested.
    return records.isEmpty() ? false : records.get(0).isNested();
  }

  public CsvFile asCsvFile() {
    if (isEmpty()) {
      return CsvFile.empty();
    }
    if (isNested()) {
      throw new UnsupportedOperationException("A nested QueryResult does not have a CSV representation.");
    }
    // Headers come from the first record alone, and each record's values are added in that
    // record's own field order.
    Record headers = new Record(records.get(0).getFieldNames());
    CsvFile csvFile = new CsvFile(headers);
    for (QueryRecord queryRecord : records) {
      csvFile.addRecord(Record.of(queryRecord.getFieldValues()));
    }
    return csvFile;
  }

  public String getStringRepresentation() {
    StringBuilder builder = new StringBuilder();
    builder.append("Number of records: ").append(records.size()).append("\n");
    builder.append("All records returned: ").append(done).append("\n");
    for (QueryRecord record : records) {
      try {
        record.writeTo(builder);
      } catch (IOException e) {
        // Wraps the checked exception declared by Appendable so this method needs no throws
        // clause.
        throw new RuntimeException(e);
      }
    }
    return builder.toString();
  }

}
