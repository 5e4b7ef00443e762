/*
 * Searches script entities through their full script text, which the script-based base class
 * translates for display whenever a project is set.
 */
package org.alrania.integration.client.ui.interchange.component.find;

import java.util.Collection;
import java.util.Collections;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Script;

public final class ScriptSearchType
  extends AbstractScriptBasedSearchType
{
  public ScriptSearchType()
  {
    super("Scripts", EntityType.Script);
  }

  @Override
  protected Collection<String> getRawStrings(IntegrationEntity entity)
  {
    Script script = (Script)entity;
    // One entry per script: the whole text is searched as a single string.
    return Collections.singleton(script.getScript());
  }
}
