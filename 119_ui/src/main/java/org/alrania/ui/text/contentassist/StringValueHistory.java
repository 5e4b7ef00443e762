package org.alrania.ui.text.contentassist;

/**
 * List of string values that have been previously selected, entered or imported to
 * a text field.
 *
 */
public interface StringValueHistory {
    
    /**
     * Shared history with no values. Deleting from it always reports false.
     */
    StringValueHistory EMPTY = new StringValueHistory() {

        @Override
        public String[] values() {
            return new String[0];
        }

        @Override
        public boolean delete(String value) {
            return false;
        }
    };
    

    /**
     * Returns values of the string value list, which may not be sorted.
     * 
     * @return non-null list of values in the history
     */
    String[] values();

    /**
     * Deletes a value from the history list.
     * 
     * @param value value to delete
     * @return <code>true</code> if the value was deleted, <code>false</code> otherwise
     */
    boolean delete(String value);
}
