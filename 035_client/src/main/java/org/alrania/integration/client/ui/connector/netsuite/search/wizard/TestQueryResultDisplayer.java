package org.alrania.integration.client.ui.connector.netsuite.search.wizard;

import javax.swing.JLabel;

import org.alrania.application.ui.Alert;
import org.alrania.application.ui.ApplicationUi;
import org.alrania.integration.client.connector.serverapi.TestNetSuiteQueryApi;
import org.alrania.integration.client.ui.connector.netsuite.search.record.value.NetSuiteSearchResponse;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.widget.text.KongaTextField;

/**
 * Implementation detail of displaying the result of executing a test query
 * against a NetSuite search weblet.
 */
final class TestQueryResultDisplayer {
	/**
	 * Show the test query request result in a hopefully readable way. In
	 * particular, if there was an error on the server it should be shown to
	 * the user.
	 * 
	 * @param result
	 *            result object got from {@link TestNetSuiteQueryApi}
	 */
	public static void showResult(TestNetSuiteQueryApi.Result result) {
		// On failure only the error message is read; the response is used only when the query
		// succeeded.
		if (result.isSuccess()) {
			NetSuiteSearchResponse response = result.getResponse();
			Ui ui = new Ui(response);
			Alert.info(ApplicationUi.getAppWinFrame(), ui.layout(), "Query Results");
		} else {
			Alert.error(ApplicationUi.getAppWinFrame(), result.getErrorMessage(), "Error");
		}
	}
	
	private TestQueryResultDisplayer() {
	}
	
	/**
	 * Provides test query result info in a read-only form.
	 */
	private static class Ui {
		/**
		 * The rows appear in the order layout() adds them, not in the order these fields are
		 * declared.
		 */
		private final KongaTextField totalRecords = createField("Number of records:");
		private final KongaTextField searchId = createField("Search ID:");
		private final KongaTextField pageSize = createField("Page size:");
		private final KongaTextField numberOfPages = createField("Number of pages:");
		private final KongaTextField pageIndex = createField("Page index:");
		
		public Ui(NetSuiteSearchResponse response) {
			// The fields are filled once here and are read-only, so the dialog shows a fixed
			// snapshot of the response. Numbers become text by concatenating them with an empty
			// string.
			totalRecords.setText(response.getTotalRecords() + "");
			searchId.setText(response.getSearchId());
			pageSize.setText(response.getPageSize() + "");
			numberOfPages.setText(response.getTotalPages() + "");
			pageIndex.setText(response.getPageIndex() + "");
		}
		
		/**
		 * Every summary field is 50 columns wide, not editable, and carries its own label, so
		 * add() can put the label and the field in one row.
		 */
		private static KongaTextField createField(String label) {
			KongaTextField field = new KongaTextField(50);
			field.setEditable(false);
			field.setLabel(label);
			return field;
		}
		
		public UiProvider layout() {
			TwoColumnPanel panel = TwoColumnPanel.forFormEntry();
			// This message only makes sense on the success path, which is the only place layout()
			// is used.
			panel.addRow(new JLabel(
				"The query was successful. Here is a summary of the result:"));
			add(totalRecords, panel);
			add(searchId, panel);
			add(pageSize, panel);
			add(numberOfPages, panel);
			add(pageIndex, panel);
			return panel;
		}
		
		private static void add(KongaTextField field, TwoColumnPanel panel) {
			panel.addRow(field.getLabel(), field);
		}
	}
}
