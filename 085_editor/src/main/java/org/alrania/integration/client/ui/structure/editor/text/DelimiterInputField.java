package org.alrania.integration.client.ui.structure.editor.text;

import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

import org.alrania.integration.client.ui.structure.editor.text.PackageResources.DelimiterField;
import org.alrania.integration.data.entity.TextDocument;
import org.alrania.integration.data.structure.text.FieldDelimiter;
import org.alrania.ui.input.TextInputField2;
import org.alrania.ui.widget.text.KongaTextField;

/**
 * A delimiter input field is a text input field for delimiters.
 * <br /><br />
 * The text input area has validation capabilities to see if a delimiter is valid.
 * 
 * An example of a delimiter input field:
 * 
 * <pre><code> 
 *    -------------------
 *    |Delimiter: [_2_] |
 *    -------------------
 * </code></pre>
 */
public final class DelimiterInputField extends TextInputField2
{
	/**
	 * Constructor: Delimiter input field.
	 * 
	 * @param document The text document.
	 */
	public DelimiterInputField(TextDocument document)
	{
		this(document.getDelimiter());
	}

	/**
	 * Constructor: Delimiter input field.
	 *  
	 * @param delimiter The delimiter to display. If this parameter is {@code null} then
	 *                  it will revert back to the default delimiter ({@link TextDocument#DEFAULT_DELIMITER}).
	 *                  <br /><br />
	 *                  The delimiter is not verified for validity so it may be set to something invalid.
	 */
	public DelimiterInputField(FieldDelimiter delimiter)
	{
		// The same resource string serves as both the field name and its visible label.
		super(DelimiterField.NAME, createTextField(), new JLabel(DelimiterField.NAME));
		
		String delimiterString;
		// A null delimiter falls back to the default; any other delimiter is shown in its escaped
		// form and is not checked here.
		if (delimiter == null)
			delimiterString = TextDocument.DEFAULT_DELIMITER.toString();
		else
			delimiterString = delimiter.toEscapedString();

		setValue(delimiterString);
	}

	private static JTextComponent createTextField()
	{
		// The input box is two columns wide.
		return new KongaTextField(2);
	}

    public String getValue()
    {
    	String value = super.getValue();
        // A lone space is kept so that a space can be entered as the delimiter. Anything else is
        // trimmed, so " ; " becomes ";" and "  " becomes "".
        if (!value.equals(" "))
            value = value.trim();
        return value;
    }
    
    public FieldDelimiter getDelimiter()
    {
        return FieldDelimiter.fromString(getValue());
    }
    
    /**
     * Validity comes from parsing the field's current, trimmed content, not from the value
     * argument.
     */
    public boolean isInputValid(String value)
    {
        return getDelimiter().isValid();
    }

    public String getInvalidMessage(String value)
    {
        // Only an empty value gets the missing-delimiter message; any other rejected value gets
        // the invalid one.
        if (value.length() == 0)
            return DelimiterField.MISSING_DELIMITER;
        
        return DelimiterField.INVALID_DELIMITER;
    }

}
