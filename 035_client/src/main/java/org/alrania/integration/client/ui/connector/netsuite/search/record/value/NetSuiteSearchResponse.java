/*
 * Reads a search response XML document into a small result object. The static factory creates an
 * instance and runs a SAX parser with one registered inner handler. That handler's annotated
 * methods fire for elements under Envelope/Body/searchResponse/searchResult and write straight
 * into the enclosing object's fields. Elements that are absent leave the defaults: status false,
 * pageSize 5, totalPages 0, pageIndex 0, and null for the rest.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.record.value;

import org.alrania.xml.sax.EndElementHandler;
import org.alrania.xml.sax.KongaSaxParser;
import org.alrania.xml.sax.RelativePathRoot;
import org.alrania.xml.sax.StartElementHandler;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class NetSuiteSearchResponse {

	private boolean status;

	private Integer totalRecords;

	private Integer pageSize = 5;

	private Integer totalPages = 0;

	private Integer pageIndex = 0;

	private String searchId;

	private String statusMessage;

	private String statusCode;

	public static NetSuiteSearchResponse getNetSuiteSearchResponse(final String xmlResponse) {
		final NetSuiteSearchResponse r = new NetSuiteSearchResponse();
		r.parseNetSuiteSearchResponse(xmlResponse);
		return r;
	}

	public boolean getStatus() {
		return status;
	}

	public String getSearchId() {
		return searchId;
	}

	public Integer getTotalRecords() {
		return totalRecords;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public Integer getTotalPages() {
		return totalPages;
	}

	public Integer getPageIndex() {
		return pageIndex;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public String getStatusCode() {
		return statusCode;
	}

	/**
	 * A successful response shows its paging fields and search id; a failed one shows only the
	 * status code and message.
	 */
	@Override
	public String toString() {

		final StringBuilder s = new StringBuilder();

		s.append("status=").append(status);

		if (status) {

			s.append(";totalRecords=").append(totalRecords);
			s.append(";pageSize=").append(pageSize);
			s.append(";totalPages=").append(totalPages);
			s.append(";pageIndex=").append(pageIndex);
			s.append(";searchId=").append(searchId);

		} else {

			s.append(";statusCode=").append(statusCode);
			s.append(";statusMessage=").append(statusMessage);
		}

		return s.toString();
	}

	private void parseNetSuiteSearchResponse(final String response) {

		final KongaSaxParser parser = new KongaSaxParser();
		parser.registerHandler(new NetSuiteSearchResponseHandler());
		try {
			parser.parseString(response);
		} catch (final SAXException e) {
			// Wraps the checked SAXException so that the factory method declares no checked
			// exception.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Paths in the method annotations are relative to this root. The class is non-static, so each
	 * handler writes into the response object that created it.
	 */
	@RelativePathRoot("Envelope/Body/searchResponse/searchResult")
	private class NetSuiteSearchResponseHandler {

		@StartElementHandler("status")
		public void status(final Attributes attr) {

			final String value = attr.getValue("isSuccess");
			// "true" in any case or "1" gives success; any other value, such as "false" or "0",
			// gives false.
			status = value.equalsIgnoreCase("true") || value.equals("1");
		}

		/**
		 * Code and message sit under status/statusDetail; each matching end element overwrites the
		 * stored text.
		 */
		@EndElementHandler("status/statusDetail/code")
		public void statusCode(final String value) {
			statusCode = value;
		}

		@EndElementHandler("status/statusDetail/message")
		public void statusMessage(final String value) {
			statusMessage = value;
		}

		/**
		 * The parser delivers the element text already converted to Integer for these numeric
		 * handlers.
		 */
		@EndElementHandler("totalRecords")
		public void totalRecords(final Integer i) {
			totalRecords = i;
		}

		@EndElementHandler("pageSize")
		public void pageSize(final Integer i) {
			pageSize = i;
		}

		@EndElementHandler("totalPages")
		public void totalPages(final Integer i) {
			totalPages = i;
		}

		@EndElementHandler("pageIndex")
		public void pageIndex(final Integer i) {
			pageIndex = i;
		}

		@EndElementHandler("searchId")
		public void workspaceid(final String value) {
			searchId = value;
		}
	}
}
