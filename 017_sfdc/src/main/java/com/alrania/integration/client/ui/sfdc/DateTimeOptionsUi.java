/*
 * Builds the date and time conversion form: a "no conversion" checkbox, a time zone selector and a
 * European-format checkbox. It turns their state into optional DateConversionParams. Ticking "no
 * conversion" disables the other two fields. Unticking it enables them and moves focus to the time
 * zone selector. getConversionParams returns absent while "no conversion" is ticked; otherwise it
 * returns European or US format parameters for the selected time zone.
 */
package com.alrania.integration.client.ui.sfdc;

import com.google.common.base.Optional;

import javax.swing.border.Border;

import org.alrania.application.ui.look.StyleSheet;
import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.integration.salesforce.DateConversionParams;
import org.alrania.integration.salesforce.bulkload.TimeZoneId;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.input.CheckBoxInputField;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.widget.button.KongaCheckBox;

public final class DateTimeOptionsUi implements UiProvider
{
    private final KongaCheckBox noConversion = new KongaCheckBox(
        "The source file already uses the correct format");
    private final TimeZoneSelector tzSelector = new TimeZoneSelector();
    private final KongaCheckBox europeanDateFormat = new KongaCheckBox(
        "The source file uses &European date format (dd/mm/yyyy)");
    private Border border = StyleSheet.getDefaultTitleBorder("Date & Time");

    public DateTimeOptionsUi()
    {
        this(Optional.<DateConversionParams>absent());
    }

    public DateTimeOptionsUi(Optional<DateConversionParams> optionalParams)
    {
        configureNoConversionChoice();
        applyExistingParams(optionalParams);
        setConversionEnabled(optionalParams.isPresent());
    }

    private void configureNoConversionChoice()
    {
        noConversion.addSelectionChangeListener(new Receiver<Boolean>()
        {
            @Override
            public void handle(Boolean isSelected)
            {
                // Example: ticking the box passes true, so the conversion fields are disabled and
                // focus stays where it is.
                boolean enabled = !isSelected;
                setConversionEnabled(enabled);
                if (enabled)
                {
                    tzSelector.requestFocus();
                }
            }
        });
        noConversion.setToolTipText("<html>Use this option if dateTime fields " +
            "in your source data already are in  the format required by " +
            "Salesforce.<br><br><b>Examples:</b><br>" +
            "2012-02-28T20:00:00Z<br>2012-02-28T12:00:00-08:00</html>");
    }

    private void setConversionEnabled(boolean enabled)
    {
        tzSelector.setEnabled(enabled);
        europeanDateFormat.setEnabled(enabled);
    }

    /**
     * When the value is absent, "no conversion" is ticked and European format is cleared. The time
     * zone selector keeps whatever it already held.
     */
    private void applyExistingParams(Optional<DateConversionParams> conversion)
    {
        if (conversion.isPresent())
        {
            noConversion.setSelected(false);
            tzSelector.setSelectedTimeZoneId(
                conversion.get().timeZoneId);
            europeanDateFormat.setSelected(
                conversion.get().isEuropeanFormat());
        }
        else
        {
            noConversion.setSelected(true);
            europeanDateFormat.setSelected(false);
        }
    }

    /**
     * Adds both checkboxes and the time zone selector to the parent's input fields, so changes to
     * them reach that panel.
     */
    public void registerWithParent(InputPanel parent)
    {
        parent.addInputField(
            new CheckBoxInputField("No Conversion", noConversion));
        parent.addInputField(
            new CheckBoxInputField("Date Format", europeanDateFormat));
        tzSelector.registerWithParent(parent);
    }

    public boolean isConversionNeeded()
    {
        return !noConversion.isSelected();
    }

    /**
     * Example: "no conversion" unticked, European ticked and zone Z selected gives
     * Optional.of(europeanFormat(Z)). With European unticked it gives usFormat(Z).
     */
    public Optional<DateConversionParams> getConversionParams()
    {
        if (isConversionNeeded())
        {
            TimeZoneId selectedTimeZoneId = tzSelector.getSelectedTimeZoneId();
            return Optional.of(europeanDateFormat.isSelected()
                ? DateConversionParams.europeanFormat(selectedTimeZoneId)
                : DateConversionParams.usFormat(selectedTimeZoneId));
        }
        else
        {
            return Optional.absent();
        }
    }

    @Override
    public void decorate(UiCanvas canvas)
    {
        // The border is null after withoutBorder, so the panel is drawn without a titled frame.
        // The bottom inset of 16 separates the form from what follows.
        OneColumnPanel rootPanel = new OneColumnPanel()
            .withInsets(0, 0, 16, 0)
            .withBorder(border);
        rootPanel.setWeightX(1.0);
        {
            rootPanel.add(WizardStyleSheet.SMALL_CAPTION_STYLE.makeLabel(
                "Convert date and/or date-time fields to the format expected by SFDC"));
            rootPanel.add(noConversion);
            rootPanel.add(layoutConversionFields().invisible());
        }
        canvas.display(rootPanel.invisible());
    }

    private TwoColumnPanel layoutConversionFields()
    {
        return TwoColumnPanel.forFormEntry(5, 10)
            .addRow(tzSelector)
            .addRow(null, europeanDateFormat);
    }

    /**
     * This must run before decorate, which reads the border. It returns this so it can be chained
     * after the constructor.
     */
    public DateTimeOptionsUi withoutBorder()
    {
        this.border = null;
        return this;
    }

    /**
     * Initial focus goes to "no conversion" rather than to the time zone selector, which may be
     * disabled.
     */
    @Override
    public void requestFocus()
    {
        noConversion.requestFocusInWindow();
    }

}
