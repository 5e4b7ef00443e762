package org.alrania.integration.data.entity.httpendpoint;

/**
 * How an HTTP endpoint runs a triggered operation: a synchronous operation can produce the
 * response, an asynchronous one runs on its own.
 */
public enum OperationRunMode {
    SYNCHRONOUS,
    ASYNCHRONOUS
}
