/*
 * A one-row panel holding a left-aligned label that serves as a list title. decorateTitle lets a
 * LabelDecorator restyle the label. bindLabel links the label to a KongaList, so focusing the list
 * through the label selects its first item if none is selected.
 */
package org.alrania.ui.widget.list;

import javax.swing.Icon;
import javax.swing.SwingConstants;

import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.OneRowPanel;
import org.alrania.ui.widget.LabelDecorator;
import org.alrania.ui.widget.label.KongaLabel;

/* package */ final class ListTitlePanel implements UiProvider {
    
    private final OneRowPanel panel;
    
    private final KongaLabel label;
    
    public ListTitlePanel(String text) {
        this(text, null);
    }

    public ListTitlePanel(String text, Icon icon) {
        this.panel = new OneRowPanel();
        this.panel.setAnchor(OneRowPanel.WEST);
        this.panel.setFillOut();
        this.label = KongaLabel.withMnemonic(text);
        this.label.setIcon(icon);
        // LEADING follows component orientation, so in right-to-left layouts the text sits on the
        // right.
        this.label.setHorizontalAlignment(SwingConstants.LEADING);
        this.panel.add(label);
    }
    
    public void decorateTitle(LabelDecorator decorator) {
        decorator.decorate(label);
    }
    
    @Override public void decorate(UiCanvas canvas) {
        panel.decorate(canvas);
    }
    
    /**
     * Left empty because the panel holds nothing that takes focus itself.
     */
    @Override public void requestFocus() { }
    
    public void bindLabel(KongaList list) {
        // The KongaListLabel is not stored; its constructor sets up the link on this label's maps.
        new KongaListLabel(list, label);
    }
}
