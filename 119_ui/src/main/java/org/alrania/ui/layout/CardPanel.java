/*
 * Stacks named components in a CardLayout so that one is shown at a time. A name-to-component map
 * kept alongside the layout lets the panel report which names exist and which card is current.
 * Adding records the first name as current, and show switches cards. Remove detaches a card from
 * both the panel and the layout, then picks a new current card if the removed one was current.
 */
package org.alrania.ui.layout;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.Collection;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.border.Border;

import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.widget.panel.KongaPanel;

public class CardPanel implements UiProvider {

    private final JPanel panel;
    private final CardLayout layout;

    /**
     * Holds at most one component per name; adding a second component under the same name replaces
     * the earlier map entry.
     */
    private final Map<String, Component> names;
    /**
     * Null until the first add, and null again once every card has been removed.
     */
    private String currentCard;


    public CardPanel() {
        this(new KongaPanel());
    }

    public CardPanel(JPanel panel) {
        this.panel = panel;
        panel.putClientProperty(this.getClass().getSimpleName(), Boolean.TRUE);
        layout = new CardLayout();
        panel.setLayout(layout);
        names = Maps.newHashMap();
    }


    public CardPanel add(final Component component, final String name) {
        panel.add(component, name);
        names.put(name, component);
        // CardLayout shows the first component added, so the first name becomes current.
        if (currentCard == null) {
            currentCard = name;
        }
        return this;
    }

    public CardPanel add(UiProvider component, final String name) {
        component.decorate(new UiCanvas() {
            @Override
            public void display(Component canvas) {
                add(canvas, name);
            }
        });
        return this;
    }

    public Collection<Component> removeAll() {
        Collection<Component> removed = Sets.newHashSet(names.values());
        // Iterates over a copy of the keys because remove changes the map, which would otherwise
        // break the loop.
        for (String name : Sets.newHashSet(names.keySet())) {
            remove(name);
        }
        return removed;
    }

    public void removeAllBut(String name) {
        for (String otherName : Sets.newHashSet(names.keySet())) {
            // A null name matches nothing, so every card is removed.
            if (!otherName.equals(name)) {
                remove(otherName);
            }
        }
    }

    public void remove(String name) {
        Component component = names.remove(name);
        if (component != null) {
            layout.next(panel);
            panel.remove(component);
            layout.removeLayoutComponent(component);
            layout.previous(panel);
            findNewCurrentCard(name);
            // CardLayout hides every card it is not showing, so the removed component is made
            // visible again before it can be used elsewhere.
            component.setVisible(true);
            panel.revalidate();
            panel.repaint();
        }
    }

    private void findNewCurrentCard(String name) {
        if (name.equals(currentCard)) {
            // Takes the first remaining visible card as current, in HashMap iteration order; if
            // none is visible, no card is current.
            for (Map.Entry<String, Component> entry : names.entrySet()) {
                Component component = entry.getValue();
                if (component.isVisible()) {
                    currentCard = entry.getKey();
                    return;
                }
            }
            currentCard = null;
        }
    }


    public void show(String card) {
        layout.show(panel, card);
        currentCard = card;
    }

    public boolean contains(String name) {
        return names.containsKey(name);
    }

    public String getCurrentCard() {
        return currentCard;
    }


    @Override
    public void decorate(UiCanvas canvas) {
        canvas.display(panel);
    }

    @Override
    public void requestFocus() {
        panel.requestFocusInWindow();
    }


    public CardPanel setBorder(Border border) {
        panel.setBorder(border);
        return this;
    }

    public CardPanel setOpaque(boolean opaque) {
        panel.setOpaque(opaque);
        return this;
    }

    public CardPanel setBackground(Color background) {
        panel.setBackground(background);
        return this;
    }


    public JPanel container() {
        return panel;
    }


}
