/*
 * Shows a flat query result as a table built from the result's CSV form, in monospaced text. When
 * the number of records equals the record limit, a caption says only the first rows are displayed.
 * With a limit of 10 it reads "Only the first 10 rows are displayed."; with a limit of 1, "Only
 * the first row is displayed."
 */
package com.alrania.integration.client.ui.sfdc.soql.test;

import org.alrania.application.ui.look.TableStyles;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.integration.salesforce.query.QueryResult;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.csv.CsvFileTableUi;
import org.alrania.util.csv.CsvFile;

public final class QueryResultGrid
    implements UiProvider
{
    private final CsvFileTableUi grid;


    public QueryResultGrid( QueryResult result, int recordLimit )
    {
        CsvFile csvFile = result.asCsvFile();
        grid = new CsvFileTableUi( csvFile ).withTableStyle( TableStyles.normal() )
            .withTextStyle( TextStyles.DefaultMonoSpaced );

        if ( result.getNumberOfRecords() == recordLimit )
        {
            String rowCountClause = recordLimit == 1 ? "row is" : recordLimit + " rows are";
            grid.withCaption( "Only the first " + rowCountClause + " displayed." );
        }
    }

    @Override public void decorate( UiCanvas canvas )
    {
        grid.decorate( canvas );
    }

    public void requestFocus()
    {
        grid.requestFocus();
    }
}
