package org.alrania.integration.client.ui.connector.mscrm.query.builder;

import com.google.common.base.Optional;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Ordering;

import java.util.EnumSet;
import java.util.Locale;

import org.alrania.integration.mscrm.metadata.MSCrmDataType;

/**
 * Condition operators that are supported for query statements.
 */
enum ConditionOperator {
	
	/** Equal to value or values. */
	EQ {
		// EQ through LT show a symbol but override getXml to write a keyword: EQ shows "=" and
		// writes "eq".
		@Override
		public String toString() {
			return "=";
		}
		
		@Override
		public String getXml() {
			return "eq";
		}
	},
	
	/** Not equal to value or values. */
	NE {
		@Override
		public String toString() {
			return "<>";
		}
		
		@Override
		public String getXml() {
			return "ne";
		}
	},
	
	/** Greater than value. */
	GT {
		@Override
		public String toString() {
			return ">";
		}
		
		@Override
		public String getXml() {
			return "gt";
		}
	},
	
	/** Greater than or equal to value. */
	GE {
		@Override
		public String toString() {
			return ">=";
		}
		
		@Override
		public String getXml() {
			return "ge";
		}
	},
	
	/** Less than or equal to value. */
	LE {
		@Override
		public String toString() {
			return "<=";
		}
		
		@Override
		public String getXml() {
			return "le";
		}
	},
	
	/** Less than value. */
	LT {
		@Override
		public String toString() {
			return "<";
		}
		
		@Override
		public String getXml() {
			return "lt";
		}
	},
	
	/** Contains string (partial name). */
	LIKE,
	
	/** Does not contain string (partial name). */
	NOT_LIKE {
		@Override
		public String toString() {
			return "not-like";
		}
	},
	
	/** Contained in list of values. */
	IN(OperatorValueType.MULTIPLE_VALUES),
	
	/** Not in list of values. */
	NOT_IN(OperatorValueType.MULTIPLE_VALUES) {
		@Override
		public String toString() {
			return "not-in";
		}
	},
	
	/** Between two specific values. */
	BETWEEN(OperatorValueType.RANGE),
	
	/** Not between two specific values. */
	NOT_BETWEEN(OperatorValueType.RANGE) {
		@Override
		public String toString() {
			return "not-between";
		}
	},
	
	/** Is null. */
	NULL(OperatorValueType.NO_VALUE),
	
	/** Is not null. */
	NOT_NULL(OperatorValueType.NO_VALUE) {
		@Override
		public String toString() {
			return "not-null";
		}
	},
	
	/** Yesterday's date. */
	YESTERDAY(OperatorValueType.NO_VALUE),
	
	/** Today's date. */
	TODAY(OperatorValueType.NO_VALUE),
	
	/** Tomorrow's date. */
	TOMORROW(OperatorValueType.NO_VALUE),
	
	/** Last seven days from today. */
	LAST_SEVEN_DAYS(OperatorValueType.NO_VALUE) {
		@Override
		public String toString() {
			return "last-seven-days";
		}
	},
	
	/**
	 * Next seven days from today.
	 */
	NEXT_SEVEN_DAYS(OperatorValueType.NO_VALUE) {
		@Override
		public String toString() {
			return "next-seven-days";
		}
	},
	
	/**
	 * Last week from today.
	 */
	LAST_WEEK(OperatorValueType.NO_VALUE) {
		@Override
		public String toString() {
			return "last-week";
		}
	},
	
	/**
	 * Current week from today.
	 */
	THIS_WEEK(OperatorValueType.NO_VALUE) {
		@Override
		public String toString() {
			return "this-week";
		}
	},
	
	/**
	 * Next week from today.
	 */
	NEXT_WEEK(OperatorValueType.NO_VALUE) {
		@Override
		public String toString() {
			return "next-week";
		}
	},
	
	/**
	 * Last month from today.
	 */
	LAST_MONTH(OperatorValueType.NO_VALUE) {
		@Override
		public String toString() {
			return "last-month";
		}
	},
	
	/**
	 * Current month from today.
	 */
	THIS_MONTH(OperatorValueType.NO_VALUE) {
		@Override
		public String toString() {
			return "this-month";
		}
	},
	
	/**
	 * Next month from today.
	 */
	NEXT_MONTH(OperatorValueType.NO_VALUE) {
		@Override
		public String toString() {
			return "next-month";
		}
	},
	
	/** Equal to a date. */
	ON,
	
	/**
	 * On or before a date.
	 */
	ON_OR_BEFORE {
		@Override
		public String toString() {
			return "on-or-before";
		}
	},
	
	/**
	 * On or after a date.
	 */
	ON_OR_AFTER {
		@Override
		public String toString() {
			return "on-or-after";
		}
	},
	
	/**
	 * Last year from today.
	 */
	LAST_YEAR(OperatorValueType.NO_VALUE) {
		@Override
		public String toString() {
			return "last-year";
		}
	},
	
	/**
	 * Current year from today.
	 */
	THIS_YEAR(OperatorValueType.NO_VALUE) {
		@Override
		public String toString() {
			return "this-year";
		}
	},
	
