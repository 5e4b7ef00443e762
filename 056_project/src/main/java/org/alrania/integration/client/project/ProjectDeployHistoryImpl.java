/*
 * Stores a project's deploy results as XML files in a DeployHistory persist folder, with one
 * subfolder per calendar day of each result's timestamp, and reads them back filtered and sorted
 * on request. Adding, removing and clearing change the files while holding lock, then notify the
 * registered listeners after releasing it. Reading walks every day folder, restores each file
 * through LoadFactory, keeps the results the filter accepts and sorts them newest first.
 * FileNameGenerator builds file names from the result's outcome and timestamp, so storing and
 * removing look for the same file. Construction also starts a one-off background pass that deletes
 * day folders older than the configured age, or whose names do not parse as dates.
 */
package org.alrania.integration.client.project;

import com.google.common.base.Predicate;
import com.google.common.collect.Lists;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.collections.KongaListUtils;
import org.alrania.integration.client.deploy.history.DeployHistory;
import org.alrania.integration.client.deploy.history.DeployHistoryListener;
import org.alrania.integration.client.deploy.history.DeployHistoryListeners;
import org.alrania.integration.client.deploy.history.DeployResultFilter;
import org.alrania.integration.client.deploy.history.PersistableDeployResult;
import org.alrania.integration.client.deploy.serverapi.DeployResult;
import org.alrania.integration.client.deploy.serverapi.DeployResultVisitor;
import org.alrania.integration.client.project.prefs.DeployHistoryAgePreference;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.io.Folder;
import org.alrania.util.persist.NonFunctioningPersistorStore;
import org.alrania.util.persist.PersistableFactory;
import org.alrania.util.persist.Persistor;
import org.alrania.util.persist.PersistorStore;
import org.alrania.util.persist.XmlPersistorStore;
import org.alrania.util.time.DateUtils;

final class ProjectDeployHistoryImpl implements DeployHistory {
	private final IntegrationProject project;
	/**
	 * Turns a timestamp into a day folder name and parses it back. It is a SimpleDateFormat shared
	 * with the cleanup thread, and every use in this class happens while holding lock.
	 */
	private final DateFormat dateFolderFormat;
    private final Folder root;
    private final LoadFactory loadFactory;
	private final DeployHistoryListeners listeners;    
    /**
     * Guards all reads and writes of the day folders, including the cleanup thread's deletions.
     */
    private final Object lock;
	
	public ProjectDeployHistoryImpl(ManagedProject project) {
		this.project = project.getProject();		
		this.dateFolderFormat = new SimpleDateFormat("yyyy-MM-dd");
		this.root = createRootFolder(project);
		this.loadFactory = new LoadFactory();
		this.listeners = new DeployHistoryListeners();
		this.lock = new Object();
		
		// Runs once per instance. While the cleanup holds lock, calls that need lock wait for it
		// to finish.
		new FileCleanup().start();
	}
	
	private Folder createRootFolder(ManagedProject project) {
		return ProjectFolders.getPersistFolder(project.getLocation())
			.subFolder("DeployHistory");
	}
	
	@Override
	public IntegrationProject getProject() {
		return project;
	}
	
	@Override
	public void addResult(DeployResult result) {
		synchronized (lock) {
			persistResult(result);
		}
		
		// Listeners run after lock is released, even when the day folder could not be created and
		// nothing was written.
		listeners.call().deployResultAdded(result);
	}

	@Override
	public List<DeployResult> getAllResults() {
		return getResults(DeployResultFilter.ACCEPTS_ALL);
	}
	
	@Override
	public List<DeployResult> getResults(DeployResultFilter filter) {
		List<DeployResult> results = Lists.newArrayList();
		
		synchronized (lock) {
			loadPersistedResults(results, filter);
		}
		
		// Sorts the caller's local list, so no lock is needed.
		sortResults(results);
		
		return results;
	}
	
	private void loadPersistedResults(List<DeployResult> results,
			DeployResultFilter filter) {
		
		for (File dir : getDateDirs()) {
			loadResultsForDate(dir, filter, results);
		}
	}
	
	private void sortResults(List<DeployResult> results) {
		Collections.sort(results, new Comparator<DeployResult>() {
            public int compare(DeployResult one, DeployResult other) {
                // The comparison is reversed to put the newest first: timestamps 5 and 9 come out
                // as 9, 5.
                return other.getTimestamp().compareTo(one.getTimestamp());
            }
		});
	}
	
	private void loadResultsForDate(File dateDir, DeployResultFilter filter,
			List<DeployResult> results) {
		
		// Each day folder gets its own store, which restores every file in it through loadFactory
		// before the filter is applied.
		XmlPersistorStore<PersistableDeployResult> store = new XmlPersistorStore<PersistableDeployResult>(dateDir);
		List<PersistableDeployResult> loadedResults = store.load(loadFactory);
		
		List<PersistableDeployResult> filteredResults = KongaListUtils.filter(loadedResults, (Predicate) filter);
		results.addAll(filteredResults);
	}
	
