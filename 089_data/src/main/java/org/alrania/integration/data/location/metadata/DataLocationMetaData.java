/*
 * Supplies a lazily created, process-wide record of which data location types can serve as sources
 * and as targets. The first getInstance call loads the capabilities from XML. If that load fails,
 * the error is logged and a fallback that accepts every type is installed instead. Both static
 * methods are synchronized on the class, so only one instance is ever built.
 */
package org.alrania.integration.data.location.metadata;

import java.util.concurrent.CountDownLatch;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.data.location.DataLocationType;

/**
 * Data location meta-data. Saves capabilities of the location types
 */
public abstract class DataLocationMetaData {

	/**
	 * Null until the first getInstance call; after that it holds either the XML-backed instance or
	 * the permissive fallback.
	 */
	private static DataLocationMetaData instance;
	private static final CountDownLatch initializationLatch = new CountDownLatch(1);

	public static synchronized DataLocationMetaData getInstance() {
		if (instance == null) {
			initialize();
		}
		return instance;
	}

	private static synchronized void initialize() {
		// Rechecked inside initialize, which is itself synchronized; getInstance already holds the
		// same lock when it calls it.
		if (instance == null) {
			try {
				XmlBasedMetaData md = new XmlBasedMetaData();
				md.loadData();
				// Assigned only after loadData succeeds, so a half-loaded instance is never
				// published.
				instance = md;
				initializationLatch.countDown();
			} catch (DataLocationMetaDataXmlException e) {
				ErrorLog.log(DataLocationMetaData.class, null, e);
				// The fallback is kept for the rest of the process, because instance is no longer
				// null and later calls do not retry the XML.
				instance = new NoConfigMetaData();
			}
		}
	}

	public abstract DataLocationType[] getSupportedSourceTypes();

	public abstract boolean isSupportedSourceType(DataLocationType ldt);

	public abstract DataLocationType[] getSupportedTargetTypes();

	public abstract boolean isSupportedTargetType(DataLocationType ldt);

	private static class XmlBasedMetaData extends DataLocationMetaData {

		/**
		 * Set by loadData; the query methods below rely on it having run.
		 */
		private DataLocationMetaDataLoader dataLoader;

		private void loadData() throws DataLocationMetaDataXmlException {
			dataLoader = new DataLocationMetaDataLoader();
			dataLoader.load();
		}

		@Override
		public DataLocationType[] getSupportedSourceTypes() {
			return dataLoader.getSupportedSourceTypes();
		}

		@Override
		public boolean isSupportedSourceType(DataLocationType ldt) {
			return dataLoader.isSupportedSourceType(ldt);
		}

		@Override
		public DataLocationType[] getSupportedTargetTypes() {
			return dataLoader.getSupportedTargetTypes();
		}

		@Override
		public boolean isSupportedTargetType(DataLocationType ldt) {
			return dataLoader.isSupportedTargetType(ldt);
		}
	}

	/**
	 * Reports every DataLocationType as supported for both roles.
	 */
	private static final class NoConfigMetaData extends DataLocationMetaData {

		@Override
		public DataLocationType[] getSupportedSourceTypes() {
			return DataLocationType.values();
		}

		@Override
		public boolean isSupportedSourceType(DataLocationType ldt) {
			// Everything is supported
			return true;
		}

		@Override
		public DataLocationType[] getSupportedTargetTypes() {
			return DataLocationType.values();
		}

		@Override
		public boolean isSupportedTargetType(DataLocationType ldt) {
			// Everything is supported
			return true;
		}
	}
}
