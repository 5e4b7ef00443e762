/*
 * Declares a factory that returns a custom-field lookup for one object, given whether it is
 * standard and its internal id.
 */
package org.alrania.integration.design.netsuite.lookup;

/**
 * NetSuiteカスタム・フィールドのスキーマ情報を検索する I/F を作成する
 *
 */
public interface NetSuiteCustomFieldsLookupIFactory {

    NetSuiteCustomFieldsLookup getNetSuiteCustomFieldsLookup(boolean isStandardObject, String objectInternalId);

}
