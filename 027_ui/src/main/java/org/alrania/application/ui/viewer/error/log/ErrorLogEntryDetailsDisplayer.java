/*
 * Builds a read-only form for a single error log entry: its message, time, source, level and
 * details, an optional stack trace, and a button that copies the entry's report. All widgets are
 * created once in the constructor, and each decorate call builds a new Layout that places them in
 * a two-column grid. Layout hands out vertical stretch weight from a budget of 1.0, so the
 * message, details and stack-trace rows share any extra height in fixed proportions.
 */
package org.alrania.application.ui.viewer.error.log;

import com.google.common.base.Supplier;

import java.text.DateFormat;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.alrania.application.errorlog.ErrorLogEntry;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.viewer.error.StackTraceDisplayer;
import org.alrania.ui.Size;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.util.CopyToClipboardButton;
import org.alrania.ui.widget.text.KongaTextArea;
import org.alrania.ui.widget.text.KongaTextField;

public final class ErrorLogEntryDetailsDisplayer implements UiProvider {

    private final ErrorLogEntry entry;

    private final KongaTextArea messageField;
    private final JTextArea detailsArea;
    private final JTextField timestampField;
    private final JTextField sourceField;
    private final JTextField levelField;
    /**
     * Null when the entry has no cause; Layout then leaves out the stack-trace row.
     */
    private final StackTraceDisplayer stackTraceArea;
    private final UiProvider copyToClipboardButton;

    public ErrorLogEntryDetailsDisplayer(final ErrorLogEntry entry) {
        this.entry = entry;
        this.messageField =
            KongaTextArea.viewer(entry.message(), Size.rows(3), Size.columns(60));
        this.detailsArea = createDetailsArea(entry);
        this.timestampField = createTimestampField(entry);
        this.sourceField = createSourceField(entry);
        this.levelField = createLevelField(entry);
        this.stackTraceArea = createStackTraceArea(entry);
        this.copyToClipboardButton = createCopyToClipboardButton();
    }

    @Override
    public void decorate(final UiCanvas canvas) {
        // A fresh Layout, and with it a fresh grid, is built on every call from the same widget
        // instances.
        new Layout().decorate(canvas);
    }

    @Override
    public void requestFocus() {
        messageField.requestFocusInWindow();
    }

    private JTextField createTimestampField(final ErrorLogEntry entry) {
        // The timestamp is read as epoch milliseconds and formatted in the default locale's
        // date-time style.
        final Date date = new Date(entry.timestamp());
        return createValueField(DateFormat.getDateTimeInstance().format(date));
    }

    private JTextField createSourceField(final ErrorLogEntry entry) {
        return createValueField(getSourceString(entry.source()));
    }

    private String getSourceString(final Object source) {
        // Null gives "[Unknown]", a Class gives its fully qualified name, and anything else gives
        // its toString().
        if (source == null) {
            return "[Unknown]";
        } else if (source instanceof Class<?>) {
            return ((Class<?>)source).getName();
        } else {
            return source.toString();
        }
    }

    private JTextField createLevelField(final ErrorLogEntry entry) {
        return createValueField(entry.level().name());
    }

    private JTextArea createDetailsArea(final ErrorLogEntry entry) {
        final KongaTextArea area = KongaTextArea.viewer(
            entry.details().trim(), Size.rows(8), Size.columns(40));
        
        TextStyles.DefaultMonoSpaced.makeOver(new JTextComponent[] { area });
        
        return area;
    }

    private JTextField createValueField(final String value) {
        final KongaTextField field = new KongaTextField(value);
        field.setEditable(false);
        // Selecting the whole value on focus makes it quick to copy.
        field.setSelectAllWhenFocused(true);
        return field;
    }

    private StackTraceDisplayer createStackTraceArea(final ErrorLogEntry entry) {
        final Throwable cause = entry.cause();
        // Without a cause no stack-trace widget is made; callers test for null.
        if (cause == null) {
            return null;
        }
        final StackTraceDisplayer displayer = new StackTraceDisplayer();
        displayer.displayStackTrace(cause);
        displayer.setSimpleLayout(true);
        return displayer;
    }

