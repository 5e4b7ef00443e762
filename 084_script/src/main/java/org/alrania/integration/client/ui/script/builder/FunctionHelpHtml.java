package org.alrania.integration.client.ui.script.builder;

import java.text.BreakIterator;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.data.script.Function;

/**
 * Builds HTML help text for a function: full documentation, first sentence, or signature plus
 * first sentence.
 */
public final class FunctionHelpHtml {
	private final Function function;
	/**
	 * Built on the first getFullDocumentation() call and cached afterwards.
	 */
	private String html;
	/**
	 * Only affects the table-wrapped output, not the full documentation.
	 */
	private int width;

	public FunctionHelpHtml(Function function) {
		this.function = function;
		this.width = 400;
	}

	/**
	 * Sets the suggested width of the html 
	 * 
	 * @param width number of pixels
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	public String getFullDocumentation() {
		if (this.html == null) {
			this.html = createFullHtml();
		}
		return this.html;
	}

	private String createFullHtml() {
		final String DECLARATION_HEADER = "<h2>Declaration:</h2>";
		final String DESCRIPTION_HEADER = "<h2>Description:</h2>";
		final String lineBreak = "<br>";

		String declarationHtml = "";
		String descriptionHtml = "";

		String functionDisplayName = this.function.getDisplayName();
		if (StringUtils.isNotEmpty(functionDisplayName)) {
			declarationHtml = DECLARATION_HEADER + functionDisplayName + lineBreak;
		}
		String functionDocumentation = this.function.getDocumentation();
		if (StringUtils.isNotEmpty(functionDocumentation)) {
			descriptionHtml = DESCRIPTION_HEADER + functionDocumentation;
		}
		// With no display name and no documentation this is just "<html></html>".
		String html = "<html>" + declarationHtml + descriptionHtml + "</html>";

		return html;
	}

	public String getFirstSentenceOfDocumentation() {
		String firstSentence = extractFirstSentenceFromDocumentation();
		// Null when the documentation has no sentence boundary, e.g. when it is empty.
		return firstSentence == null ? null : wrapInTable(firstSentence);
	}

	private String extractFirstSentenceFromDocumentation() {
		String documentation = this.function.getDocumentation();
		
		BreakIterator breakIterator = BreakIterator.getSentenceInstance();
		breakIterator.setText(documentation);
		// End of the first sentence, including its trailing whitespace. For "Adds x. Then y." the
		// result is "Adds x. ".
		int boundary = breakIterator.next();
		
		return boundary == BreakIterator.DONE ? null :
			documentation.substring(0, boundary);
	}

	/**
	 * Returns HTML for showing the function's signature (name of the function
	 * and the arguments) and the first sentence of the documentation for use,
	 * for example, in tooltips. Example of the signature: 
	 * <code>format_str(f[, p])</code> 
	 * 
	 * @return the HTML wrapped in <code>&lt;html&gt;</code> tags.  
	 */
	public String getSignatureAndFirstSentenceOfDocumentation() {
		String signature = "<code>" + this.function.getDisplayName() + "</code>";
		String firstSentence = extractFirstSentenceFromDocumentation();
		// Without a first sentence, only the signature is shown.
		if (firstSentence != null)
			signature += "<br><hr>" + firstSentence;
		return wrapInTable(signature);
	}

	private String wrapInTable(String text) {
		String html = "<html>";
		String table = "<table width=\"" + this.width + "px\">";
		String row = "<tr>";
		String cell = "<td>";

		html += table + row + cell + text + "</td></tr></table></html>";

		return html;
	}
}
