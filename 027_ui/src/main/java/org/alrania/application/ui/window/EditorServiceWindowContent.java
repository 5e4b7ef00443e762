package org.alrania.application.ui.window;

import com.google.common.base.Preconditions;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.alrania.application.ui.window.editor.EditorService;
import org.alrania.ui.layout.BorderLayoutBuilder;

/**
 * Creates a {@link WindowSectionContent} around an
 * {@link EditorService}'s UI.
 *
 */
public class EditorServiceWindowContent extends AbstractWindowElement implements
		WindowSectionContent {

	/**
	 * Every instance shares this ID.
	 */
	private static final String CONTENT_ID = "editor_service_content";

	private final WindowSection winSection;
	private final EditorService editors;

	/**
	 * Creates a new window content around an existing editor service.
	 *
	 * @param winSection the window section to which this content is assigned
	 * @param editors the existing editors
	 */
	public EditorServiceWindowContent(WindowSection winSection,
			EditorService editors) {

		super(CONTENT_ID);
		// Both arguments are required; a null one fails here with NullPointerException.
		Preconditions.checkNotNull(winSection, "winSec");
		Preconditions.checkNotNull(editors, "editors");

		this.winSection = winSection;
		this.editors = editors;
	}

	@Override
	public WindowSection getWindowSection() {
		return winSection;
	}

	@Override
	public String getTitle() {
		return "Editors";
	}

	@Override
	public Icon getIcon() {
		return null;
	}

	@Override
	public void decorate(JComponent canvas) {
		// The editor service's UI fills the center of the canvas.
		BorderLayoutBuilder.from(canvas).center(editors.getUi());
	}

	@Override
	public boolean isDetachable() {
		return false;
	}

	/**
	 * Activation and deactivation of this content are forwarded to the editor service.
	 */
	@Override
	protected void activated() {
		editors.activate();
	}

	@Override
	protected void deactivated() {
		editors.deactivate();
	}
}