	/**
	 * Next year from today.
	 */
	NEXT_YEAR(OperatorValueType.NO_VALUE) {
		@Override
		public String toString() {
			return "next-year";
		}
	},
	
	/**
	 * Last x hours from now.
	 */
	LAST_X_HOURS {
		@Override
		public String toString() {
			return "last-x-hours";
		}
	},
	
	/**
	 * Next x hours from now.
	 */
	NEXT_X_HOURS {
		@Override
		public String toString() {
			return "next-x-hours";
		}
	},
	
	/**
	 * Last x days from today.
	 */
	LAST_X_DAYS {
		@Override
		public String toString() {
			return "last-x-days";
		}
	},
	
	/**
	 * Next x days from today.
	 */
	NEXT_X_DAYS {
		@Override
		public String toString() {
			return "next-x-days";
		}
	},
	
	/**
	 * Last x weeks from today.
	 */
	LAST_X_WEEKS {
		@Override
		public String toString() {
			return "last-x-weeks";
		}
	},
	
	/**
	 * Next x weeks from today.
	 */
	NEXT_X_WEEKS {
		@Override
		public String toString() {
			return "next-x-weeks";
		}
	},
	
	/**
	 * Last x months from today.
	 */
	LAST_X_MONTHS {
		@Override
		public String toString() {
			return "last-x-months";
		}
	},
	
	/**
	 * Next x months from today.
	 */
	NEXT_X_MONTHS {
		@Override
		public String toString() {
			return "next-x-months";
		}
	},
	
	/**
	 * x months before today.
	 */
	OLDER_THAN_X_MONTHS {
		@Override
		public String toString() {
			return "olderthan-x-months";
		}
	},
	
	/**
	 * Last x years from today.
	 */
	LAST_X_YEARS {
		@Override
		public String toString() {
			return "last-x-years";
		}
	},
	
	/**
	 * Next x years from today.
	 */
	NEXT_X_YEARS {
		@Override
		public String toString() {
			return "next-x-years";
		}
	},
	
	/** Contains data of current user. */
	EQ_USER_ID(OperatorValueType.NO_VALUE) {
		@Override
		public String toString() {
			return "eq-userid";
		}
	},
	
	/** Does not contain data of current user. */
	NE_USER_ID(OperatorValueType.NO_VALUE) {
		@Override
		public String toString() {
			return "ne-userid";
		}
	},
	
	/** Contains data of any of the teams that the current user is a member of. */
	EQ_USER_TEAMS(OperatorValueType.NO_VALUE) {
		@Override
		public String toString() {
			return "eq-userteams";
		}
	},
	
	/** Equal to the business ID of the current user. */
	EQ_BUSINESS_ID(OperatorValueType.NO_VALUE) {
		@Override
		public String toString() {
			return "eq-businessid";
		}
	},
	
	/** Not equal to the business ID of the current user. */
	NE_BUSINESS_ID(OperatorValueType.NO_VALUE) {
		@Override
		public String toString() {
			return "ne-businessid";
		}
	},
	
	/** Contains data with the locale ID of the current user. */
	EQ_USER_LANGUAGE(OperatorValueType.NO_VALUE) {
		@Override
		public String toString() {
			return "eq-userlanguage";
		}
	},
	
	/** Used to filter based on the current fiscal year. */
	THIS_FISCAL_YEAR(OperatorValueType.NO_VALUE) {
		@Override
		public String toString() {
			return "this-fiscal-year";
		}
	},
	
	/** Used to filter based on the current fiscal period. */
	THIS_FISCAL_PERIOD(OperatorValueType.NO_VALUE) {
		@Override
		public String toString() {
			return "this-fiscal-period";
		}
	},
	
	/** Used to filter based on the next fiscal year. */
	NEXT_FISCAL_YEAR(OperatorValueType.NO_VALUE) {
		@Override
		public String toString() {
			return "next-fiscal-year";
		}
	},
	
	/** Used to filter based on the next fiscal period. */
	NEXT_FISCAL_PERIOD(OperatorValueType.NO_VALUE) {
		@Override
		public String toString() {
			return "next-fiscal-period";
		}
	},
	
	/** Used to filter based on the last fiscal year. */
	LAST_FISCAL_YEAR(OperatorValueType.NO_VALUE) {
		@Override
		public String toString() {
			return "last-fiscal-year";
		}
	},
	
	/** Used to filter based on the last fiscal period. */
	LAST_FISCAL_PERIOD(OperatorValueType.NO_VALUE) {
		@Override
		public String toString() {
			return "last-fiscal-period";
		}
	},
	
	/**
	 * Used to filter based on the last x fiscal years.
	 */
	LAST_X_FISCAL_YEARS {
		@Override
		public String toString() {
			return "last-x-fiscal-years";
		}
	},
	
	/**
	 * Used to filter based on the last x fiscal periods.
	 */
	LAST_X_FISCAL_PERIODS {
		@Override
		public String toString() {
			return "last-x-fiscal-periods";
		}
	},
	
