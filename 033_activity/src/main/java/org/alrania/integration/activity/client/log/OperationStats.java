/*
 * Immutable counts of files, transferred bytes and records for the source and target sides of an
 * operation. Values are set once, either through the constructor or through the fluent Builder,
 * whose setters each return the builder so calls chain until done. NONE is all zeros and is the
 * default stats of OperationLogEntry.
 */
package org.alrania.integration.activity.client.log;

public final class OperationStats {

	/**
	 * A shared all-zero instance, so totals computed from it are 0.
	 */
	public static final OperationStats NONE = new OperationStats(0, 0, 0, 0, 0, 0);

	public final int numberOfSourceFiles;
	public final int numberOfTargetFiles;
	public final long sourceTransferBytes;
	public final long targetTransferBytes;
	public final long numberOfSourceRecords;
	public final long numberOfTargetRecords;

	/**
	 * Arguments come in source-then-target pairs for files, bytes and records, the same order done
	 * passes them.
	 */
	public OperationStats(int numberOfSourceFiles, int numberOfTargetFiles,
	                      long sourceTransferBytes, long targetTransferBytes,
	                      long numberOfSourceRecords, long numberOfTargetRecords) {
		this.numberOfSourceFiles = numberOfSourceFiles;
		this.numberOfTargetFiles = numberOfTargetFiles;
		this.sourceTransferBytes = sourceTransferBytes;
		this.targetTransferBytes = targetTransferBytes;
		this.numberOfSourceRecords = numberOfSourceRecords;
		this.numberOfTargetRecords = numberOfTargetRecords;
	}

	/**
	 * Fields left unset stay 0; e.g.
	 * build().sourceTransferBytes(1200).targetTransferBytes(800).done() yields a total transfer
	 * size of 2000 in OperationLogEntry.
	 */
	public static Builder build() {
		return new Builder();
	}

	/**
	 * A mutable builder; each done call copies the current values into a new OperationStats, so
	 * later setter calls leave instances already made unchanged.
	 */
	public static class Builder {

		private int numberOfSourceFiles;
		private int numberOfTargetFiles;
		private long sourceTransferBytes;
		private long targetTransferBytes;
		private long numberOfSourceRecords;
		private long numberOfTargetRecords;

		public Builder sourceFiles(int n) {
			numberOfSourceFiles = n;
			return this;
		}

		public Builder targetFiles(int n) {
			numberOfTargetFiles = n;
			return this;
		}

		public Builder sourceTransferBytes(long n) {
			sourceTransferBytes = n;
			return this;
		}

		public Builder targetTransferBytes(long n) {
			targetTransferBytes = n;
			return this;
		}

		public Builder sourceRecords(long n) {
			numberOfSourceRecords = n;
			return this;
		}

		public Builder targetRecords(long n) {
			numberOfTargetRecords = n;
			return this;
		}

		public OperationStats done() {
			return new OperationStats(numberOfSourceFiles, numberOfTargetFiles,
			                          sourceTransferBytes, targetTransferBytes,
			                          numberOfSourceRecords, numberOfTargetRecords);
		}
	}
}
