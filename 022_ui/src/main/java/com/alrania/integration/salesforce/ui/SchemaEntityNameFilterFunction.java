/*
 * Turns filter text into a predicate over schema entities that tests each entity's display name
 * under the mode given at construction. apply sorts out empty and whitespace-only text first, then
 * the current MatchMode builds a string test, and Matcher runs that test on the display name. The
 * match mode can be changed, but setMatchMode only affects predicates built after the call;
 * earlier ones keep their test.
 */
package com.alrania.integration.salesforce.ui;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.salesforce.wsdl.SchemaEntity;
import org.alrania.string.StringMatcherPredicate;
import org.alrania.string.StringMatchers;

/**
 * Returns a predicate that checks whether the passed {@link SchemaEntity} name matches the
 * passed name according to the logic of the {@link MatchMode match mode} settings. Useful
 * for filtering a collection of SchemaEntities by name.
 */
public final class SchemaEntityNameFilterFunction implements Function<String, Predicate<SchemaEntity>> {
	
	private final NameDisplayMode nameDisplayMode;
	/**
	 * Mutable and read on every apply call, so it defaults to CONTAINS until it is set.
	 */
	private MatchMode matchMode = MatchMode.CONTAINS;
	
	public enum MatchMode {
		
		CONTAINS {
			@Override
			protected Predicate<String> createTest(NameDisplayMode mode, String text) {
				return (Predicate) new StringMatcherPredicate(StringMatchers.CONTAINS_IGNORE_CASE, text);
			}
		},
		
		/**
		 * The text is trimmed. In API_NAME mode a trailing space asks for an exact match: "Account
		 * " matches "Account" and "ACCOUNT" but not "AccountId". In LABEL mode the same text
		 * matches any label that starts with "Account".
		 */
		STARTS_WITH {
			@Override
			protected Predicate<String> createTest(NameDisplayMode mode, String text) {
				boolean endsWithSpace = isExactMatchRequired(mode, text);
				String trimmed = text.trim();
				return (Predicate) new StringMatcherPredicate(
						endsWithSpace ? StringMatchers.EQUALS_IGNORE_CASE : StringMatchers.STARTS_WITH_IGNORE_CASE,
						trimmed
				);
			}
			
			private boolean isExactMatchRequired(NameDisplayMode mode, String text) {
				return mode == NameDisplayMode.API_NAME && endsWithSpace(text);
			}
			
			// The text is never empty here, because apply returns before reaching createTest when
			// the text is empty.
			private boolean endsWithSpace(String text) {
				return text.charAt(text.length() - 1) == ' ';
			}
		};
		
		protected abstract Predicate<String> createTest(NameDisplayMode mode, String text);
		
	}
	
	public SchemaEntityNameFilterFunction(NameDisplayMode nameDisplayMode) {
		this.nameDisplayMode = Preconditions.checkNotNull(nameDisplayMode);
	}
	
	public void setMatchMode(MatchMode matchMode) {
		this.matchMode = Preconditions.checkNotNull(matchMode);
	}
	
	@Override
	public Predicate<SchemaEntity> apply(String text) {
		// Empty text gives null instead of a predicate, so callers have to handle a null result.
		if (text.isEmpty()) {
			return null;
		}
		
		// Whitespace-only text such as "  " rejects every entity. Because this check comes before
		// createTest, trimming never leaves STARTS_WITH with empty text.
		if (StringUtils.isBlank(text)) {
			return Predicates.alwaysFalse();
		}
		
		Predicate<String> test = matchMode.createTest(nameDisplayMode, text);
		return new Matcher(nameDisplayMode, test);
	}
	
	/**
	 * Applies a string test to the display name, using the same mode the test was built for, so
	 * the text being matched is the text shown.
	 */
	private static class Matcher implements Predicate<SchemaEntity> {
		
		private final NameDisplayMode nameDisplayMode;
		private final Predicate<String> test;
		
		public Matcher(NameDisplayMode nameDisplayMode, Predicate<String> test) {
			this.nameDisplayMode = nameDisplayMode;
			this.test = test;
		}
		
		@Override
		public boolean apply(SchemaEntity schemaEntity) {
			String name = nameDisplayMode.getDisplayName(schemaEntity);
			return test.apply(name);
		}
		
	}
	
}