	/**
	 * Used to filter based on the next x fiscal years.
	 */
	NEXT_X_FISCAL_YEARS {
		@Override
		public String toString() {
			return "next-x-fiscal-years";
		}
	},
	
	/**
	 * Used to filter based on the next x fiscal periods.
	 */
	NEXT_X_FISCAL_PERIODS {
		@Override
		public String toString() {
			return "next-x-fiscal-periods";
		}
	},
	
	/**
	 * Used to filter based on the specified fiscal year.
	 */
	IN_FISCAL_YEAR {
		@Override
		public String toString() {
			return "in-fiscal-year";
		}
	},
	
	/**
	 * Used to filter based on the specified fiscal period.
	 */
	IN_FISCAL_PERIOD {
		@Override
		public String toString() {
			return "in-fiscal-period";
		}
	},
	
	/**
	 * Used as a unique query to filter based on a fiscal period and year.
	 */
	IN_FISCAL_PERIOD_AND_YEAR(OperatorValueType.MULTIPLE_VALUES) {
		@Override
		public String toString() {
			return "in-fiscal-period-and-year";
		}
	},
	
	/**
	 * Used as a unique query to filter based on fiscal periods up to a given period and year.
	 */
	IN_OR_BEFORE_FISCAL_PERIOD_AND_YEAR(OperatorValueType.MULTIPLE_VALUES) {
		@Override
		public String toString() {
			return "in-or-before-fiscal-period-and-year";
		}
	},
	
	/**
	 * Used as a unique query to filter based on fiscal periods and years beginning with a given value.
	 */
	IN_OR_AFTER_FISCAL_PERIOD_AND_YEAR(OperatorValueType.MULTIPLE_VALUES) {
		@Override
		public String toString() {
			return "in-or-after-fiscal-period-and-year";
		}
	},
	
	/**
	 * Starts with string (partial name).
	 */
	BEGINS_WITH {
		@Override
		public String toString() {
			return "begins-with";
		}
	},
	
	/**
	 * Does not start with string (partial name).
	 */
	NOT_BEGINS_WITH {
		@Override
		public String toString() {
			return "not-begins-with";
		}
	},
	
	/**
	 * Ends with string (partial name).
	 */
	ENDS_WITH {
		@Override
		public String toString() {
			return "ends-with";
		}
	},
	
	/**
	 * Does not end with string (partial name).
	 */
	NOT_ENDS_WITH {
		@Override
		public String toString() {
			return "not-ends-with";
		}
	};
	
	/**
	 * Chooses which value editor ConditionUi shows. ConditionUi also caches its editors by this
	 * type.
	 */
	private final OperatorValueType valueType;
	
	/**
	 * Constructor used for enum values with {@link OperatorValueType#SINGLE_VALUE}.
	 */
	private ConditionOperator() {
		// Constants declared without an argument, such as LIKE, ON and LAST_X_DAYS, take one
		// value.
		this(OperatorValueType.SINGLE_VALUE);
	}
	
	private ConditionOperator(OperatorValueType valueType) {
		this.valueType = valueType;
	}
	
	/**
	 * Final, so a constant body cannot change the value type its constructor set.
	 */
	public final OperatorValueType getValueType() {
		return valueType;
	}
	
	/**
	 * Only EQ, NE, GT, GE, LE and LT override this. Every other constant writes its toString.
	 */
	public String getXml() {
		return toString();
	}
	
	/**
	 * Case-sensitive linear scan in declaration order. If two constants ever shared an XML string,
	 * the first one would win. An unknown string or a null gives absent.
	 */
	public static Optional<ConditionOperator> fromXml(String value) {
		for (ConditionOperator operator : values()) {
			if (operator.getXml().equals(value))
				return Optional.of(operator);
		}
		return Optional.absent();
	}
	
	@Override
	public String toString() {
		// Default form for constants that do not override it, e.g. NULL gives "null".
		return name().toLowerCase(Locale.ROOT);
	}
	
	/**
	 * @return all supported condition operators, sorted by their string form
	 */
	public static ImmutableList<ConditionOperator> operatorList() {
		// Symbols sort ahead of words because their characters come before lower-case letters. The
		// list starts "<", "<=", "<>", "=", ">", ">=", then "begins-with", "between" and so on.
		return // Ordering.usingToString() to get alphabetically sorted by toString()
			Ordering.usingToString().immutableSortedCopy(EnumSet.allOf(ConditionOperator.class));
	}
	
	/**
	 * Maps a data type to the only operators allowed for it. Types with no entries allow every
	 * operator.
	 */
	private static final ImmutableMultimap<MSCrmDataType, ConditionOperator> typeAvailability =
		ImmutableMultimap.copyOf(HashMultimap.<MSCrmDataType, ConditionOperator>create());
	
	/**
	 * @param type  MSCRM data type
	 * @return whether the operator is applicable to data of the given type
	 */
	public boolean isApplicableTo(MSCrmDataType type) {
		// Containment is checked first, so a type that has no entries at all is not read as
		// allowing nothing.
		if (typeAvailability.containsKey(type)) {
			return typeAvailability.containsEntry(type, this);
		} else {
			return true; // default
		}
	}
	
}
