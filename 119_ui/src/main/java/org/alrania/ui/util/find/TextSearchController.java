/*
 * Runs find and replace against a SearchTarget using settings read from a TextSearchModel, reports
 * each outcome to registered observers, and offers lazily built Swing actions for the same
 * operations. Each findNext snapshots the model's parameters, asks the target for the next match,
 * and sorts the result into no match, the same match again, a wrapped match or an ordinary new
 * match. It notifies observers and then records the result as the current match. Any change to
 * that current match makes the created actions re-check their enabled state. Replacing, changing
 * the target, or editing the model's search string clears the current match. dispose detaches the
 * model listener and disposes any actions built so far.
 */
package org.alrania.ui.util.find;

import com.google.common.base.Preconditions;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Action;

import org.alrania.system.Disposable;
import org.alrania.ui.util.find.SearchTarget.Match;

public final class TextSearchController implements Disposable {

  private final TextSearchModel model;
  /**
   * Null until setTarget is called; findNext dereferences it directly, so a target must be set
   * before searching.
   */
  private SearchTarget target;
  private final Actions actions;
  private final List<TextSearchObserver> observers;

  private final ModelListener modelListener;
  /**
   * Last match reported to observers, or null. It is used to spot a repeated match, to detect
   * wrap-around, and by canReplace.
   */
  private Match currentMatch;

  public TextSearchController(TextSearchModel model) {
    this.model = model;

    modelListener = new ModelListener();
    model.addPropertyChangeListener(TextSearchModel.SEARCH_STRING, modelListener);

    actions = new Actions();
    // A copy-on-write list lets an observer add or remove observers while a notification loop is
    // running; the loop keeps iterating its own snapshot.
    observers = new CopyOnWriteArrayList<TextSearchObserver>();
  }

  public TextSearchModel getModel() {
    return model;
  }

  @Override
  public void dispose() {
    model.removePropertyChangeListener(TextSearchModel.SEARCH_STRING, modelListener);
    actions.dispose();
  }

  public void setTarget(SearchTarget target) {
    // Setting the same target again keeps the current match; a new target drops it, because a
    // match only has meaning in the target that produced it.
    if (target == this.target) {
      return;
    }
    this.target = target;
    currentMatch = null;
    actions.setTarget(target);
  }

  boolean hasTarget() {
    return target != null;
  }

  public void findNext() {
    TextSearchParameters searchParameters = model.getSearchParameters();
    // Parameters are read fresh for each call, so model edits take effect on the next find.
    Match match = target.nextMatch(searchParameters);
    handleNewMatch(match, searchParameters);
  }

  private void handleNewMatch(Match match, TextSearchParameters searchParameters) {
    if (match == null) {
      nothingMatched();
    } else if (match.equals(currentMatch)) {
      newMatchIsEqualToPreviousMatch(match, searchParameters);
    } else {
      newMatchFound(match, searchParameters);
    }
  }

  private void nothingMatched() {
    notifyObserversOnNoMatch();
    setCurrentMatch(null);
  }

  private void notifyObserversOnNoMatch() {
    for (final TextSearchObserver observer : observers) {
      observer.noMatch();
    }
  }

  private void newMatchIsEqualToPreviousMatch(Match match, TextSearchParameters searchParameters) {
    // With wrap on, the lone occurrence counts as found again after wrapping; without it,
    // observers hear noMatch. In both cases currentMatch is left as it is.
    if (searchParameters.isWrap()) {
      notifyObserversOnWrap(match);
    } else {
      notifyObserversOnNoMatch();
    }
  }

  private void notifyObserversOnWrap(Match match) {
    for (final TextSearchObserver observer : observers) {
      observer.searchWrappedAround(match);
    }
  }

  private void newMatchFound(Match match, TextSearchParameters searchParameters) {
    if (isNewMatchWrapped(match, searchParameters)) {
      notifyObserversOnWrap(match);
    } else {
      notifyObserversAfterFindNext(match);
    }
    setCurrentMatch(match);
  }

  /**
   * Example: direction DOWN, current match at start 50, new match at start 10 gives a negative
   * comparison, so it is a wrap; going UP, current 10 and new 50 is a wrap. A first match, with no
   * current match, is never a wrap.
   */
  private boolean isNewMatchWrapped(Match match, TextSearchParameters searchParameters) {
    if (currentMatch == null) {
      return false;
    }

    if (searchParameters.getDirection() == SearchDirection.DOWN) {
      return match.compareLocation(currentMatch) < 0;
    } else {
      return match.compareLocation(currentMatch) > 0;
    }
  }

  private void notifyObserversAfterFindNext(Match match) {
    assert (match != null);
    for (final TextSearchObserver observer : observers) {
      observer.newMatch(match);
    }
  }

  private void setCurrentMatch(Match match) {
    // Compares references, not equals, so actions are refreshed only when a different object is
    // stored, including a change to or from null.
    if (match != currentMatch) {
      currentMatch = match;
      actions.updateEnabledStates();
    }
  }

