/*
 * Checked exception for a failed project backup restore, with a message and an optional cause.
 */
package com.alrania.integration.client.project.restore;

public class RestoreProjectBackupException extends Exception
{
	public RestoreProjectBackupException( String s )
	{
		super( s );
	}
	
	public RestoreProjectBackupException( String s, Throwable throwable )
	{
		super( s, throwable );
	}
}
