/*
 * Maps a validation message's status to a shared icon: INVALID maps to the error icon, WARNING to
 * the warning icon, and every other status to the success icon.
 */
package org.alrania.integration.client.ui.validation;

import javax.swing.Icon;

import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.integration.data.validation.ValidationMessage;

public final class ValidationIcons {

    private ValidationIcons() {}

    public static final class Indicators {

        private Indicators() {}

        /**
         * Any status other than INVALID or WARNING falls through to the VALID icon.
         */
        public static Icon fromMessage(ValidationMessage message) {
            switch (message.status()) {
                case INVALID: return INVALID;
                case WARNING: return WARNING;
                default:      return VALID;
            }
        }

        public static final Icon VALID = CommonIcons.SUCCESS_16;

        public static final Icon INVALID = CommonIcons.ERROR_16;

        public static final Icon WARNING = CommonIcons.WARNING_16;
    }
}
