/*
 * Outcome of CommandModule.execute: no command matched, the executor ran, or the executor threw.
 */
package org.alrania.cli;

public enum Result
{
	UNKNOWN_COMMAND,
	SUCCESS,
	ERROR
}
