/*
 * Lists the two ways the query XML is obtained; each constant's toString gives the label shown for
 * that choice.
 */
package org.alrania.integration.client.ui.connector.mscrm.query.wizard;

/**
 * Allows the user to specify if they want to manually upload their query, or to use our query editor.
 */
enum QueryBuildMode {

    BUILDER {
        @Override
        public String toString() {
            return "Use Alrania's Query Builder";
        }
    },
    DOWNLOAD {
        @Override
        public String toString() {
            return "Download or copy a saved query from your CRM system";
        }
    };

}
