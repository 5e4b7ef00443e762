/*
 * Tracks the length of log files opened in the viewer and marks their tree entries dirty when a
 * length changes. fileOpened records the current length and clears the mark. After start, a Timer
 * thread runs SizeChecker once per second: it compares each recorded file's current length with
 * the stored one and hands the changed files to the event thread, which sets the mark. Both
 * threads touch the sizes map only while holding lock. dispose cancels the timer, and a cancelled
 * Timer rejects any later start.
 */
package org.alrania.application.ui.viewer.log;

import com.google.common.collect.Maps;

import java.awt.EventQueue;
import java.io.File;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.alrania.application.log.LogFileRepository;
import org.alrania.application.ui.viewer.log.tree.LogFileRepositoryTree;
import org.alrania.system.Disposable;

/**
 * Monitors the status of individual log files and updates the tree when any of
 * the open files is modified.
 */
final class FileStatusMonitor implements Disposable
{
    private final LogFileRepositoryTree tree;
    private final Map<File, Long> sizes;
    private final Timer timer;
    private final Object lock;

    public FileStatusMonitor(
        LogFileRepositoryTree tree,
        LogFileRepository.Folder currentFolder)
    {
        this.tree = tree;

        sizes = Maps.newHashMap();
        timer = new Timer();
        lock = new Object();
    }

    public void start()
    {
        long intervalMillis = TimeUnit.SECONDS.toMillis(1L);
        timer.schedule(new SizeChecker(), intervalMillis, intervalMillis);
    }

    public void fileOpened(File file)
    {
        synchronized (lock)
        {
            storeSize(file);
        }
        tree.setLogFileDirty(file, false);
    }

    private void storeSize(File file)
    {
        sizes.put(file, Long.valueOf(file.length()));
    }

    @Override
    public void dispose()
    {
        timer.cancel();
    }

    private class SizeChecker extends TimerTask
    {
        @Override
        public void run()
        {
            // Detect any size changes in the monitored files
            Map<File, Long> changed = Maps.newHashMap();
            synchronized (lock)
            {
                for (Map.Entry<File, Long> entry : sizes.entrySet())
                {
                    File file = entry.getKey();
                    long size = file.length();
                    long oldSize = entry.getValue().longValue();

                    // Example: a file is stored as 1000 and now reads 1500, so it is collected as
                    // changed. File.length returns 0 for a missing file, so a deleted file is
                    // reported as well.
                    if (size != oldSize)
                    {
                        changed.put(file, size);
                    }
                }
                // Writing the new lengths back only after the loop leaves the iteration over sizes
                // untouched, and it means the next tick sees 1500 == 1500 and reports each change
                // once.
                sizes.putAll(changed);
            }

            // Report any changes
            if (!changed.isEmpty())
            {
                updateTree(changed.keySet());
            }
        }

        private void updateTree(final Iterable<File> dirtyFiles)
        {
            EventQueue.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    for (File file : dirtyFiles)
                    {
                        tree.setLogFileDirty(file, true);
                    }
                }
            });
        }
    }
}
