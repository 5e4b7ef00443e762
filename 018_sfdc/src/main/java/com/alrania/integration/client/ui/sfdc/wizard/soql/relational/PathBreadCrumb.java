/*
 * Shows a relationship path as a horizontal row of bold, underlined toolbar buttons, one per path
 * element, with a right-arrow icon between neighbours. Clicking a button hands that button's
 * FieldOwner to the receiver given at construction. The buttons are built once in the constructor
 * from the path's list, so the row shows the path as it was then. decorate lays the row out, and
 * requestFocus targets the first button.
 */
package com.alrania.integration.client.ui.sfdc.wizard.soql.relational;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.system.ArgCheck;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.widget.button.ButtonUtils;
import org.alrania.ui.widget.button.KongaButton;

final class PathBreadCrumb implements UiProvider {

    private final ImmutableList<KongaButton> buttons;
    private final Receiver<FieldOwner> selectionHandler;
    private final Icon separator;

    @SuppressWarnings("serial")
    public PathBreadCrumb(RelationshipPath path, final Receiver<FieldOwner> selectionHandler) {
        this.separator = ApplicationResources.getIcon("ArrowRight.16");
        // Rejecting an empty path here is what keeps buttons.get(0) in requestFocus from failing.
        ArgCheck.checkPositive(path.size(), "path cannot be empty");
        this.selectionHandler = selectionHandler;

        // ImmutableList.copyOf forces the lazy Iterables.transform view at once, so each button is
        // created exactly once, in path order, rather than on every iteration.
        buttons = ImmutableList.copyOf(Iterables.transform(path.toList(), new Function<FieldOwner, KongaButton>() {
            @Override public KongaButton apply(final FieldOwner owner) {
                return createButton(owner);
            }
        }));
    }

    private KongaButton createButton(final FieldOwner owner) {
        return ButtonUtils.configureButtonForToolBar(
                new KongaButton(new AbstractAction("<html><u><b>" + owner.getName() + "</b></u></html>") {
                    public void actionPerformed(ActionEvent event) {
                        // Each action captures its own owner, so a click reports the element that
                        // button was made for.
                        selectionHandler.handle(owner);
                    }
                })
        );
    }

    @Override public void decorate(UiCanvas canvas) {
        final BoxBuilder builder = Horizontal.box();
        boolean first = true;
        for (KongaButton button : buttons) {
            // A separator goes before every button except the first, so n buttons get n-1 arrows;
            // a three-element path gives button, arrow, button, arrow, button.
            if (!first) { builder.add(separator); }
            builder.add(button);
            first = false;
        }
        canvas.display(builder.nonOpaque().invisible());
    }

    public void requestFocus() {
        // Index 0 always exists because the constructor refused an empty path.
        buttons.get(0).requestFocusInWindow();
    }
}
