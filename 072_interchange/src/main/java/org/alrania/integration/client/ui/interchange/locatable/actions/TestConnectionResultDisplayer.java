/*
 * Turns a connection test result into user feedback. A success whose location details are a
 * MatchingFileList shows the files through MatchingFilesPresenter. Any other success shows a
 * general success message. Every other outcome is written to the ErrorLog. Display goes through
 * the event queue and uses an overlay when the optional supplier yields a container. Otherwise it
 * falls back to a dialog over the owner window, or to a non-blocking alert.
 */
package org.alrania.integration.client.ui.interchange.locatable.actions;

import com.google.common.base.Optional;
import com.google.common.base.Supplier;

import java.awt.EventQueue;
import java.awt.Window;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.NonBlockingAlert;
import org.alrania.integration.client.datalocation.connection.MatchingFileList;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.client.ui.interchange.location.resources.LocationResources;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.test.LocationSpecificConnectionDetails;
import org.alrania.integration.data.test.TestConnectionResult;
import org.alrania.integration.data.test.TestResult;
import org.alrania.ui.widget.overlay.OverlayAlert;
import org.alrania.ui.widget.overlay.OverlayContainer;
import org.alrania.ui.widget.overlay.OverlayDecorator;

public final class TestConnectionResultDisplayer {

	
	private final Window owner;
	/**
	 * Stays absent until setOverlayContainerSupplier is called. The supplier is asked on each
	 * display, so the container is looked up when a result is shown, not when the supplier is set.
	 */
	private Optional<Supplier<OverlayContainer>> overlayContainerSupplier = Optional.absent();
	
	
	public TestConnectionResultDisplayer(Window owner) {
		this.owner = owner;
	}
	
	
	public void setOverlayContainerSupplier(Supplier<OverlayContainer> overlayContainerSupplier) {
		// Guava's Optional.of rejects null, so passing a null supplier throws
		// NullPointerException.
		this.overlayContainerSupplier = Optional.of(overlayContainerSupplier);
	}
	
	
	public void showResult(IntegrationEntity entity, TestConnectionResult result) {
		// A null result is ignored without any message or log entry.
		if(result == null) {
			return;
		}
		
		if(result.getOutcome() == TestResult.SUCCESS) {
			final LocationSpecificConnectionDetails locSpecDetail = result.getLocationSpecificDetails();
			// instanceof is false for null details, so a success with no location details takes
			// the general-message branch.
			if(locSpecDetail instanceof MatchingFileList) {
				showMatchingFiles(entity, (MatchingFileList)locSpecDetail);
			}
			else {
				showGeneralSuccessMessage(entity);
			}
		}
		else {
			// The details string becomes the message of a new Exception, whose stack trace points
			// here rather than at the test itself.
			ErrorLog.attention(getClass(), "The connection test failed.", new Exception(result.getDetails()));
		}
	}
	
	
	private void showMatchingFiles(final IntegrationEntity testedEntity, final MatchingFileList files) {
		// Presenter creation and the container lookup both happen on the event thread.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				final MatchingFilesPresenter presenter = new MatchingFilesPresenter(files);
				final OverlayContainer overlayContainer = getResultContainer(testedEntity);
				if(overlayContainer != null) {
					presenter.showInOverlay(overlayContainer);
				}
				else {
					// With no overlay container, the files dialog is parented to the owner window
					// given at construction.
					presenter.showInDialog(owner);
				}
			}
		});
	}
	
	
	private void showGeneralSuccessMessage(final IntegrationEntity testedEntity) {
		// Both strings are read on the calling thread before queuing and captured by the runnable.
		final String message = LocationResources.getString("Connection.Success.Message");
		final String title = LocationResources.getString("Connection.Success.Title");
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				final OverlayContainer overlayContainer = getResultContainer(testedEntity);
				if(overlayContainer != null) {
					createOverlay(message, title).show(overlayContainer);
				}
				else {
					NonBlockingAlert.info(message, title);
				}
			}
			
			private OverlayAlert createOverlay(String message, String title) {
				// The anonymous subclass keeps the default overlay configuration and then sets 0.8
				// alpha, the same value the files overlay uses.
				return new OverlayAlert(message, ClientIcons.TEST_CONNECTION_16, title) {
					@Override
					protected void configureOverlay(OverlayDecorator decorator) {
						super.configureOverlay(decorator);
						decorator.setAlpha(0.8f);
					}
				};
			}
		});
	}
	
	
	/**
	 * Returns null when no supplier is set or the supplier itself returns null. The entity
	 * argument plays no part in choosing the container.
	 */
	private OverlayContainer getResultContainer(IntegrationEntity entity) {
		OverlayContainer result = null;
		if(overlayContainerSupplier.isPresent()) {
			result = overlayContainerSupplier.get().get();
		}
		return result;
	}
	
}
