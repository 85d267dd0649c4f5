package com.drabenix.util;

/**
 * Iterates over the characters of a character sequence, optionally
 * only over those of a character class (see {@link CharacterClasses}).
 */
public interface CharIterator
{
  public boolean hasNext();

  public int next();

  public int peek(int distance);

  public boolean hasNext(short characterClass, boolean isInclusive);

  public int next(short characterClass, boolean isInclusive);

  public int peek(short characterClass, boolean isInclusive);

  public void reset();

  public int getCurrentIndex();

  public void target(CharSequence charSequence);
}