    private UiProvider createCopyToClipboardButton() {
        // The report is built only when the button asks the supplier, not when this displayer is
        // constructed.
        return new CopyToClipboardButton(new Supplier<String>() {
            @Override
            public String get() {
                return entry.getReport();
            }
        });
    }

    private class Layout {

        private final TwoColumnPanel grid = emptyGrid();

        /**
         * Share of extra vertical space not yet given to a row. Calls in order: message takes 0.1,
         * leaving 0.9; with a stack trace, details take 0.25 and the stack trace gets the
         * remaining 0.65; without one, details get all 0.9.
         */
        private double remainingWeightY = 1.0;

        public Layout() {
            // The call order fixes the row order and the weight split, because the message must
            // reserve its share before the details and stack trace claim theirs.
            layoutMessage();
            layoutField("Time:", timestampField);
            layoutField("Reported from:", sourceField);
            layoutField("Level:", levelField);
            layoutDetails();
            layoutStackTrace();
            layoutCopyButton();
        }

        public void decorate(final UiCanvas canvas) {
            grid.decorate(canvas);
        }

        private TwoColumnPanel emptyGrid() {
            final TwoColumnPanel panel = new TwoColumnPanel();
            panel.withLeftInsets(0, 0, 10, 5);
            panel.withRightInsets(0, 0, 10, 0);
            panel.withRightWeights(1.0, 0.0);
            panel.withRightFill(GridBagLayoutPanel.Fill.HORIZONTAL);
            return panel;
        }

        private void layoutMessage() {
            grid.withAnchor(GridBagLayoutPanel.Anchor.NORTHWEST);
            grid.withRightFill(GridBagLayoutPanel.Fill.BOTH);
            grid.withRightWeights(1.0, reserveWeightY(0.1));
            grid.addRow(new JLabel("Message:"), new JScrollPane(messageField));
        }

        private double reserveWeightY(final double weight) {
            // Never hands out more than is left, so the total stays at or below 1.0; for example,
            // with 0.05 left, a request for 0.1 returns 0.05 and leaves 0.
            final double min = Math.min(weight, remainingWeightY);
            remainingWeightY -= min;
            return min;
        }

        private void layoutField(final String label, final JComponent component) {
            grid.withAnchor(GridBagLayoutPanel.Anchor.WEST);
            grid.withRightFill(GridBagLayoutPanel.Fill.HORIZONTAL);
            // A weight of 0 in y keeps one-line fields at their preferred height.
            grid.withRightWeights(1.0, 0.0);
            grid.addRow(new JLabel(label), component);
        }

        private void layoutDetails() {
            grid.withAnchor(GridBagLayoutPanel.Anchor.NORTHWEST);
            final double detailsWeightY;
            if (stackTraceArea == null) {
                // Without a stack trace, details take everything left without reserving it, which
                // is harmless because layoutStackTrace returns early.
                detailsWeightY = remainingWeightY;
            } else {
                detailsWeightY = reserveWeightY(0.25);
            }
            grid.withRightWeights(1.0, detailsWeightY);
            grid.withRightFill(GridBagLayoutPanel.Fill.BOTH);
            grid.addRow(new JLabel("Details:"), new JScrollPane(detailsArea));
        }

        private void layoutStackTrace() {
            if (stackTraceArea == null) {
                return;
            }
            grid.withAnchor(GridBagLayoutPanel.Anchor.NORTHWEST);
            // The last stretching row takes whatever remains after the message and details.
            grid.withRightWeights(1.0, remainingWeightY);
            grid.withRightFill(GridBagLayoutPanel.Fill.BOTH);
            grid.addRow(
                new JLabel("Stacktrace:"),
                BorderLayoutBuilder.fillWith(stackTraceArea)
            );
        }

        private void layoutCopyButton() {
            grid.withRightFill(GridBagLayoutPanel.Fill.NONE);
            grid.withRightWeights(0.0, 0.0);
            // The left cell is empty; with no fill and no weight, the button keeps its preferred
            // size.
            grid.addRow(null, copyToClipboardButton);
        }
    }
}
