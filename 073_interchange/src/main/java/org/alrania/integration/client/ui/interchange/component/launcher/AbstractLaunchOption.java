/*
 * Base for launcher options. It holds the option's name, icon and container, and builds a caption
 * label from the name in an enlarged caption style. launchProject hands this option back to its
 * container. By default an option is not a default choice, needs external scrolling, and ignores
 * hibernate and wakeUp.
 */
package org.alrania.integration.client.ui.interchange.component.launcher;

import javax.swing.Icon;
import javax.swing.JLabel;

import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.ui.resources.UiResourceBundle;
import org.alrania.ui.style.TextStyle;

public abstract class AbstractLaunchOption
  implements LaunchOption
{
  private final String name;
  private final Icon icon;
  /**
   * Null until setContainer is called; launchProject must come after that.
   */
  private LaunchOptionContainer container;
  private final TextStyle captionStyle;

  public AbstractLaunchOption(String name, Icon icon)
  {
    super();

    this.name = name;
    this.icon = icon;
    // The wizard caption style with its size raised by 2.
    this.captionStyle = TextStyle.adjustSize(WizardStyleSheet.CAPTION_STYLE, 2);
  }

  @Override
  public boolean canBeDefaultChoice()
  {
    return false;
  }

  @Override
  public final String getName()
  {
    return name;
  }

  @Override
  public final Icon getIcon()
  {
    return icon;
  }

  @Override
  public final void setContainer(LaunchOptionContainer container)
  {
    this.container = container;
  }

  @Override
  public boolean needsExternalScroll()
  {
    return true;
  }

  protected final void launchProject()
  {
    container.launchProject(this);
  }

  protected final JLabel createCaption()
  {
    String text = UiResourceBundle.MNEMONIC_FACTORY.asText(name);
    return captionStyle.makeLabel(text);
  }

  @Override
  public void hibernate()
  {
    // do nothing
  }

  @Override
  public void wakeUp()
  {
    // do nothing
  }
}
