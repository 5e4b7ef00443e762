/*
 * Proposes completions while a SOQL query is typed, from the text between the document start and
 * the caret. An empty prefix offers "SELECT ". After a field list and "from" it offers object
 * names, and after a finished field followed by a space it offers "FROM ". Inside the field list
 * it offers field names, and anywhere else it offers nothing. The object names come from
 * setWsdlInfo and the field names from setObject. Both lists replace their tokens in place, so the
 * latest calls decide what is offered.
 */
package com.alrania.integration.client.ui.sfdc.query;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.alrania.integration.salesforce.wsdl.SalesforceWsdlInfo;

import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import javax.swing.text.Document;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.salesforce.SObject;
import org.alrania.integration.salesforce.config.SalesforceConfig;
import org.alrania.ui.text.DocumentUtils;
import org.alrania.ui.text.contentassist.CompletionContext;
import org.alrania.ui.text.contentassist.CompletionToken;
import org.alrania.ui.text.contentassist.DefaultCompletionToken;
import org.alrania.ui.text.contentassist.TokenListCompletionContext;

public final class SoqlCompletionContext implements CompletionContext {

	private static final String SELECT_REGEX                 = "\\s*select\\s+";
	/**
	 * Matches one or more fields separated by commas, and may end in a dangling comma; unlike the
	 * next pattern it sits in a group, so a trailing "?" can make the whole list optional.
	 */
	private static final String FIELD_LIST_REGEX             = "([^\\s][^\\s,]*(\\s*,[\\s,]*[^\\s,]+)*(\\s*,[\\s,]*)?)";
	private static final String AT_LEAST_ONE_FIELD_REGEX     = "[^\\s][^\\s,]*(\\s*,[\\s,]*[^\\s,]+)*(\\s*,[\\s,]*)?";
	/**
	 * A negative lookbehind that rejects a match right after a comma, so "select Id, " cannot be
	 * read as ready for FROM.
	 */
	private static final String NOT_ENDING_WITH_COMMA_REGEX  = "(?<!,)";
	private static final String FROM_REGEX                   = "\\s+from\\s+";
	private static final String OBJECT_PARTICLE_REGEX        = "([^\\s])*";

	/**
	 * For example, "select Id, Name from Acc" matches: "Id, Name" is the field list, " from "
	 * follows, and "Acc" is the partial object name.
	 */
	private final Pattern nextTokenShouldBeAnObject = Pattern.compile( SELECT_REGEX +
	                                                                   AT_LEAST_ONE_FIELD_REGEX +
	                                                                   FROM_REGEX +
	                                                                   OBJECT_PARTICLE_REGEX,
	                                                                   Pattern.CASE_INSENSITIVE );

	/**
	 * For example, "select Id " matches, but "select Id" (no space) and "select Id, " (comma
	 * before the spaces) do not.
	 */
	private final Pattern nextTokenShouldBeFrom      = Pattern.compile( SELECT_REGEX +
	                                                                    AT_LEAST_ONE_FIELD_REGEX +
	                                                                    NOT_ENDING_WITH_COMMA_REGEX +
	                                                                    "\\s+",
	                                                                    Pattern.CASE_INSENSITIVE );

	/**
	 * Matches "select " alone or with a partial list such as "select Id, Na", so fields are
	 * offered both before the first field and after each comma.
	 */
	private final Pattern nextTokenShouldBeAField    = Pattern.compile( SELECT_REGEX +
	                                                                    FIELD_LIST_REGEX +
	                                                                    "?",
	                                                                    Pattern.CASE_INSENSITIVE );

	private final TokenListCompletionContext fields;
	private final TokenListCompletionContext objects;

	private SObject currentObject;

	public SoqlCompletionContext(SalesforceConfig config) {
		// Until setObject supplies an object, fields start out as the names that SalesforceConfig
		// lists as inherited from SObject.
		this.fields = createTokenList(config.getFieldsInheritedFromSObject());
		this.objects = createTokenList();
	}

	private TokenListCompletionContext createTokenList(String... tokens) {
		TokenListCompletionContext tokenList = new TokenListCompletionContext(tokens);
		// Both token lists match without regard to case and at word boundaries, the same way the
		// patterns ignore case.
		tokenList.setCaseSensitive(false);
		tokenList.setUseWordBoundaries(true);
		return tokenList;
	}

	public void setWsdlInfo(SalesforceWsdlInfo wsdlInfo) {
		List<String> objectNames = Lists.newArrayList();
		for (SObject object : wsdlInfo) {
			objectNames.add(object.getLocalName());
		}
		objects.setTokens(objectNames.toArray(new String[objectNames.size()]));
	}

	public void setObject(SObject object) {
		// The check uses identity, so passing the same instance again does not rebuild the list,
		// and setObject(null) before any object was set keeps the inherited field names.
		if (object == currentObject) {
			return;
		}

		fields.setTokens(getFieldNames(object));
		currentObject = object;
	}

	private String[] getFieldNames(SObject object) {
		// A null object yields no field tokens, so field completion offers nothing.
		if (object == null) {
			return new String[0];
		}
		// The set drops duplicate field names, and the order of the resulting array is
		// unspecified.
		Set<String> fieldNames = Sets.newHashSet();
		for (SObject.Field field : object.getFields()) {
			fieldNames.add(field.getName());
		}
		return fieldNames.toArray(new String[fieldNames.size()]);
	}

	public CompletionToken[] getAvailableTokens(Document document, int offset) {
		String sub = DocumentUtils.getText(document, 0, offset);

		// Whitespace-only text counts as blank, so "   " still gets "SELECT ".
		if (StringUtils.isBlank(sub)) {
			// Nothing typed yet: a query always starts with SELECT.
			return singleToken(offset, "SELECT ");
		}
		if (nextTokenShouldBeAnObject.matcher(sub).matches()) {
			return objects.getAvailableTokens(document, offset);
		}
		if (nextTokenShouldBeFrom.matcher(sub).matches()) {
			return singleToken(offset, "FROM ");
		}
		if (nextTokenShouldBeAField.matcher(sub).matches()) {
			return fields.getAvailableTokens(document, offset);
		}

		// At this point, we can't possibly insert anything meaningful.
		return new CompletionToken[0];
	}

	private CompletionToken[] singleToken(int offset, String token) {
		// The token's start and end are both the caret offset, so it is inserted at the caret
		// without replacing any text.
		return new CompletionToken[] { new DefaultCompletionToken(token, offset, offset) };
	}

	public boolean delete(CompletionToken token) {
		// Always returns false.
		return false;
	}
}
