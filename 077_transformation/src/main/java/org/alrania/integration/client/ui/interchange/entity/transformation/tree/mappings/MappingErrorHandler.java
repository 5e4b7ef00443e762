/*
 * Provides three ready-made handlers for TreeMapperException: one prints the stack trace to
 * standard error, one records the message and the exception in the application error log under
 * TreeMapper, and one discards the exception.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.mappings;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapper;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapperException;
import org.alrania.lang.exception.ExceptionHandler;

public interface MappingErrorHandler extends ExceptionHandler<TreeMapperException> {

    MappingErrorHandler STACK_TRACE_WRITER = new MappingErrorHandler() {
        public void caught(TreeMapperException e) {
            e.printStackTrace();
        }
    };

    MappingErrorHandler LOGGER = new MappingErrorHandler() {
        public void caught(TreeMapperException e) {
            // The log text prefixes the exception's own message, so a null message is written as
            // the word null.
            ErrorLog.log(TreeMapper.class,
                "There is a problem with the current mappings: " + e.getMessage(), e);
        }
    };

    MappingErrorHandler IGNORE = new MappingErrorHandler() {
        public void caught(TreeMapperException e) {
        }
    };
}
