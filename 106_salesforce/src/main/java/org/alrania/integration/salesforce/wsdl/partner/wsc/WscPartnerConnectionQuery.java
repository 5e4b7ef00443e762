package org.alrania.integration.salesforce.wsdl.partner.wsc;

import com.google.common.base.Charsets;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.io.Files;
import com.sforce.soap.partner.PartnerConnection;
import com.sforce.ws.ConnectionException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.alrania.integration.salesforce.query.QueryRecord;
import org.alrania.integration.salesforce.query.QueryResult;
import org.alrania.lang.KongaStringUtils;

/**
 * Runs SOQL queries over an already logged-in partner connection and translates results into
 * QueryResult objects.
 */
public final class WscPartnerConnectionQuery {

	private final PartnerConnection connection;

	public WscPartnerConnectionQuery(PartnerConnection connection) {
		this.connection = Preconditions.checkNotNull(connection, "connection");
	}

	/**
	 * Queries the org, fetching further batches with the query locator until
	 * all records have been retrieved.
	 * 
	 * @param soql
	 *            the query (SOQL)
	 * @return result of the query as a query result object, never <code>null</code>
	 * @throws ConnectionException
	 */
	public QueryResult query(String soql) throws ConnectionException {
		QueryResult queryResult = buildQueryResult(connection.query(soql));
		// Follows the query locator until the org reports the result as done; all batches are
		// accumulated in memory via addMore.
		while (!queryResult.isDone()) {
			String queryLocator = queryResult.getQueryLocator();
			queryResult = queryResult.addMore(buildQueryResult(connection.queryMore(queryLocator)));
		}
		return queryResult;
	}

	// callable object for writing to file
	static class Write_to_file implements Callable<Integer> {
		/**
		 * Each task writes one batch into the shared writer; the single-thread executor ensures
		 * tasks never overlap and run in submission order.
		 */
		ImmutableList<QueryRecord> records = null;
		BufferedWriter out = null;
		public Write_to_file(ImmutableList<QueryRecord> records, BufferedWriter out) {
			this.records = records;
			this.out = out;
		}
		private static void writeRecord(Iterable<String> fieldValues, BufferedWriter out) throws Exception {

			// A comma goes before every field except the first, e.g. three values give "a,b,c".
			boolean needComma = false;
			for (String fieldValue : fieldValues) {
				if (needComma) {
					out.write(',');
				}

				// check whether the value needs to be quoted
				if (KongaStringUtils.CSV_RequireQualifier(fieldValue, ",")) {
					out.write('"');
					// Take care of double quote in CSV escape
					out.write(KongaStringUtils.CSV_EscapeDoubleQuote(fieldValue));
					out.write('"');

				} else {
					out.write(fieldValue);
				}

				needComma = true;
			}
			// Rows always end with '\n', independent of the platform line separator.
			out.write('\n');

		}
		@Override
		public Integer call() throws Exception {

			int count = 0;
			Iterator<QueryRecord> iterator = records.iterator();
			while (iterator.hasNext()) {
				QueryRecord QueryRecord = iterator.next();
				writeRecord(QueryRecord.getFieldValues(), out);
				count++;
			}

			// The count is per batch; the caller sums the batches.
			return count;
		}
	}

	/**
	 * Queries rows into a CSV file. Each batch is written on a background thread
	 * while the next batch is fetched.
	 * 
	 * @param soql
	 *            the query (SOQL)
	 * @param targetFile
	 *            the file to write to
	 * @return number of rows written to file
	 * @throws ConnectionException
	 */
	public int queryAllToFile(String soql, String targetFile) throws ConnectionException {

		int totalRecordCount = 0;
		// A single thread keeps batches in order and stops two writes from interleaving on the
		// same writer.
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		File tgtFile = new File(targetFile);
		BufferedWriter out = null;
		try {
			out = Files.newWriter(tgtFile, Charsets.UTF_8);
			QueryResult queryResult = buildQueryResult(connection.query(soql));
			// get the records and write to file for this iteration and current iteration data
			Future<Integer> WriteToFile = executorService.submit(new Write_to_file(queryResult.getRecords(), out));
			// Done flag and locator are read before the loop, so a single-batch result skips the
			// loop entirely.
			boolean isDone = queryResult.isDone();
			String queryLocator = queryResult.getQueryLocator();

			while (!isDone) {
				// The next batch is fetched while the previous one may still be writing.
				queryResult = buildQueryResult(connection.queryMore(queryLocator));
				isDone = queryResult.isDone();
				queryLocator = queryResult.getQueryLocator();
				// Waiting here before submitting the next task keeps at most one write in flight
				// and surfaces a write failure as ExecutionException.
				totalRecordCount += WriteToFile.get(); // wait for write to file to complete
				WriteToFile = executorService.submit(new Write_to_file(queryResult.getRecords(), out));

			}
			// Collects the count of the last submitted batch, which the loop never waits for.
			totalRecordCount += WriteToFile.get();
			
			return totalRecordCount;

		} catch (FileNotFoundException e) {
			throw new ConnectionException("queryAllToFile failed; File not found, fileName=\"" + targetFile + "\"");
		} catch (ConnectionException e) {
			String message = e.getMessage();
			if (Strings.isNullOrEmpty(message)) {
				message = e.toString();
			}
			// An empty message is replaced by toString() so the rethrown exception still carries
			// some text.
			throw new ConnectionException("queryAllToFile failed. " + message);
		} catch (InterruptedException e) {
			throw new ConnectionException("queryAllToFile failed. The thread was interrupted. ", e);
		} catch (ExecutionException e) {
			// The writer's own exception is the cause, so its message is the useful one.
			String message = e.getCause().getMessage();
			throw new ConnectionException("queryAllToFile failed. " + message, e);
		} finally {
			try {
				if(out!=null) {
					// The writer is closed on every path; an exception from close replaces any
					// exception already propagating.
					out.close();
				}
			} catch (IOException e) {
				throw new ConnectionException("queryAllToFile failed. Close file exception. " + e.getMessage());
			} finally {
				// Shut down in an inner finally so the worker thread ends even when closing the
				// file fails.
				executorService.shutdown();
			}
			
		}

	}

	private QueryResult buildQueryResult(com.sforce.soap.partner.QueryResult result) {
		return new QueryResultBuilder().translate(result);
	}

	/**
	 * Queries the org, along with all records that have been deleted in the Recycle
	 * Bin.
	 * 
	 * @param soql
	 *            the query (SOQL)
	 * @return result of the query as a query result object, never <code>null</code>
	 * @throws ConnectionException
	 */
	public QueryResult queryAll(String soql) throws ConnectionException {
		// Like query, further batches are fetched with the locator until the result is done.
		QueryResult queryResult = buildQueryResult(connection.queryAll(soql));
		while (!queryResult.isDone()) {
			String queryLocator = queryResult.getQueryLocator();
			queryResult = queryResult.addMore(buildQueryResult(connection.queryMore(queryLocator)));
		}
		return queryResult;
	}
}
