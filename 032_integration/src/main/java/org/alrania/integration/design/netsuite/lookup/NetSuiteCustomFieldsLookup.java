/*
 * Declares one lookup that yields the custom-field information of NetSuite objects as a
 * NetSuiteObjectCustomFields value.
 */
package org.alrania.integration.design.netsuite.lookup;

import org.alrania.integration.design.netsuite.cf.meta.NetSuiteObjectCustomFields;

/**
 * NetSuiteのカスタム・フィールド情報を検索する I/F
 *
 */
public interface NetSuiteCustomFieldsLookup {

    NetSuiteObjectCustomFields getNetSuiteObjectsCustomFields();

}
