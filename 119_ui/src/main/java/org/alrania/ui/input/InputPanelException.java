/*
 * Reports failed input validation either as a plain message or as a list of per-field exceptions,
 * and builds a multi-line message from that list. Field exception arrays are copied on the way in
 * and on the way out.
 */
package org.alrania.ui.input;

import java.util.List;

import org.alrania.io.KongaIoUtils;

public class InputPanelException extends Exception {

    private InputFieldException[] fieldExceptions;

    public InputPanelException(String msg) {
        super(msg);
    }

    /**
     * A null array makes clone throw NullPointerException.
     */
    public InputPanelException(InputFieldException[] fieldExceptions) {
        this.fieldExceptions = fieldExceptions.clone();
    }
    
    /**
     * Null is rejected. An empty list gives an empty array, so getFieldExceptions then returns an
     * empty array rather than null.
     */
    public InputPanelException(List<InputFieldException> exceptions) {
        if (exceptions == null) {
            throw new IllegalArgumentException("fieldExceptions can't be null.");
        }

        fieldExceptions = exceptions.toArray(
                new InputFieldException[exceptions.size()]);
    }

    public InputFieldException[] getFieldExceptions() {
        // Returns null only for an exception built from a plain message.
        return fieldExceptions == null ? null : fieldExceptions.clone();
    }

    /**
     * Gives one line per field exception. For example, a field named "Age" with the message "must
     * be positive" gives "Age: must be positive", and a field named "Age:" gets no second colon.
     */
    public String getMessage() {
        if (fieldExceptions == null) {
            return super.getMessage();
        }

        StringBuilder buf = new StringBuilder();
        int processed = 0;

        for (InputFieldException e : fieldExceptions) {
            // The line break goes before every entry except the first, so there is no trailing
            // break.
            if (processed > 0) {
                buf.append(KongaIoUtils.LINE_BREAK);
            }

            String fieldName = e.getInputField().getName();

            if (fieldName != null && fieldName.length() > 0) {
                fieldName = fieldName.trim();
                buf.append(fieldName);

                if (!fieldName.endsWith(":")) {
                    buf.append(":");
                }

                buf.append(" ");
            }

            buf.append(e.getMessage());

            ++processed;
        }

        return buf.toString();
    }

}
