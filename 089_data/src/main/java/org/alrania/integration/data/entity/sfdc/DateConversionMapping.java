/*
 * Builds script mapping expressions for Salesforce date and datetime fields. The two public
 * methods each pick a conversion function name and share one builder. The builder wraps the field
 * expression in that function call only when conversion parameters are present, and always wraps
 * the result in script tags.
 */
package org.alrania.integration.data.entity.sfdc;

import com.google.common.base.Optional;

import org.alrania.integration.data.script.ScriptConstants;
import org.alrania.integration.salesforce.DateConversionParams;

/**
 * Script mappings for Salesforce date and datetime conversion.
 *
 */
public final class DateConversionMapping {

    public static final String FROM_DATA_LOADER_DATE = "GetUTCFormattedDate";
    public static final String FROM_DATA_LOADER_DATE_TIME = "GetUTCFormattedDateTime";

    public static String forDate(String fieldExp, Optional<DateConversionParams> dateConversionParams) {
        return createExpression(fieldExp, FROM_DATA_LOADER_DATE, dateConversionParams);
    }

    private static String createExpression(
            String fieldExp, String conversionMethod, Optional<DateConversionParams> dateConversionParams) {
        // For example, with field expression F, time zone id Z and European format, the text
        // before tagging is the modification warning followed by GetUTCFormattedDate(F, "Z",
        // true). When the parameters are absent, F is tagged unchanged.
        if (dateConversionParams.isPresent()) {
            fieldExp = String.format("%s%s(%s, \"%s\", %s)", ScriptModificationWarning.forMapping(),
                    conversionMethod, fieldExp,
                    dateConversionParams.get().timeZoneId.getId(),
                    dateConversionParams.get().isEuropeanFormat() ? "true" : "false");
        }
        return ScriptConstants.wrapInTags(fieldExp);
    }

    public static String forDateTime(String fieldExp, Optional<DateConversionParams> dateConversionParams) {
        return createExpression(fieldExp, FROM_DATA_LOADER_DATE_TIME, dateConversionParams);
    }

    private DateConversionMapping() {}

}
