/*
 * Collects jobs to run once the page has loaded, and releases threads waiting for that moment.
 * Before pageIsLoaded, addJob stores each job. pageIsLoaded opens a one-shot latch and posts the
 * stored jobs to the EDT in the order they were added. After that, addJob posts each job at once.
 * The shared lock keeps a job from being stored after the list has already been drained.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.page;

import com.google.common.collect.Lists;

import java.awt.EventQueue;
import java.util.List;
import java.util.concurrent.CountDownLatch;

final class PostLoadingService {
	private final CountDownLatch latch;
	private final List<Runnable> jobs;
	private final Object lock;
	
	public PostLoadingService() {
		latch = new CountDownLatch(1);
		jobs = Lists.newArrayList();
		lock = new Object();
	}
	
	public void pageIsLoaded() {
		synchronized(lock) {
			// Any second or later call returns here, so stored jobs are never posted twice.
			if (latch.getCount() == 0) {
				return;
			}
			latch.countDown();
			for (Runnable job : jobs) {
				runJob(job);
			}
			jobs.clear();
		}
	}
	
	private void runJob(Runnable job) {
		EventQueue.invokeLater(job);
	}
	
	public void waitUntilLoaded() throws InterruptedException {
		latch.await();
	}
	
	public void addJob(Runnable job) {
		synchronized(lock) {
			if (latch.getCount() == 0) {
				// We have done our post loading.
				runJob(job);
			} else {
				// We have yet to perform our loading.
				jobs.add(job);
			}
		}
	}
}
