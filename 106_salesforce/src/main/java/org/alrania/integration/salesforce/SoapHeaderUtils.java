/*
 * Decides whether assignment rules apply to an object type. They apply only to Case and Lead, and
 * in the method-aware overloads only for create, update and upsert.
 */
package org.alrania.integration.salesforce;

import org.alrania.xml.ExpandedName;

public final class SoapHeaderUtils
{
    public static boolean isAssignmentRuleApplicable(SfdcMethod method, ExpandedName type)
    {
        // A null type never gets assignment rules.
        if (type == null)
        {
            return false;
        }

        return isAssignmentRuleApplicable(method, type.getLocalName());
    }

    public static boolean isAssignmentRuleApplicable(SfdcMethod method, String type)
    {
        switch (method)
        {
        case CREATE:
        case UPDATE:
        case UPSERT:
            return isAssignmentRuleApplicable(type);

        default:
            return false;
        }
    }

    public static boolean isAssignmentRuleApplicable(String type)
    {
        // Exact, case-sensitive match; a null type gives false.
        return "Case".equals(type) || "Lead".equals(type);
    }

    public static boolean isAssignmentRuleApplicable(ExpandedName type)
    {
        if (type == null)
        {
            return false;
        }

        return isAssignmentRuleApplicable(type.getLocalName());
    }

    private SoapHeaderUtils()
    {
    }
}
