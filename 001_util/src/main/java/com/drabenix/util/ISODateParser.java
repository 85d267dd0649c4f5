package com.drabenix.util;

import java.text.ParseException;
import java.util.Calendar;

/**
 * This parser handles ISO String formated messages.
 */
public class ISODateParser
{
  private static ISODateParser m_thisInstance;
  private static Object m_lock = new Object();

  /**
   * Private constructor ensures that only one ISODateParser is
   * instantiated.
   */
  private ISODateParser()
  {
    // hide ctor for singleton
  }

  /**
   * Lazily creates the single instance under m_lock. The second null check stops two threads that
   * both passed the first check from each creating one.
   */
  public static ISODateParser getInstance()
  {
    if (m_thisInstance == null)
    {
      synchronized (m_lock)
      {
        if (m_thisInstance == null)
        {
          m_thisInstance = new ISODateParser();
        }
      }
    }

    return m_thisInstance;
  }

  /**
   * Returns a String that represents the specified Calendar following
   * the ISO 8601 standard.
   *
   * @param a_calendarToParse The Calendar representation of an ISO date.
   * @return The String representation of this ISO Date.
   */
  public String parse(Calendar a_calendarToParse)
  {
    // Each call builds a fresh ISODate, so the shared instance holds no per-call state. This
    // overload formats despite its name.
    ISODate isoDate = new ISODate(a_calendarToParse);
    return isoDate.toString();
  }

  /**
   * Return a Calendar that represents the specified ISO date String.
   *
   * @param a_toParseString The String representation of an ISO 8601 date.
   * @return The Calendar representation of this String.
   */
  public Calendar parse(String a_toParseString) throws ParseException
  {
    ISODate isoDate = new ISODate(a_toParseString);
    return isoDate.getCalendar();
  }
}
