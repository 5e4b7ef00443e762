package org.alrania.ui.util.option;

/**
 * Represents a choice of {@link Option} (typically a radio button or a
 * checkbox). Provides access to its status and sets its description (such as a
 * label or tooltip) to whatever the {@link Option} instance wants it to be.
 */
public interface OptionSelector<T extends Option>
{
    /**
     * The panels compare this value to match selections to their buttons.
     */
    T getOption();

    void setText(String text);

    void setDescription(String description);

    void setEnabled(boolean enabled);

    boolean isSelected();

    void setSelected(boolean select);
}
