/*
 * Decides whether a source field name and a target field name refer to the same field. First the
 * names are compared in lowercase, and a trailing "__c" is stripped before comparing again. If
 * that fails, both names are broken into terms at underscores or camel-case humps. They then match
 * when the term counts are equal and each pair of terms is equal or belongs to one abbreviation
 * group.
 */
package org.alrania.integration.data.entity.transformation;

import com.google.common.base.CaseFormat;
import com.google.common.base.CharMatcher;
import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.alrania.collections.Collections2;
import org.alrania.collections.Pair;

final class AutoMapMatcher {

    /**
     * Holds groups of words that are treated as interchangeable in split matching. The list holds
     * one group: "number" and "no".
     */
    private final List<HashSet<String>> standardAbbrevs =
            getStandardAbbreviations();

    private static List<HashSet<String>> getStandardAbbreviations() {
        HashSet<String> numberAbbrevs = Sets.newHashSet("number", "no");

        return Arrays.asList(
                numberAbbrevs);
    }

    public AutoMapMatcher() {
    }

    public boolean isMatch(String sourceFieldName, String targetFieldName) {
        String sourceLower = sourceFieldName.toLowerCase();
        String targetLower = targetFieldName.toLowerCase();

        // This check comes before the "__c" stripping. For example, "Id" against "Id__c" returns
        // false here, although stripping would have matched them.
        if (sourceLower.equals("id") || targetLower.equals("id")) {
            // This rule requires exact match, after downcasing:
            return sourceLower.equals(targetLower);
        }
        if (doLowerCaseMatching(sourceLower, targetLower)) {
            return true;
        }
        return doSplitMatching(sourceFieldName, targetFieldName);
    }

    private boolean doLowerCaseMatching(String sourceFieldName, String targetFieldName) {
        if (sourceFieldName.equals(targetFieldName)) {
            return true;
        }
        // Example: "account__c" against "account" strips to "account" and "account", and the
        // recursive isMatch returns true. Each recursion shortens a name, so the recursion ends.
        if (sourceFieldName.endsWith("__c") || targetFieldName.endsWith("__c")) {
            String sourceWithoutC = remove__c(sourceFieldName);
            String targetWithoutC = remove__c(targetFieldName);
            return isMatch(sourceWithoutC, targetWithoutC);
        }
        return false;
    }

    private String remove__c(String fieldName) {
        return StringUtils.substringBeforeLast(fieldName, "__c");
    }

    private boolean doSplitMatching(String sourceFieldName, String targetFieldName) {
        if (sourceFieldName.endsWith("__c") || targetFieldName.endsWith("__c")) {
            // Split matching is not applied to field names ending in "__c"
            return false;
        }

        String sourceInLowerUnderscore = toLowerUnderscoreFormat(sourceFieldName);
        // A single word has no underscore and no camel-case boundary, as with "name", and gives
        // null. Split matching therefore needs at least two terms on each side.
        if (sourceInLowerUnderscore == null) {
            return false;
        }

        String targetInLowerUnderscore = toLowerUnderscoreFormat(targetFieldName);
        if (targetInLowerUnderscore == null) {
            return false;
        }

        List<String> sourceTerms = splitOnUnderscore(sourceInLowerUnderscore);
        List<String> targetTerms = splitOnUnderscore(targetInLowerUnderscore);

        if (sourceTerms.size() != targetTerms.size()) {
            return false;
        }
        // Example: "CustomerNumber" and "customer_no" give [customer, number] and [customer, no].
        // The first pair is equal and the second pair is in the number group, so the names match.
        for (Pair<?, ?> p : Collections2.zip(sourceTerms, targetTerms)) {
            String source = (String) p.first;
            String target = (String) p.second;

            if (source.equals(target)) {
                continue;
            }

            if (!isStandardAbbreviation(source, target)) {
                return false;
            }
        }

        return true;
    }

    private static String toLowerUnderscoreFormat(String s) {
        String lower = s.toLowerCase();
        // A name that already contains an underscore is only lowercased, so "Order_ID" becomes
        // "order_id" and is not split any further at camel case.
        if (lower.contains("_")) {
            return lower;
        }

        String byGuava = CaseFormat.UPPER_CAMEL.to(CaseFormat.LOWER_UNDERSCORE, s);
        return byGuava.contains("_") ? byGuava.toLowerCase() : null;
    }

    private static List<String> splitOnUnderscore(String s) {
        return Lists.newArrayList(
                Splitter.on(CharMatcher.is('_')).split(s));
    }

    private boolean isStandardAbbreviation(String s1, String s2) {
        for (Set<String> abbrevs : standardAbbrevs) {
            if (abbrevs.contains(s1) && abbrevs.contains(s2)) {
                return true;
            }
        }
        return false;
    }
}
