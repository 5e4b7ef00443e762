package com.alrania.integration.client.project.restore;

import com.google.common.base.Preconditions;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.alrania.application.appdir.ApplicationTempFolder;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.client.project.ProjectLocation;
import org.alrania.integration.client.project.backup.AvailableBackup;

/**
 * Replaces the contents of a destination folder with a backup's contents. The old contents are
 * copied aside first so they can be put back if the copy fails.
 */
public class ProjectBackupRestorer
{
	private final AvailableBackup backup;
	private final File destination;
	
	public ProjectBackupRestorer( AvailableBackup backup, File destination )
	{
		Preconditions.checkNotNull( backup, "backup" );
		Preconditions.checkNotNull( destination, "destination" );
		
		this.backup = backup;
		this.destination = destination;
	}
	
	public ProjectLocation restore() throws RestoreProjectBackupException
	{
		if ( !destination.isDirectory() )
		{
			// mkdirs also returns false when a plain file sits at this path, so that case throws
			// as well.
			if ( !destination.mkdirs() )
			{
				throw new RestoreProjectBackupException( "Could not create the destination folder \"" + destination.getAbsolutePath() + "\"" );
			}
		}
		
		// Must run before copyFiles clears the destination. This is null when the destination was
		// empty or the copy aside failed; a failed copy aside stops the restore before anything is cleared.
		File failBack = backupCurrentContents();
		
		if ( failBack == null && !org.alrania.io.FileUtils.isFolderEmpty( destination ) )
		{
			throw new RestoreProjectBackupException( "Could not save the original content of the backup destination \"" + destination.getAbsolutePath() + "\"" );
		}
		
		try
		{
			ProjectLocation location = copyFiles();
			
			// Only reached after a complete copy. A failed delete is logged, not thrown, so the
			// restore still succeeds.
			deleteFailBack( failBack );
			
			return location;
		}
		
		catch (IOException e)
		{
			// With no fail back, the partially copied content is left in the destination.
			if ( failBack != null )
			{
				restoreFailBack( failBack );
			}
			
			String message = "Failed to replace the project data from backup.";
			
			if ( failBack != null )
			{
				// restoreFailBack never deletes the fail back folder, so this path stays valid for
				// the user.
				message += " The original content of the backup destination was saved to \"" + failBack.getAbsolutePath() + "\"";
			}
			
			throw new RestoreProjectBackupException( message, e );
		}
	}
	
	/**
	 * cleanDirectory empties the folder but keeps it. Any error here leaves the destination partly
	 * cleared, and the caller's fail back handles that.
	 */
	private ProjectLocation copyFiles() throws IOException
	{
		/*
		 * Clear destination.  
		 */
		
		FileUtils.cleanDirectory( destination );
		
		/*
		 * Copy the backup contents into the destination. A fail back
		 * of the previous contents has already been created.
		 */
		
		FileUtils.copyDirectory( backup.getLocation().getLocation(), destination );
		
		return new ProjectLocation( backup.getLocation().getProjectName(), destination );
	}

	private void deleteFailBack( File failBack )
	{
		if ( failBack == null )
		{
			return;
		}
		
		try
		{
			FileUtils.deleteDirectory( failBack );
		}
		
		catch (Exception e)
		{
			ErrorLog.log( ProjectBackupRestorer.class, "Failed to remove failback directory.", e );
		}
	}

	/**
	 * Returns null instead of a copy when the destination holds nothing, or when the copy could
	 * not be made. The error is logged, not thrown.
	 */
	private File backupCurrentContents()
	{
		boolean destinationExists = !org.alrania.io.FileUtils.isFolderEmpty( destination);
		
		if ( destinationExists )
		{
			File failBack = null;
			
			try
			{
				/*
				 * Create fail back.
				 */
				
				failBack = ApplicationTempFolder.newFolder( "BackupTarget" );
				FileUtils.copyDirectory( destination, failBack );
				
				/*
				 * Fail back created.
				 */
				
				return failBack;
			}
			
			catch (IOException e)
			{
				ErrorLog.log( ProjectBackupRestorer.class, "An error occurred when trying to create a failback copy of the contents to be overwritten.", e );
				
				/*
				 * Return null as no fail back could be created.
				 * There is no need to revert anything first as nothing has been changed.
				 */
				
				return null;
			}
		}
		
		else
		{
			/*
			 * No fail back created as there was no content to fail back.
			 */
			
			return null;
		}
	}
	
	/**
	 * Best effort. Each step logs its error and carries on, so the copy back is tried even if
	 * clearing fails.
	 */
	private void restoreFailBack( File failBack )
	{
		if ( failBack == null )
		{
			return;
		}
		
		/*
		 * Clear destination, removing any partially copied content.
		 */
	
		try
		{
			FileUtils.cleanDirectory( destination );
		}
		
		catch (IOException e)
		{
			ErrorLog.log( ProjectBackupRestorer.class, "An error occurred while trying to restore overwritten data.", e );
		}
		
		/*
		 * Copy fail back files over.
		 */
		
		try
		{
			FileUtils.copyDirectory( failBack, destination );
		}
		
		catch (IOException e)
		{
			ErrorLog.log( ProjectBackupRestorer.class, "An error occurred while trying to restore overwritten data.", e );
		}
	}
}
