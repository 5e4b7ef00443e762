/*
 * Converts a query result received from the web service into the client-side QueryResult tree.
 * deserialize is the only entry point, and deserializeRecords and deserializeRecord call each
 * other once per nesting level, so child records keep their structure. Null arrays from the
 * service become empty lists rather than nulls.
 */
package org.alrania.integration.server.implementation.webservice.sfdc.impl;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.salesforce.query.Field;
import org.alrania.integration.salesforce.query.QueryRecord;
import org.alrania.integration.salesforce.query.QueryResult;
import org.alrania.integration.server.implementation.webservice.sfdc.client.WsQueryField;
import org.alrania.integration.server.implementation.webservice.sfdc.client.WsQueryRecord;
import org.alrania.integration.server.implementation.webservice.sfdc.client.WsQueryResult;

final class QueryResultDeserializer {

    private QueryResultDeserializer() {
        // static utility class; prevent instantiation
    }

    /**
     * wsResult must be non-null; the third QueryResult argument is always null here.
     */
    public static QueryResult deserialize(WsQueryResult wsResult) {
        List<QueryRecord> records = deserializeRecords(wsResult.getRecords());
        boolean isQueryDone = wsResult.isDone();
        return new QueryResult(records, isQueryDone, null);
    }

	/**
	 * A null array gives an empty list, which is also where the recursion stops. For example, a
	 * record with two childless children becomes a QueryRecord holding two QueryRecords with empty
	 * child lists.
	 */
	private static List<QueryRecord> deserializeRecords(WsQueryRecord[] wsRecords) {
		List<QueryRecord> records = Lists.newArrayList();

        if (wsRecords != null) {
            for (WsQueryRecord wsRecord : wsRecords) {
            	records.add(deserializeRecord(wsRecord));
            }
        }

        return records;
	}

	private static QueryRecord deserializeRecord(WsQueryRecord wsRecord) {
		String recordType = wsRecord.getName();

        List<Field> fields = deserializeFields(wsRecord);
        List<QueryRecord> children = deserializeRecords(wsRecord.getChildren());

        return new QueryRecord(recordType, fields, children);
	}

	/**
	 * Field order is kept, and names and values are copied as they are, null values included.
	 */
	private static List<Field> deserializeFields(WsQueryRecord wsRecord) {
		List<Field> fields = Lists.newArrayList();
        WsQueryField[] wsFields = wsRecord.getFields();
        if (wsFields != null) {
            for (WsQueryField wsField : wsFields) {
                fields.add(new Field(wsField.getName(), wsField.getValue()));
            }
        }

        return fields;
	}

}
