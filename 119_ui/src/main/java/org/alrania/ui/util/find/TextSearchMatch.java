package org.alrania.ui.util.find;

import com.google.common.primitives.Ints;

import org.alrania.ui.util.find.SearchTarget.Match;
import org.alrania.util.Interval;

/**
 * Immutable start and length of a found range in the text. The shift and resize helpers return new
 * instances. Equality and hashing use both fields, while location ordering uses only the start.
 */
public final class TextSearchMatch implements Match, Interval {

  final int start;
  final int length;

  public TextSearchMatch(int start, int length) {
    this.start = start;
    this.length = length;
  }

  /**
   * Keeps the start and returns a new match with the given length.
   */
  TextSearchMatch adjustLength(int newLength) {
    return new TextSearchMatch(start, newLength);
  }

  TextSearchMatch shiftStart(int toAdd) {
    if (toAdd == 0) {
      // A zero shift returns this same instance instead of a copy.
      return this;
    }
    return new TextSearchMatch(start + toAdd, length);
  }

  @Override
  public int length() {
    return length;
  }

  @Override
  public int startsAt() {
    return start;
  }

  public boolean contains(int loc) {
    // The end bound is inclusive: for start 5 and length 3, locations 5 through 8 all count,
    // including 8, just past the last character.
    return loc >= start && loc <= (start + length);
  }

  @Override
  public int hashCode() {
    return 31 * start + length;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (obj instanceof TextSearchMatch) {
      TextSearchMatch tm = (TextSearchMatch) obj;
      return this.start == tm.start && this.length == tm.length;
    }
    return false;
  }

  /**
   * Returns negative, zero or positive depending on whether the location of this {@link Match} is
   * before the, equal to the or after the location of the argument {@link Match}.
   */
  @Override
  public int compareLocation(Match match) {
    // The argument must be a TextSearchMatch, or the cast throws ClassCastException. Length is
    // ignored, so matches at (5,3) and (5,7) compare as 0 yet are not equal.
    return Ints.compare(start, ((TextSearchMatch) match).start);
  }

  @Override
  public String toString() {
    return "[start = " + startsAt() + ", length = " + length() + "]";
  }
}
