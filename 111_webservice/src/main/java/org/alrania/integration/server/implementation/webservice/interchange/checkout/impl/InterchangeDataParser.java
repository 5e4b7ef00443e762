/*
 * Turns table rows into key/value pairs by pairing each field with the column name at the same
 * position. Column names are read and lowercased once, at construction, so callers use lowercase
 * keys such as "folder_id". A null table leaves the parser unusable, and parse then throws
 * IllegalStateException.
 */
package org.alrania.integration.server.implementation.webservice.interchange.checkout.impl;

import org.alrania.collections.StringKeyValuePairs;
import org.alrania.integration.server.implementation.webservice.interchange.checkout.client.InterchangeDataRow;
import org.alrania.integration.server.implementation.webservice.interchange.checkout.client.InterchangeDataTable;

/**
 * Parses rows of table data into key/value pairs.
 */
class InterchangeDataParser {

    InterchangeDataParser(InterchangeDataTable dataTab) {
        init(dataTab);
    }

    private void init(InterchangeDataTable dataTab) {
        if (dataTab != null) {
            m_keys = dataTab.getColumnNames();
            for (int iKey = 0; iKey < m_keys.length; ++iKey) {
                // in-place change
                m_keys[iKey] = m_keys[iKey].toLowerCase();
            }
        } else {
            m_keys = null;
        }
    }

    StringKeyValuePairs parse(InterchangeDataRow row) {
        if (m_keys == null) {
            throw new IllegalStateException("This InterchangeDataParser has not been initialized with valid data.");
        }

        // The field count must equal the column count exactly; three columns with four fields
        // throws.
        if (row.getFields().length != m_keys.length) {
            throw new IllegalArgumentException("Illegal size of data row. Expected " + m_keys.length + " but got " + row.getFields().length + ".");
        }

        StringKeyValuePairs pairs = new StringKeyValuePairs();

        // Field i is stored under column name i.
        int i = 0;
        for (String sCurVal : row.getFields()) {
            pairs.put(m_keys[i], sCurVal);
            ++i;
        }
        return pairs;
    }

    private String[] m_keys = null;
}
