/*
 * Creates split panes whose animation switch comes from AnimationPreference.INSTANCE, with one
 * factory method for each KongaSplitPane constructor form. Each method passes its arguments
 * straight through, so the factory adds no layout settings of its own.
 */
package org.alrania.application.ui.widget;

import java.awt.Component;

import org.alrania.ui.widget.split.KongaSplitPane;
import org.alrania.ui.widget.split.SplitPaneFactory;

class SplitPaneFactoryImpl implements SplitPaneFactory {
	public KongaSplitPane newSplitPane() {
		return new SplitPaneImpl();
	}

	public KongaSplitPane newSplitPane(int orientation, boolean continousLayout, Component leftComponent, Component rightComponent) {
		return new SplitPaneImpl(orientation, continousLayout, leftComponent, rightComponent);
	}

	public KongaSplitPane newSplitPane(int orientation, boolean continousLayout) {
		return new SplitPaneImpl(orientation, continousLayout);
	}

	public KongaSplitPane newSplitPane(int orientation, Component leftComponent, Component rightComponent) {
		return new SplitPaneImpl(orientation, leftComponent, rightComponent);
	}

	public KongaSplitPane newSplitPane(int orientation) {
		return new SplitPaneImpl(orientation);
	}

	/**
	 * Differs from KongaSplitPane only in where isAnimationEnabled gets its answer.
	 */
	private static class SplitPaneImpl extends KongaSplitPane {
		public SplitPaneImpl() {
		}

		public SplitPaneImpl(int orientation, boolean continuousLayout, Component leftComponent, Component rightComponent) {
			super(orientation, continuousLayout, leftComponent, rightComponent);
		}

		public SplitPaneImpl(int orientation, boolean continuousLayout) {
			super(orientation, continuousLayout);
		}

		public SplitPaneImpl(int orientation, Component leftComponent, Component rightComponent) {
			super(orientation, leftComponent, rightComponent);
		}

		public SplitPaneImpl(int orientation) {
			super(orientation);
		}

		@Override
		public boolean isAnimationEnabled() {
			// Read on every call, so a changed preference affects existing panes the next time
			// they ask, without recreating them.
			return AnimationPreference.INSTANCE.get();
		}
	}
}