	@Override
	public void removeAll() {
		synchronized (lock) {
			// A folder that fails to delete is printed to standard error and the loop moves on.
			// historyCleared is sent either way.
			for (File dir : getDateDirs())
				try {
					FileUtils.deleteDirectory(dir);
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		
		listeners.call().historyCleared();
	}
	
	@Override
	public void removeResult(DeployResult result) {
		synchronized (lock) {
			File dir = getDirForResult(result);
			// The day folder and file name are worked out again from the result's timestamp and
			// outcome. If either is missing, the method returns without notifying listeners.
			if (!dir.exists())
				return;
			
			String name = createFileName(result);
			File file = new File(dir, name);
			if (!file.exists())
				return;
			
			file.delete();
		}
		
		listeners.call().deployResultRemoved(result);
	}
	
	private static String createFileName(DeployResult result) {
		return new FileNameGenerator().visit(result);
	}
	
	@Override
	public void addListener(DeployHistoryListener listener) {
		listeners.add(listener);
	}
	
	@Override
	public void removeListener(DeployHistoryListener listener) {
		listeners.remove(listener);
	}
	
	private void persistResult(DeployResult result) {
		PersistableDeployResult pdr = new PersistableDeployResult(result);
		PersistorStore<PersistableDeployResult> store = getStoreForResult(pdr);
		store.store(pdr, pdr.getPersistName());
	}
	
	private PersistorStore<PersistableDeployResult> getStoreForResult(PersistableDeployResult result) {
		File dir = getDirForResult(result);
		
		if (ensureDirExists(dir))
			return new XmlPersistorStore<PersistableDeployResult>(dir) {
				@Override
				protected File getFileForPersistable(File rootDir, PersistableDeployResult result) {
					return new File(rootDir, createFileName(result));
				}
			};
		
		// When the day folder cannot be created, the result goes to NonFunctioningPersistorStore
		// instead of raising an error.
		return new NonFunctioningPersistorStore<PersistableDeployResult>();
	}
	
	private File getDirForResult(DeployResult result) {
		// Folder names use the yyyy-MM-dd pattern in the JVM's default time zone, so all results
		// from one local day share a folder.
		String subFolderName = dateFolderFormat.format(result.getTimestamp());
		return root.getFile(subFolderName);
	}
	
	private File[] getDateDirs() {
		return root.listFiles(org.alrania.io.FileUtils.DIRECTORIES);
	}
	
    private static boolean ensureDirExists(File dir) {
    	if (dir.exists())
    		return true;
    	return dir.mkdirs();
    }
    
	/**
	 * One-shot cleaner that reads the age limit and the reference time when built, then deletes
	 * qualifying day folders on its own thread.
	 */
	private class FileCleanup {
		private final int ageLimit;
		private final Date now;
		
		public FileCleanup() {
			ageLimit = DeployHistoryAgePreference.get();
			now = new Date();
		}

	    public void start() {
	    	Thread thread = new Thread("Deploy History Cleaner") {
	    		@Override
	    		public void run() {
	    			doCleanup();
	    		}
	    	};
	    	
	    	// This gives priority 2 on the standard 1 to 10 scale.
	    	thread.setPriority(Thread.MIN_PRIORITY + 1);
	    	thread.start();
	    }
	    
        private void doCleanup() {
            synchronized (lock) {
                for (File folder : collectFoldersToDelete())
                    try {
                        FileUtils.deleteDirectory(folder);
                    } catch (IOException e) {
                    	ErrorLog.log(ProjectDeployHistoryImpl.class, "Failed to delete old deploy record", e);
                    }
            }
        }
        
        private List<File> collectFoldersToDelete() {
        	List<File> result = Lists.newArrayList();
        	
        	for (File folder : getDateDirs())
        		if (checkFolder(folder))
    				result.add(folder);
        	
			return result;
        }
       
        // result indicates whether the folder should be deleted 
        private boolean checkFolder(File folder) {
			try {
				Date date = dateFolderFormat.parse(folder.getName());
				
				// Folders dated at or after the reference time are kept.
				if (!date.before(now))
					return false;
				
				// With an age limit of 7, a day count of 8 deletes the folder while a count of 7
				// keeps it.
				return DateUtils.getDaysBetween(date, now) > ageLimit;
			} catch (Exception e) {
				e.printStackTrace();
				return true; // malformed date format
			}
		}
    }
	
	/**
	 * Adapts PersistableDeployResult.Factory to the factory type the XML store expects, creating a
	 * new Factory for each restore.
	 */
	private static class LoadFactory implements PersistableFactory<PersistableDeployResult> {
		@Override
		public PersistableDeployResult restore(Persistor persistor) {
			return new PersistableDeployResult.Factory().restore(persistor);
		}
	}
	
	/**
	 * Chooses the file name prefix from the result's outcome. The name also carries the timestamp
	 * in milliseconds, so two results with the same outcome and the same millisecond share one
	 * name.
	 */
	private static class FileNameGenerator extends DeployResultVisitor<String> {
		@Override
		protected String onSuccess(DeployResult result) {
			return createFileName(result, "DeploySuccess");
		}

		@Override
		protected String onWarnings(DeployResult result) {
			return createFileName(result, "DeployWarning");
		}

		@Override
		protected String onFailure(DeployResult result) {
			return createFileName(result, "DeployFailure");
		}

		
		private static String createFileName(DeployResult result, String prefix) {
			return
				prefix + "_" +
				result.getTimestamp().getTime() +
				".xml";
		}
	}
}
