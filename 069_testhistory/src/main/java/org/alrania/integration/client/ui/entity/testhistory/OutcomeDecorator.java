/*
 * Maps each test outcome to a 16-pixel icon and a text colour, and builds labels that show the
 * outcome's text with that styling. createLabel reuses getIconAndTextColor, so labels and any
 * other caller styled through the pair stay consistent.
 */
package org.alrania.integration.client.ui.entity.testhistory;

import java.awt.Color;

import javax.swing.Icon;

import org.alrania.application.ui.look.Colors;
import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.collections.Pair;
import org.alrania.integration.data.test.TestResult;
import org.alrania.ui.widget.label.KongaLabel;

public final class OutcomeDecorator {

    public static Pair<Icon, Color> getIconAndTextColor(TestResult.Outcome outcome) {
        Icon icon;
        Color textColor;
        // SUCCESS and PARTIAL keep black text and differ only by icon; only ERROR changes the text
        // colour. An outcome not handled here throws AssertionError, so a new enum constant needs
        // a new case.
        switch (outcome) {
        case SUCCESS:
            icon = CommonIcons.SUCCESS_16;
            textColor = Color.BLACK;
            break;
        case ERROR:
            icon = CommonIcons.ERROR_16;
            textColor = Colors.ERROR_TEXT_COLOR;
            break;
        case PARTIAL:
            icon = CommonIcons.WARNING_16;
            textColor = Color.BLACK;
            break;
        default:
            throw new AssertionError();
        }
        return Pair.of(icon, textColor);
    }

    public static KongaLabel createLabel(TestResult.Outcome outcome) {
        KongaLabel label = new KongaLabel(outcome.toString());
        Pair<Icon, Color> iconAndTextColor = getIconAndTextColor(outcome);
        label.setIcon(iconAndTextColor.first);
        label.setForeground(iconAndTextColor.second);
        return label;
    }

    private OutcomeDecorator() {
    }
}
