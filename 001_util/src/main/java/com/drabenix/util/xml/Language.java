package com.drabenix.util.xml;

import com.drabenix.util.CharString;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * This class is used to validate language tags against the languages and
 * locations listed in the "language" resource bundle. A language tag is made
 * up of a primary language, optionally followed by a '-' or '_' delimiter and
 * a location listed for that language.
 *
 */
public class Language
{
  private static final String LANGUAGE_FILE = "language";
  
  /**
   * Maps each language to its set of locations, or to null when none are listed. containsKey is
   * used because a null value still means a known language.
   */
  private static final Map LANGUAGE_MAP = new HashMap();

  static
  {
    // The bundle is loaded once at class initialization. A missing bundle throws
    // MissingResourceException, so the class fails to initialize.
    final ResourceBundle languages = ResourceBundle.getBundle(LANGUAGE_FILE);
    final Enumeration languageNamesIter = languages.getKeys();

    while (languageNamesIter.hasMoreElements()) {
        final String language = (String)languageNamesIter.nextElement();
        final String locations = languages.getString(language).trim();
        final int locationsLen = locations.length();
        final CharString key = new CharString(language);

        if (locationsLen == 0) {
            LANGUAGE_MAP.put(key, null);
        }
        else {
            // Size the set for two character locations separated by commas
            final Set langLocations = new HashSet((locationsLen + 1) / 3);
            LANGUAGE_MAP.put(key, langLocations);

            // Splits on commas without trimming. "US,GB" gives US and GB, and the set was sized (5
            // + 1) / 3 = 2.
            for (int start = 0; start < locationsLen; ++start) {
                int end = locations.indexOf(',', start);

                if (end == -1) end = locationsLen;

                langLocations.add(new CharString(locations.substring(start, end)));

                // the loop increment steps over the comma
                start = end;
            }
        }
    }
  }
  
  /**
   * The part before the first '-' or '_' must be a known language. If a suffix follows, it must be
   * one of that language's locations. "en" and "en-US" can pass, but "en-" never does.
   */
  public static boolean isALanguage(final char[] chars, final int beginIdx, final int length)
  {
      int idx = beginIdx;
      final int endIdx = idx + length;
      
      while (idx < endIdx) {
          final char idxValue = chars[idx];

          if (idxValue == '-' || idxValue == '_') {
              break;
          }
          ++idx;
      }

      final CharString langKey = new CharString(chars, beginIdx, idx - beginIdx);
      
      if (!LANGUAGE_MAP.containsKey(langKey)) {
        return false;
      }
      else
      {
          // Is there is a hierarchical locale part
          if (idx < endIdx)
          {
              // Is it a valid hierarchical locale delimiter?
              final char delim = chars[idx++];

              if (delim != '-' && delim != '_') {
                  return false;
              }

              // After the delimiter there must be a valid locale
              final Set validLocales = (Set)LANGUAGE_MAP.get(langKey);

              // A language listed with no locations accepts no suffix at all.
              if (validLocales == null) {
                  return false;
              }

              if (idx >= endIdx || !validLocales.contains(new CharString(chars, idx, endIdx - idx))) {
                  return false;
              }
          }
      }
      // If we made it this far then we have satisfied our obligation to return true if valid.
      return true;
  }
}
