/*
 * The two ways an operation can be started, as a real run or as a test.
 */
package org.alrania.integration.data.entity.operation;

public enum OperationExecutionMode {

	RUN, TEST;
}
