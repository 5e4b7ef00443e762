/*
 * Saves a driver descriptor into a Persistor as keyed values and rebuilds an equivalent descriptor
 * from them later. persist dispatches through a visitor, so each descriptor kind writes the shared
 * name and quote entries plus its own extras and a Type tag. restore reads that tag and picks the
 * matching construction path. Both directions share the key constants and type codes below, so a
 * change to one side has to be mirrored on the other.
 */
package org.alrania.integration.client.database;

import org.alrania.integration.database.BeginEndQuote;
import org.alrania.integration.database.driver.DriverDescriptor;
import org.alrania.integration.database.driver.DriverDescriptorVisitor;
import org.alrania.integration.database.driver.JdbcDriverDescriptor;
import org.alrania.integration.database.driver.JdbcDriverDesriptorBuilder;
import org.alrania.integration.database.driver.OdbcDriverDescriptor;
import org.alrania.integration.database.driver.OdbcDriverDescriptorFactory;
import org.alrania.util.persist.Persistor;

final class DriverDescriptorPersistor {
    /**
     * Stored type codes; restore accepts only these two values and throws on anything else.
     */
    private static final int ODBC_TYPE = 0;
    private static final int JDBC_TYPE = 1;

    private static final String TYPE = "Type";
    private static final String NAME = "Name";
    private static final String BEGIN_QUOTE = "BeginQuote";
    private static final String END_QUOTE = "EndQuote";
    private static final String CLASS_NAME = "Class";
    private static final String SUBPROTOCOL = "subprotocol";

    public static void persist(DriverDescriptor driver, Persistor persistor) {
        driver.accept(new PersistorVisitor(persistor));
    }

    public static DriverDescriptor restore(Persistor persistor) {
        int type = persistor.getInteger(TYPE);
        String name = persistor.getString(NAME);
        BeginEndQuote quotes = BeginEndQuote.fromStrings(persistor.getString(BEGIN_QUOTE),
                                                         persistor.getString(END_QUOTE));

        DriverDescriptor driver = null;

        // ODBC entries carry only the name and quotes, so the class and subprotocol keys are not
        // read on this path.
        if (type == ODBC_TYPE) {
            driver = OdbcDriverDescriptorFactory.createDescriptor(name, quotes);
        }
        else if (type == JDBC_TYPE) {
            driver = new JdbcDriverDesriptorBuilder()
                        .name(name)
                        .subprotocol(persistor.getString(SUBPROTOCOL))
                        .driverClass(persistor.getString(CLASS_NAME))
                        .quotes(quotes)
                        .build();
        }
        else {
            // For example, a stored Type of 2 ends here with the message "Invalid type value: 2".
            throw new IllegalArgumentException("Invalid type value: " + type);
        }

        return driver;
    }

    private DriverDescriptorPersistor() {
        // static class
    }

    /**
     * Holds no state besides the target persistor; persist creates a fresh one on every call.
     */
    private static class PersistorVisitor implements DriverDescriptorVisitor {
        private final Persistor persistor;

        public PersistorVisitor(Persistor persistor) {
            this.persistor = persistor;
        }

        public void visit(JdbcDriverDescriptor driver) {
            persistCommonData(driver);
            // JDBC entries add the driver class and subprotocol, which restore reads back only
            // when Type equals JDBC_TYPE.
            persistor.putString(CLASS_NAME, driver.getDriverClass());
            persistor.putString(SUBPROTOCOL, driver.getSubprotocol());
            persistor.putInteger(TYPE, JDBC_TYPE);
        }

        public void visit(OdbcDriverDescriptor driver) {
            persistCommonData(driver);
            persistor.putInteger(TYPE, ODBC_TYPE);
        }

        private void persistCommonData(DriverDescriptor driver) {
            persistor.putString(NAME, driver.getName());
            BeginEndQuote quotes = driver.getBeginEndQuotes();

            // When the descriptor has no quotes, neither quote key is written; restore still reads
            // both keys and passes them to BeginEndQuote.fromStrings.
            if (quotes != null) {
                persistor.putString(BEGIN_QUOTE, quotes.begin);
                persistor.putString(END_QUOTE, quotes.end);
            }
        }
    }
}
