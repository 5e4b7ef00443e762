/*
 * Event raised by a window section, optionally naming the section content involved.
 */
package org.alrania.application.ui.window.event;

import java.util.EventObject;

import org.alrania.application.ui.window.WindowSection;
import org.alrania.application.ui.window.WindowSectionContent;

public class WindowSectionEvent extends EventObject {

    private final WindowSectionContent content;

    /**
     * For section-wide events; getContent then returns null.
     */
    public WindowSectionEvent(WindowSection section) {
        this(section, null);
    }

    public WindowSectionEvent(WindowSection section, WindowSectionContent content) {
        super(section);
        this.content = content;
    }

    @Override
    public WindowSection getSource() {
        return (WindowSection) super.getSource();
    }

    /**
     * Null when the single-argument constructor was used or null content was passed.
     */
    public WindowSectionContent getContent() {
        return content;
    }
}
