package org.alrania.integration.client.database.ui.sqlbuilder;

import org.alrania.integration.database.info.DatabaseColumn;
import org.alrania.integration.database.info.DatabaseObject;

/**
 * Use {@link NameGenerators#forDatabase(org.alrania.integration.database.driver.DriverDescriptor, org.alrania.integration.database.BeginEndQuote)
 * NameGenerators.forDatabase(...)} to get an appropriate instance.
 */
public interface NameGenerator {

    /**
     * Returns a name appropriate for the target database to be displayed in the SQL clause.
     * 
     * @param table The table in question.
     * @return A name appropriate for the target database to be displayed in the SQL clause.
     */
    String getTableName(DatabaseObject table);

    /**
     * Returns a name appropriate for the target database to be displayed in the SQL clause.
     * 
     * @param column The table column in question.
     * @return A name appropriate for the target database to be displayed in the SQL clause.
     */
    String getColumnName(DatabaseColumn column);
}
