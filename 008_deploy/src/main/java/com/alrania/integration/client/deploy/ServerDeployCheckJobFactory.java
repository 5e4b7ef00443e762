/*
 * Adds a server check to the pre-deploy sequence: when both warning preferences are off the job
 * continues at once, otherwise it asks the server which deployed items others edited or share and
 * lets the user decide. doCheck submits RunServerDeployCheckJob with a ResultHandler as receiver,
 * then blocks in getStatus until handle has run once. A null result aborts and an empty one
 * continues; otherwise the overwrite warning is shown first, and the shared-items warning only if
 * the first was accepted.
 */
package com.alrania.integration.client.deploy;

import com.alrania.integration.client.deploy.api.LastUpdateInfo;
import com.alrania.integration.client.deploy.api.ServerDeployCheckResult;
import com.alrania.integration.client.deploy.api.SharedItemInfo;
import com.alrania.integration.client.deploy.ui.OverwritingOtherUsersEditsWarning;
import com.alrania.integration.client.deploy.ui.SharedItemsWarning;
import com.alrania.integration.client.deploy.ui.prefs.WarnBeforeOverwritingOtherUsersEditsPreference;
import com.alrania.integration.client.deploy.ui.prefs.WarnWhenDeployingSharedItemsPreference;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.alrania.integration.client.deploy.serverapi.DeployData;
import org.alrania.integration.client.project.deploy.PreDeployJob;
import org.alrania.integration.client.project.deploy.PreDeployJobFactory;
import org.alrania.integration.client.project.deploy.PreDeployStatus;
import org.alrania.system.callback.Receiver;

public final class ServerDeployCheckJobFactory implements PreDeployJobFactory {
	public PreDeployJob getJob(DeployData data) {
		return new JobImpl();
	}
	
	
	private static final class JobImpl implements PreDeployJob {
		public PreDeployStatus run(DeployData data) {
			if (isCheckNecessary()) {
				return doCheck(data);
			}
			return PreDeployStatus.CONTINUE;
		}

		/**
		 * The server is contacted only if at least one of the two warnings is enabled.
		 */
		private boolean isCheckNecessary() {
			return WarnBeforeOverwritingOtherUsersEditsPreference.get() ||
					WarnWhenDeployingSharedItemsPreference.get();
		}
		
		private PreDeployStatus doCheck(DeployData data) {
			ResultHandler handler = new ResultHandler(data);
			new RunServerDeployCheckJob(data, handler).submit();
			return handler.getStatus();
		}
		

		private static final class ResultHandler implements Receiver<ServerDeployCheckResult> {
			private final DeployData data;
			/**
			 * Starts as CONTINUE, so if checkResult throws, handle still releases the latch and
			 * getStatus returns CONTINUE.
			 */
			private PreDeployStatus status;
			/**
			 * A count of one: getStatus waits until the single handle call counts down in its
			 * finally block.
			 */
			private final CountDownLatch latch;
			
			public ResultHandler(DeployData data) {
				this.data = data;
				status = PreDeployStatus.CONTINUE;
				latch = new CountDownLatch(1);
			}
			
			public void handle(ServerDeployCheckResult result) {
				try {
					status = checkResult(result);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					latch.countDown();
				}
			}
			
			public PreDeployStatus getStatus() {
				try {
					latch.await();
					return status;
				} catch (InterruptedException e) {
					// On interrupt the flag is restored and the deploy aborts instead of waiting
					// for the server.
					Thread.currentThread().interrupt();
					return PreDeployStatus.ABORT;
				}
			}

			private PreDeployStatus checkResult(ServerDeployCheckResult result) {
				if (result == null) {
					return PreDeployStatus.ABORT;
				}
				if (result.isEmpty()) {
					return PreDeployStatus.CONTINUE;
				}
				return askTheUser(result);
			}

			private PreDeployStatus askTheUser(ServerDeployCheckResult result) {
				// Example: if the user refuses the overwrite warning, the result is ABORT and the
				// shared-items list is never shown.
				PreDeployStatus status = checkOtherUsersEdits(result);
				if (status == PreDeployStatus.CONTINUE) {
					status = checkSharedItems(result);
				}
				return status;
			}

			private PreDeployStatus checkOtherUsersEdits(ServerDeployCheckResult result) {
				List<LastUpdateInfo> lastUpdatedInfo = result.getLastUpdatedInfo();
				if (!lastUpdatedInfo.isEmpty()) {
					boolean shouldDeploy = new OverwritingOtherUsersEditsWarning(data.getProject(), lastUpdatedInfo).isGreenlighted();
					if (!shouldDeploy) {
						return PreDeployStatus.ABORT;
					}
				}
				return PreDeployStatus.CONTINUE;
			}
			
			private PreDeployStatus checkSharedItems(ServerDeployCheckResult result) {
				List<SharedItemInfo> sharedItems = result.getSharedItems();
				if (!sharedItems.isEmpty()) {
					boolean shouldDeploy = new SharedItemsWarning(data.getProject(), sharedItems).isGreenlighted();
					if (!shouldDeploy) {
						return PreDeployStatus.ABORT;
					}
				}
				return PreDeployStatus.CONTINUE;
			}
		}
	}
}
