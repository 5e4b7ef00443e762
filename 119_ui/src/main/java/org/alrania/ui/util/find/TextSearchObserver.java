package org.alrania.ui.util.find;

import java.util.List;

import org.alrania.ui.util.find.SearchTarget.Match;

/**
 * The controller calls these after each find, replace or replace-all.
 */
public interface TextSearchObserver {

  /**
   * Called after a find next triggered a new match.
   *
   * @param newMatch the new match
   */
  void newMatch(Match newMatch);

  /**
   * Called after a find next did not find any matches.
   */
  void noMatch();

  /**
   * Called after a find next triggered a new match that is wrapped around the end of the text
   * field.
   *
   * @param newMatch the new match
   */
  void searchWrappedAround(Match newMatch);

  /**
   * Called after a match was replaced.
   *
   * @param match the match that was replaced
   * @param replacement the replacement
   */
  void matchReplaced(Match match, String replacement);

  /**
   * Called after all matches were replaced.
   *
   * @param matches all replaced matches
   * @param replacement the replacement for each match
   */
  void matchesReplaced(List<? extends Match> matches, String replacement);

  /**
   * Empty implementations, so a subclass overrides only the callbacks it needs.
   */
  public abstract class Adapter implements TextSearchObserver {

    @Override
    public void newMatch(Match newMatch) {
    }

    @Override
    public void noMatch() {
    }

    @Override
    public void searchWrappedAround(Match newMatch) {
    }

    @Override
    public void matchReplaced(Match match, String replacement) {
    }

    @Override
    public void matchesReplaced(List<? extends Match> matches, String replacement) {
    }
  }
}
