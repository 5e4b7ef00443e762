/*
 * Supplies date field sets; absent means it could not answer.
 */
package com.alrania.integration.client.ui.sfdc.ucu.page;

import com.google.common.base.Optional;

interface DateFieldsRetriever
{
    public Optional<DateFields> getDateFields() throws Exception;
}
