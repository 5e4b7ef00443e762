/*
 * Callback through which the file cache reports read and write errors. STANDARD_ERR prints the
 * stack trace and ignores the context text.
 */
package org.alrania.integration.salesforce.wsdl;

public interface FileCacheErrorReporter {

	public static final FileCacheErrorReporter STANDARD_ERR = new FileCacheErrorReporter() {

		@Override
		public void report(Exception e, String context) {
			e.printStackTrace();
		}

	};

	public void report(Exception e, String context);

}
