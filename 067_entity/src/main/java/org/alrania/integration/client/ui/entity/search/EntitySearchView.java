/*
 * Shows an EntitySearchUi as window section content titled Find, with the find icon, under the
 * section's title panel on a neutral background. Focus moves into the search UI when the content
 * is activated, attached or detached.
 */
package org.alrania.integration.client.ui.entity.search;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.alrania.application.ui.look.Colors;
import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.application.ui.window.AbstractWindowSectionContent;
import org.alrania.application.ui.window.WindowSection;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.util.focus.FocusUtils;

public final class EntitySearchView extends AbstractWindowSectionContent {

    /**
     * The class name serves as this content's id within its section.
     */
    public static final String CONTENT_ID = EntitySearchView.class.getName();

    private final EntitySearchUi searchUi;

    public EntitySearchView(WindowSection section, EntitySearchUi searchUi) {
        super(CONTENT_ID, section);
        this.searchUi = searchUi;
    }

    @Override
    public String getTitle() {
        return "Find";
    }

    @Override
    public Icon getIcon() {
        return CommonIcons.FIND_16;
    }

    @Override
    public void decorate(JComponent decorator) {
        JComponent content = new BorderLayoutBuilder().north(getTitlePanel()).center(searchUi).container();
        // Panel backgrounds inside the content are set to the neutral color.
        UiUtils.setPanelBackgrounds(content, Colors.NEUTRAL_BACKGROUND);
        BorderLayoutBuilder.from(decorator).center(content);
    }

    @Override
    protected void activated() {
        requestFocus();
    }

    public void requestFocus() {
        searchUi.requestFocus();
    }

    @Override
    protected void attached() {
        // Focus is requested later, after a delay of 100, rather than at once as in activated.
        FocusUtils.requestFocusLater(searchUi, 100);
    }

    @Override
    protected void detached() {
        FocusUtils.requestFocusLater(searchUi, 100);
    }
}
