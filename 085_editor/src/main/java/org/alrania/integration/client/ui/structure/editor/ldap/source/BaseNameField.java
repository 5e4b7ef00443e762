/*
 * Edits the relative part of an LDAP base DN in a text field, with the fixed parent path shown
 * read-only in a label to its right. The two are laid out side by side under a base-DN caption.
 * Both setters hand their change to the event thread, so they can be called from any thread.
 */
package org.alrania.integration.client.ui.structure.editor.ldap.source;

import javax.swing.JLabel;

import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.CaptionLayout;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.text.KongaTextField;

final class BaseNameField implements UiProvider {
    private final JLabel basePathLabel;
    private final KongaTextField field;
    
    
    public BaseNameField(String basePath) {
        field = new KongaTextField();
        field.setSelectAllWhenFocused(true);
        basePathLabel = new JLabel(getSafeBasePath(basePath));
        basePathLabel.setToolTipText(PackageResources.SearchParamsDefiner.BASE_PATH_TOOLTIP);
    }

    /**
     * The update runs on the event thread because Swing components should only be touched there.
     */
    public void setNewBasePath(final String basePath) {
        UiUtils.runOnEventThread(new Runnable() {
            @Override
            public void run() {
                basePathLabel.setText(getSafeBasePath(basePath));
            }
        });
    }
    
    /**
     * Returns an empty string for null or empty input, otherwise a leading comma plus the path.
     * For example, "ou=people" becomes ",ou=people", so the label visually continues the typed
     * relative name.
     */
    private static String getSafeBasePath(String basePath) {
        return (basePath == null || basePath.length() == 0) ? "" : "," + basePath;
    }
    
    /**
     * Trimmed so that stray spaces around the typed name do not end up in the resulting DN.
     */
    public String getPath() {
        return field.getText().trim();
    }
    
    public void setPath(final String path) {
        UiUtils.runOnEventThread(new Runnable() {
            @Override
            public void run() {
                field.setText(path);
            }
        });
    }

    @Override
    public void decorate(UiCanvas canvas) {
        BoxBuilder panel = BoxBuilder.horizontal();
        // A fixed 5-pixel gap separates the editable part from the parent-path label.
        panel.add(field).strut(5).add(basePathLabel);
        CaptionLayout.of(PackageResources.SearchParamsDefiner.BASE_DN, panel).decorate(canvas);
    }

    @Override
    public void requestFocus() {
        field.requestFocusInWindow();
    }
}