  public void replace() {
    // Both checks throw IllegalStateException. Calling replace with no current match fails even on
    // a target that supports replacing.
    Preconditions.checkState(target instanceof SearchAndReplaceTarget,
        "replace is not supported by the current target");
    Preconditions.checkState(hasCurrentMatch(), "No current match to replace");

    final String replaceString = model.getReplaceString();
    ((SearchAndReplaceTarget) target).replace(currentMatch, replaceString);

    notifyObserversAfterReplace(currentMatch, replaceString);

    // The text at the old match now holds the replacement, so the match is dropped. This also
    // disables match-dependent actions until the next find.
    setCurrentMatch(null);
  }

  private void notifyObserversAfterReplace(Match match, String replacement) {
    for (final TextSearchObserver observer : observers) {
      observer.matchReplaced(match, replacement);
    }
  }

  /**
   * If replace throws, findNext is never reached.
   */
  public void replaceAndFind() {
    replace();
    findNext();
  }

  public void replaceAll() {
    Preconditions.checkState(target instanceof SearchAndReplaceTarget,
        "replace is not supported by the current target");

    // Unlike replace, replaceAll needs no current match; the target finds every occurrence itself
    // using this parameter snapshot.
    final TextSearchParameters searchParameters = model.getSearchParameters();
    final List<? extends Match> replacedMatches =
        ((SearchAndReplaceTarget) target).replaceAll(searchParameters);

    notifyObserversAfterReplaceAll(replacedMatches, searchParameters.getReplaceString());

    setCurrentMatch(null);
  }

  private void notifyObserversAfterReplaceAll(List<? extends Match> replacedMatches,
      String replacement) {

    // When nothing was replaced, observers receive noMatch instead of matchesReplaced with an
    // empty list.
    if (replacedMatches.isEmpty()) {
      for (final TextSearchObserver observer : observers) {
        observer.noMatch();
      }
    } else {
      for (final TextSearchObserver observer : observers) {
        observer.matchesReplaced(replacedMatches, replacement);
      }
    }
  }

  public void addObserver(TextSearchObserver observer) {
    observers.add(observer);
  }

  public void removeObserver(TextSearchObserver observer) {
    observers.remove(observer);
  }

  public Action getFindAction() {
    return actions.getFind();
  }

  public Action getReplaceAction() {
    return actions.getReplace();
  }

  public Action getReplaceAndFindAction() {
    return actions.getReplaceAndFind();
  }

  public Action getReplaceAllAction() {
    return actions.getReplaceAll();
  }

  boolean canReplace() {
    // Replacing needs both a current match and a target that implements the replace interface.
    return hasCurrentMatch() && target instanceof SearchAndReplaceTarget;
  }

  boolean hasCurrentMatch() {
    return currentMatch != null;
  }

  /**
   * Registered only for the search-string property, so editing the search text clears the current
   * match. A later find is then not compared with a match of the old text. Changes to the other
   * settings leave the current match in place.
   */
  private class ModelListener implements PropertyChangeListener {

    @Override
    public void propertyChange(PropertyChangeEvent event) {
      assert TextSearchModel.SEARCH_STRING.equals(event.getPropertyName());
      setCurrentMatch(null);
    }
  }

  /**
   * Holds the four actions, each created on first request. Until then a field is null, which is
   * why every bulk helper skips null entries.
   */
  private class Actions {

    private AbstractTextSearchAction find;
    private AbstractTextSearchAction replace;
    private AbstractTextSearchAction replaceAndFind;
    private AbstractTextSearchAction replaceAll;

    public void dispose() {
      dispose(find);
      dispose(replace);
      dispose(replaceAndFind);
      dispose(replaceAll);
    }

    private void dispose(AbstractTextSearchAction action) {
      if (action != null) {
        action.dispose();
      }
    }

    public void updateEnabledStates() {
      updateEnabledState(find);
      updateEnabledState(replace);
      updateEnabledState(replaceAndFind);
      updateEnabledState(replaceAll);
    }

    private void updateEnabledState(AbstractTextSearchAction action) {
      if (action != null) {
        action.updateEnabledState();
      }
    }

    public Action getFind() {
      if (find == null) {
        // A new action receives the target current at creation. Later target changes reach it
        // through setTarget.
        find = new FindNextAction(model, TextSearchController.this);
        find.setTarget(target);
      }
      return find;
    }

    public Action getReplace() {
      if (replace == null) {
        replace = new ReplaceAction(model, TextSearchController.this);
        replace.setTarget(target);
      }
      return replace;
    }

    public Action getReplaceAndFind() {
      if (replaceAndFind == null) {
        replaceAndFind = new ReplaceAndFindAction(model, TextSearchController.this);
        replaceAndFind.setTarget(target);
      }
      return replaceAndFind;
    }

    public Action getReplaceAll() {
      if (replaceAll == null) {
        replaceAll = new ReplaceAllAction(model, TextSearchController.this);
        replaceAll.setTarget(target);
      }
      return replaceAll;
    }

    public void setTarget(SearchTarget target) {
      setTarget(target, find);
      setTarget(target, replace);
      setTarget(target, replaceAndFind);
      setTarget(target, replaceAll);
    }

    private void setTarget(SearchTarget target, AbstractTextSearchAction action) {
      if (action != null) {
        action.setTarget(target);
      }
    }
  }
}
