/*
 * Shows a log entry's text as HTML in an editor pane and offers a find action for that pane.
 * displayDetails clears the pane, then builds an HtmlTable from either the entry's details or its
 * short message and sets the result as the pane's text. For details, each message gets a bold
 * header row with its entry name, followed by its text. HtmlTable escapes every value and turns
 * newlines into br tags, and done must be called before toHtml so the closing tags are present.
 */
package org.alrania.integration.activity.ui.log;

import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

import org.apache.commons.lang.StringEscapeUtils;
import org.alrania.application.ui.widget.HtmlDisplayer;
import org.alrania.integration.activity.client.log.OperationLogEntry;
import org.alrania.integration.activity.client.log.OperationLogMessage;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.widget.text.KongaTextComponentCustomizer;

public final class HtmlLogMessageDisplayer implements LogMessageDisplayer
{
	private final JEditorPane editorPane = new HtmlDisplayer();
	private final FindInMessageSupport findSupport;

	public HtmlLogMessageDisplayer()
	{
		KongaTextComponentCustomizer.customize(editorPane);

		findSupport = new FindInMessageSupport(editorPane);
	}

	public void displayDetails(OperationLogEntry entry)
	{
		// Clearing first means the old text is gone even if building the new HTML fails.
		clear();

		if (entry.hasDetails())
		{
			insertLogDetails(entry);
		}
		else
		{
			insertShortMessage(entry);
		}

		// Putting the caret at 0 scrolls the view back to the top of the new text.
		editorPane.setCaretPosition(0);
	}

	public void clear()
	{
		editorPane.setText("");
	}

	private void insertShortMessage(OperationLogEntry entry)
	{
		HtmlTable table = new HtmlTable();
		table.addMessage(entry.getShortMessage());
		table.done();
		editorPane.setText(table.toHtml());
	}

	@SuppressWarnings("unchecked")
	private void insertLogDetails(OperationLogEntry entry)
	{
		HtmlTable table = new HtmlTable();
		// The double cast turns the details collection into an iterable of messages, whatever
		// element type getDetails declares.
		for (OperationLogMessage message : (Iterable<OperationLogMessage>) (Iterable) entry.getDetails())
		{
			table.addHeader(message.getEntryName());
			table.addMessage(message.getMessage());
		}
		table.done();
		editorPane.setText(table.toHtml());
	}

	public void decorate(UiCanvas canvas)
	{
		JScrollPane scrollPane = new JScrollPane(editorPane);
		// A zero preferred size stops the pane's content from dictating the layout, so the canvas
		// decides the size.
		scrollPane.setPreferredSize(new Dimension());
		canvas.display(scrollPane);
	}

	public void requestFocus()
	{
		editorPane.requestFocusInWindow();
	}

	public Action getSearchAction()
	{
		return findSupport.getFindAction();
	}

	/**
	 * Builds the HTML in one buffer; the builder is used only once, and nothing may be added after
	 * done.
	 */
	private static final class HtmlTable
	{
		private final StringBuilder content;

		public HtmlTable()
		{
			// The table width is fixed at 500 pixels.
			content = new StringBuilder("<html><table width=500px>");
		}

		public void addHeader(String header)
		{
			openRow();
			writeValueInBold(header);
			closeRow();
		}

		public void addMessage(String message)
		{
			openRow();
			writeValue(message);
			addEmptyRow();
			closeRow();
		}

		/**
		 * This closes the table and html tags that the constructor opened.
		 */
		public void done()
		{
			content.append("</table></html>");
		}

		public String toHtml()
		{
			return content.toString();
		}

		private void openRow()
		{
			content.append("<tr>");
			content.append("<td align=left>");
		}

		private void closeRow()
		{
			content.append("</td>");
			content.append("</tr>");
		}

		private void addEmptyRow()
		{
			content.append("<tr>");
			content.append("<td></td>");
			content.append("</tr>");
		}

		private void writeValue(String value)
		{
			content.append(translate(value));
		}

		private void writeValueInBold(String value)
		{
			content.append("<b>");
			writeValue(value);
			content.append("</b>");
		}

		private static String translate(String value)
		{
			// Escaping runs before the newline replacement so the inserted br tags are not
			// escaped; for example "a<b\nc" becomes "a&lt;b<br>c".
			String html = StringEscapeUtils.escapeHtml(value);
			return html.replaceAll("\\n", "<br>");
		}
	}
}
