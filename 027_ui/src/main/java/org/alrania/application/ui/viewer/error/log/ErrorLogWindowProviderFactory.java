/*
 * Provides the error log window content under ErrorLogView.CONTENT_ID, creating a view for each
 * section it is asked for.
 */
package org.alrania.application.ui.viewer.error.log;

import org.alrania.application.ui.window.WindowSection;
import org.alrania.application.ui.window.WindowSectionContent;
import org.alrania.application.ui.window.WindowSectionContentProvider;

/**
 * A window section content provider factory.
 */
public final class ErrorLogWindowProviderFactory {

	private ErrorLogWindowProviderFactory() {
		// Throwing here also blocks instantiation through reflection.
		throw new UnsupportedOperationException();
	}

	/**
	 * Creates a new instance of the 'Error Log' content provider
	 * 
	 * @return a new content provider
	 */
	public static WindowSectionContentProvider newContentProvider() {
		return new ContentProviderImpl();
	}

	private static class ContentProviderImpl implements
			WindowSectionContentProvider {

		private ErrorLogViewFactory viewFactory;

		@Override
		public WindowSectionContent getContent(WindowSection section) {
			return getViewFactory().create(section);
		}

		@Override
		public String getContentId() {
			return ErrorLogView.CONTENT_ID;
		}

		private ErrorLogViewFactory getViewFactory() {
			// The view factory is created on the first getContent call and then reused for later
			// sections.
			if (viewFactory == null) {
				viewFactory = ErrorLogViewFactory.newInstance();
			}
			return viewFactory;
		}

	}

}
