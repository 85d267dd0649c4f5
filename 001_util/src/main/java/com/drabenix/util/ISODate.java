package com.drabenix.util;

import java.text.ParseException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * An ISODate is an in-memory representation of an ISO 8601 date.  This class
 * handles the parsing and generation of ISO dates and time zone information.
 * For Durations (utilized in schedules), the Calendar instance represents the
 * duration of time relative to the Epoch.
 */
public class ISODate
{
  /** The ISO Duration String start character. */
  private static final char DURATION_START_CHAR = 'P';

  /** The ISO Duration String hours character. */
  private static final char DURATION_HOURS_CHAR = 'H';

  /** The ISO Duration String seconds character. */
  private static final char DURATION_SECONDS_CHAR = 'S';

  /** The ISO Duration String year character. */
  private static final char DURATION_YEAR_CHAR = 'Y';

  /** The ISO Duration String day character. */
  private static final char DURATION_DAY_CHAR = 'D';

  /** The ISO Duration String minutes character. */
  private static final char DURATION_MINUTES_CHAR = 'M';

  /** The ISO Duration String month character. */
  private static final char DURATION_MONTH_CHAR = 'M';

  /** The ISO Duration String time what character. */
  private static final char DURATION_TIME_CHAR = 'T';

  /** The year value that indicates that this is a duration. */
  private static final int YEAR_OF_EPOCH = 1970;

  /** A flag that indicates that the date string stored in this instance has a time zone. */
  private boolean m_hasTimeZone;

  /** The in-memory representation of this instance of ISODate. */
  private Calendar m_calendar;

  /** The number of milliseconds per hour. */
  protected static final int MILLIS_PER_HOUR = 1000 * 60 * 60;

  /** The number of milliseconds per minute. */
  protected static final int MILLIS_PER_MINUTE = 1000 * 60;

  /** The character used to pad the left side of times and dates. */
  protected static final String ZERO_BUFFER_CHAR = "0";

  /** The character that denotes a decimal period. */
  protected static final String DECIMAL_PERIOD = ".";

  /** The character that separates the time from the date. */
  protected static final String DATE_TIME_SEPARATOR = "T";

  /** The string that separates the fields in the time or date. */
  protected static final String DATE_TIME_FIELD_SEPARATOR = ":";

  /** The character that indicates that this is a negative time zone. */
  protected static final String NEGATIVE_SIGN = "-";

  /** The character that indicates that this is a positive time zone. */
  protected static final String POSITIVE_SIGN = "+";

  /** The character that indicates that this is a UTC time zone. */
  protected static final String ZULU_TIME_ZONE = "Z";

  /**
   * Creates a new instance of ISODate for the specified ISO Date.
   *
   * @param a_date The date to parse.
   */
  public ISODate(String a_date) throws ParseException
  {
    // Both the Calendar and the zone flag come from parse(String). A string starting with 'P'
    // yields a duration Calendar, not a date.
    m_calendar = parse(a_date);
  }

  /**
   * Creates a new instance of ISODate for the specified Calendar.
   *
   * @param a_calendar The Calendar to parse.
   */
  public ISODate(Calendar a_calendar)
  {
    // The Calendar is stored by reference, so later changes made through it show in toString().
    // m_hasTimeZone stays false here.
    m_calendar = a_calendar;
  }

  /**
   * Creates a new instance of ISODate for the specified ISO Time.
   *
   * @param a_time The time to parse.
   */
  public ISODate(char[] a_time) throws ParseException
  {
    // Only a time is read, with an optional offset or 'Z'. The date fields keep the zeroed base
    // from parseTime, and m_hasTimeZone stays false.
    m_calendar = parseTime(a_time);
  }

  /**
   * Retrieves the calendar representation of this Date
   *
   * @return The calendar representation of this Date.
   */
  public Calendar getCalendar()
  {
    // Returns the held instance itself, so setting fields on it changes this ISODate.
    return m_calendar;
  }

  /**
   * Returns an ISO 8601 behaving String representation of this instance.
   *
   * @return The String representation of this instance.
   */
  public String toString()
  {
    // Despite its name, parse(Calendar) formats. For example, 500 ms at a -5 h offset gives
    // 2004-03-07T09:05:00.5-05:00.
    return parse(m_calendar);
  }

  /**
   * Parses the specified Calendar into an ISO date string.
   *
   * @param a_calendar The Calendar to format.
   * @return The ISO date string.
   */
  protected String parse(Calendar a_calendar)
  {
    // Output shape is year-MM-DDThh:mm:ss.fraction, then +hh:mm, -hh:mm, or 'Z' for a zero
    // offset.
    StringBuffer toReturn = new StringBuffer();

    // The offset in force at the calendar's time, daylight saving included.
    int timezoneOffset = a_calendar.getTimeZone().getOffset(a_calendar.getTimeInMillis());

    int year = a_calendar.get(Calendar.YEAR);
    // January is 0, so we bump it up by one to work with ISO Date
    int month = a_calendar.get(Calendar.MONTH);
    int day = a_calendar.get(Calendar.DAY_OF_MONTH);
    int hour = a_calendar.get(Calendar.HOUR_OF_DAY);
    int minute = a_calendar.get(Calendar.MINUTE);
    int second = a_calendar.get(Calendar.SECOND);
    int millisecond = a_calendar.get(Calendar.MILLISECOND);

    // The year is not passed through makeNumber, so it gets no leading zeros.
    toReturn.append(Integer.toString(year)).append(NEGATIVE_SIGN);

    month++;
    // Calendar returns Jan as 0, but the ISO Date string needs
    // to represent Jan as 01 and Jan is 0. February is 1, etc.
    toReturn.append(makeNumber(month));
    toReturn.append(NEGATIVE_SIGN).append(makeNumber(day)).append(DATE_TIME_SEPARATOR).append(makeNumber(hour));
    toReturn.append(DATE_TIME_FIELD_SEPARATOR).append(makeNumber(minute)).append(DATE_TIME_FIELD_SEPARATOR).append(makeNumber(second));
    toReturn.append(DECIMAL_PERIOD).append(makeMilliNumber(millisecond));

    if (timezoneOffset != 0)
    {
      boolean negative = timezoneOffset < 0;

      if (negative)
      {
        // The sign is flipped here so the hour and minute division below works on a positive
        // amount.
        timezoneOffset *= -1;
        toReturn.append("-");
      }
      else
      {
        toReturn.append("+");
      }

      // Example: 19800000 ms is 5 h with 1800000 ms left, i.e. 30 min, giving +05:30. Any seconds
      // in the offset are dropped.
      int numHours = timezoneOffset / MILLIS_PER_HOUR;
      timezoneOffset -= (numHours * MILLIS_PER_HOUR);
      int numMinutes = timezoneOffset / MILLIS_PER_MINUTE;

      toReturn.append(makeNumber(numHours)).append(DATE_TIME_FIELD_SEPARATOR).append(makeNumber(numMinutes));
    }
    else
    {
      toReturn.append(ZULU_TIME_ZONE);
    }

    return toReturn.toString();
  }

  /**
   * Checks to see if this number is less than ten and if so, appends a zero to the left.
   *
   * @param a_int The int in question.
   * @return The String representation of this int that also appends a leading zero if it is less than ten.
   */
  private String makeNumber(int a_int)
  {
    StringBuffer toReturn = new StringBuffer();

    // Pads to two digits only; values of 100 or more pass through unchanged.
    if (a_int < 10)
    {
      toReturn.append(ZERO_BUFFER_CHAR);
    }

    toReturn.append(Integer.toString(a_int));

    return toReturn.toString();
  }

  /**
   * Makes a milli-second number.
   * @param argInt The milliseconds to format.
   * @return The fractional second digits, left-padded and without trailing zeros.
   */
  private String makeMilliNumber(int argInt)
  {
    // Left-pads based on the original value, then strips up to two trailing zeros, so the digits
    // still read as a fraction: 5 gives 005, 50 gives 05, 120 gives 12, 500 gives 5, and 0 gives
    // 000.
    StringBuffer toReturn = new StringBuffer();
    if (argInt < 100)
    {
      toReturn.append(ZERO_BUFFER_CHAR);
    }
    if (argInt < 10)
    {
      toReturn.append(ZERO_BUFFER_CHAR);
    }

    // Stripping must come after the padding tests, which are decided on the unstripped value.
    int toWrite = argInt;
    if ((toWrite % 10) == 0)
    {
      toWrite = toWrite / 10;
    }
    if ((toWrite % 10) == 0)
    {
      toWrite = toWrite / 10;
    }

    toReturn.append(Integer.toString(toWrite));
    return toReturn.toString();
  }

  /**
   * Parses the ISO formatted date string and returns a Calendar.  It is
   * successful in parsing the following formats:
   * <br>YYYY-MM-DDThh:mm:ss[-|+]hh:mm
   * <br>YYYYThh:mm:ss[-|+]hh:mm
   * <br>YYYY-MMThh:mm:ss[-|+]hh:mm
   * <br>YYYY-MM-DDThh:mm:ss[-|+]hh:mm
   * <br>YYYY-MM-DDThh:mm:ss[-|+]hh:mm
   *
   * @param a_toParse The ISO date string to parse.
   * @return The newly parse Calendar.
   */
  protected Calendar parse(String a_toParse) throws ParseException
  {
    // is this not a date, but a duration?
    if (DURATION_START_CHAR == a_toParse.charAt(0))
    {
      // A leading 'P' routes to the duration parser. a_toParse must be non-empty because charAt(0)
      // is read first.
      return parseDuration(a_toParse);
    }

    Calendar toReturn = Calendar.getInstance();
    // Zero the fields so parts absent from the string keep this fixed base instead of the current
    // date and time, on the first day of the month. set(y,m,d,h,m,s) leaves MILLISECOND alone,
    // hence the next line.
    toReturn.set(0, 0, 1, 0, 0, 0);
    toReturn.set(Calendar.MILLISECOND, 0);

    StringBuffer date = new StringBuffer(a_toParse);
    StringBuffer timeZone = null;

    // lastIndexOf is used so the dashes of the date part, which lie before the 'T', are passed
    // over when the offset sign comes after them.
    int indexOfPlus = a_toParse.lastIndexOf(POSITIVE_SIGN);
    int indexOfMinus = a_toParse.lastIndexOf(NEGATIVE_SIGN);
    int indexOfT = a_toParse.indexOf(DATE_TIME_SEPARATOR);

    // With no 'T' at all, indexOfT is -1, so any '+' together with any '-' is rejected as well.
    if (indexOfPlus >= 0 && indexOfMinus >= 0 && indexOfT < indexOfMinus)
    {
      // parsing error.  The minus sign must come after the 'T'!
      throw new ParseException("Invalid ISO 8601 Format: " + a_toParse, indexOfPlus);
    }
    else if (indexOfPlus >= 0 && indexOfT >= 0)
    {
      // need to figure out the timezone.
      timeZone = new StringBuffer(date.toString().substring(indexOfPlus));
      // The offset is cut from the date buffer before the 'T' split, so the time slice holds no
      // '+' or '-' part.
      date.delete(indexOfPlus, date.length());
      // Only a '+' or '-' offset sets this flag; a trailing 'Z' is applied below without setting
      // it.
      m_hasTimeZone = true;
    }
    else if ((indexOfMinus >= 0) && (indexOfT >= 0) && (indexOfT < indexOfMinus))
    {
      // need to figure out the timezone
      timeZone = new StringBuffer(date.toString().substring(indexOfMinus));
      date.delete(indexOfMinus, date.length());
      m_hasTimeZone = true;
    }

    boolean hasTime = false;

    StringBuffer time = null;
    // was there a 'T' for time?
    if (indexOfT >= 0)
    {
      // further parse the time.
      time = new StringBuffer(date.toString().substring(indexOfT + 1));
      // After this the buffer holds only the date part before the 'T'.
      date.delete(indexOfT, date.length());
      hasTime = true;
    }

    // parse the date.
    parseDate(date, toReturn);

    // was there a 'T'
    if (hasTime && containsZuluIndicator(time))
    {
      // apply the parsed UTC time and its time zone to the result
      Calendar zuluTime = parseTime(time.toString().toCharArray());
      // The zone comes from the 'Z' suffix via parseTime(char[]). Only time-of-day fields are
      // copied, so the date just parsed is kept.
      toReturn.setTimeZone(zuluTime.getTimeZone());
      toReturn.set(Calendar.HOUR_OF_DAY, zuluTime.get(Calendar.HOUR_OF_DAY));
      toReturn.set(Calendar.MINUTE, zuluTime.get(Calendar.MINUTE));
      toReturn.set(Calendar.SECOND, zuluTime.get(Calendar.SECOND));
      toReturn.set(Calendar.MILLISECOND, zuluTime.get(Calendar.MILLISECOND));
    }
    else if (hasTime)
    {
      // Without 'Z', the time is written straight into toReturn, and any offset is applied
      // afterwards.
      parseTime(time, toReturn);
    }

    // was there a time zone?
    if (m_hasTimeZone)
    {
      // The offset is applied last, after the date and time fields are set.
      parseTimeZone(timeZone, toReturn);
    }

    return toReturn;
  }

  /**
   * See if the specified time contains the 'Z' character.
   *
   * @param a_time The time to evaluate.
   * @return true if the time contains a 'Z'.
   */
  private boolean containsZuluIndicator(StringBuffer a_time)
  {
    // A 'Z' anywhere in the time slice counts, not just a trailing one.
    return (a_time.toString().lastIndexOf(ZULU_TIME_ZONE) != -1);
  }

  /**
   * Parses the ISO formatted duration string and returns a Calendar.  It is
   * successful in parsing the following formats:
   * <br>PYYYYYYYYYYYYYYYMOOOOOOOOOODDDDDDDDDDT
   * <br>HHHHHHHHHHHHHHHHHHHHHHHHHHMMMMMMMMMMMMSSSSSSSSSSSSS
   * <br>Each field is optional, but it must follow the order described above.
   * <br>This method will try to parse an M in the date portion of the string
   * as a month or fail.
   *
   * @param a_str The ISO formatted duration string to parse.
   * @return The newly parsed Calendar.
   */
  private Calendar parseDuration(String a_str) throws ParseException
  {
    // Fields default to 0 when their designator is absent. Digits collect in numberString until Y,
    // M or D (before 'T') or H, M or S (after it) closes the number. 'M' means month before 'T'
    // and minutes after it.
    int years = 0, months = 0, days = 0, hours = 0, minutes = 0, seconds = 0;

    int timeIndex = a_str.indexOf(DURATION_TIME_CHAR);

    String dateString = null;
    String timeString = null;

    // a_str starts with 'P', so a 'T' that is present is always at index 1 or later. A missing 'T'
    // leaves an empty time part.
    if (timeIndex > 0)
    {
      dateString = a_str.substring(1, timeIndex);
      timeString = a_str.substring(timeIndex + 1, a_str.length());
    }
    else
    {
      dateString = a_str.substring(1, a_str.length());
      timeString = new String();
    }

    // Designator order and uniqueness are checked before any number is read.
    validateDuration(dateString, timeString);

    StringBuffer numberString = new StringBuffer();

    int durationIndex = 0;
    boolean done = false;
    int dateLength = dateString.length();

    done = (dateLength < 1) ? true : false;

    while (!done)
    {
      char currentChar = dateString.charAt(durationIndex);

      // ignore characters that aren't relevant
      switch (currentChar)
      {
        case DURATION_YEAR_CHAR:
          // A designator with no digits before it, as in "PY", makes parseInt throw
          // NumberFormatException.
          years = Integer.parseInt(numberString.toString());
          numberString.delete(0, numberString.length());
          break;
        case DURATION_MONTH_CHAR:
          months = Integer.parseInt(numberString.toString());
          numberString.delete(0, numberString.length());
          break;
        case DURATION_DAY_CHAR:
          days = Integer.parseInt(numberString.toString());
          numberString.delete(0, numberString.length());
          break;
        default:
          numberString.append(currentChar);
      }

      durationIndex++;
      done = (durationIndex >= dateLength) ? true : false;
    }

    // now for the time string
    durationIndex = 0;

    int timeLength = timeString.length();
    done = (timeLength < 1) ? true : false;

    while (!done)
    {
      char currentChar = timeString.charAt(durationIndex);

      // ignore characters that aren't relevant
      switch (currentChar)
      {
        case DURATION_HOURS_CHAR:
          hours = Integer.parseInt(numberString.toString());
          numberString.delete(0, numberString.length());
          break;
        case DURATION_MINUTES_CHAR:
          minutes = Integer.parseInt(numberString.toString());
          numberString.delete(0, numberString.length());
          break;
        case DURATION_SECONDS_CHAR:
          seconds = Integer.parseInt(numberString.toString());
          numberString.delete(0, numberString.length());
          break;
        default:
          numberString.append(currentChar);
      }

      durationIndex++;
      done = (durationIndex >= timeLength) ? true : false;
    }

    // The duration is added to the Epoch in UTC: P1Y2M3DT4H5M6S gives 1971-03-04T04:05:06Z.
    Calendar toReturn = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
    toReturn.clear();
    toReturn.set(YEAR_OF_EPOCH + years, months, 1 + days, hours, minutes, seconds);

    return toReturn;
  }

  /**
   * Validate the duration string.
   *
   * @param a_dateString The date that already occured before the 'T', or all of the string if there is no time.
   * @param a_timeString The time string.
   */
  private void validateDuration(String a_dateString, String a_timeString) throws ParseException
  {
    // Each designator may occur at most once, so indexOf must equal lastIndexOf.
    int yearsIndex = a_dateString.indexOf(DURATION_YEAR_CHAR);
    int monthsIndex = a_dateString.indexOf(DURATION_MONTH_CHAR);
    int daysIndex = a_dateString.indexOf(DURATION_DAY_CHAR);

    if (!(yearsIndex == a_dateString.lastIndexOf(DURATION_YEAR_CHAR) &&
          monthsIndex == a_dateString.lastIndexOf(DURATION_MONTH_CHAR) &&
          daysIndex == a_dateString.lastIndexOf(DURATION_DAY_CHAR)))
    {
      throw new ParseException("Invalid ISO 8601 Duration Format(ymd): " + a_dateString + "T" + a_timeString, yearsIndex);
    }

    // A missing month takes the year's position, and a missing day takes the later of the two, so
    // absent parts never break the order test. A missing year stays -1 and passes every
    // comparison. Example: "2D3Y" has D at 1 and Y at 3, so years <= days fails and the string is
    // rejected.
    monthsIndex = (monthsIndex == -1) ? yearsIndex : monthsIndex;
    daysIndex = (daysIndex == -1) ? Math.max(yearsIndex, monthsIndex) : daysIndex;

    if (!(yearsIndex <= monthsIndex &&
          yearsIndex <= daysIndex &&
          monthsIndex <= daysIndex))
    {
      throw new ParseException("Invalid ISO 8601 Duration Format(ymd): " + a_dateString + "T" + a_timeString, yearsIndex);
    }

    if (a_timeString.length() > 0)
    {
      // The same uniqueness and H-before-M-before-S rules apply to the time part. An empty time
      // part is not checked.
      int hoursIndex = a_timeString.indexOf(DURATION_HOURS_CHAR);
      int minutesIndex = a_timeString.indexOf(DURATION_MINUTES_CHAR);
      int secondsIndex = a_timeString.indexOf(DURATION_SECONDS_CHAR);

      if (!(hoursIndex == a_timeString.lastIndexOf(DURATION_HOURS_CHAR) &&
            minutesIndex == a_timeString.lastIndexOf(DURATION_MINUTES_CHAR) &&
            secondsIndex == a_timeString.lastIndexOf(DURATION_SECONDS_CHAR)))
      {
        throw new ParseException("Invalid ISO 8601 Duration Format(hms): " + a_dateString + "T" + a_timeString, 0);
      }

      minutesIndex = (minutesIndex == -1) ? hoursIndex : minutesIndex;
      secondsIndex = (secondsIndex == -1) ? Math.max(hoursIndex, minutesIndex) : secondsIndex;

      if (!((hoursIndex <= minutesIndex) &&
            (hoursIndex <= secondsIndex) &&
            (minutesIndex <= secondsIndex)))
      {
        throw new ParseException("Invalid ISO 8601 Duration Format(hms): " + a_dateString + "T" + a_timeString, 0);
      }
    }
  }

  /**
   * Parse the time zone.
   *
   * @param argTimeZoneBuffer The buffer that contains the time zone string.
   * @param argCalendar The Calendar to which we want to apply the time zone.
   * @throws ParseException if the buffer is not a valid time zone string.
   */
  private void parseTimeZone(StringBuffer argTimeZoneBuffer, Calendar argCalendar) throws ParseException
  {
    String timeZoneString = argTimeZoneBuffer.toString();

    // 'Z' must stand alone; it maps to a zero-offset zone.
    if (timeZoneString.charAt(0) == ZULU_TIME_ZONE.charAt(0))
    {
      if (timeZoneString.length() > 1)
      {
        throw new ParseException("Invalid format of time in time zone modifier (no characters allowed after 'Z' :" + argTimeZoneBuffer, 0);
      }

      TimeZone toSet = getTimeZone(0);

      argCalendar.setTimeZone(toSet);

      return;
    }

    char modifier = timeZoneString.charAt(0);

    timeZoneString = timeZoneString.substring(1);

    boolean ahead = POSITIVE_SIGN.charAt(0) == modifier;

    // Accepts a sign plus hh or hh:mm. Any first character other than '+' is treated as a negative
    // offset.
    StringTokenizer colonTokenizer = new StringTokenizer(timeZoneString, ":");

    try
    {
      // hours
      int hours = Integer.parseInt(colonTokenizer.nextToken());
      // Example: "+05:30" gives 5 * 3600000 + 30 * 60000 = 19800000 ms.
      long millisecondModifier = hours * MILLIS_PER_HOUR;

      if (colonTokenizer.hasMoreTokens())
      {
        // minutes
        int minutes = Integer.parseInt(colonTokenizer.nextToken());
        millisecondModifier += (minutes * MILLIS_PER_MINUTE);
      }

      millisecondModifier = (ahead) ? millisecondModifier : 0 - millisecondModifier;

      TimeZone toSet = getTimeZone(millisecondModifier);

      argCalendar.setTimeZone(toSet);
    }
    catch (NumberFormatException nfe)
    {
      // Non-numeric hour or minute text surfaces as ParseException.
      throw new ParseException("Invalid format of time in time zone modifier: " + argTimeZoneBuffer, 0);
    }
  }

  /**
   * Matches on raw offset only. A SimpleTimeZone with the fixed offset is built, labelled with the
   * first ID known for that offset, or an empty ID if there is none. That SimpleTimeZone carries
   * none of the borrowed ID's daylight-saving rules.
   */
  private TimeZone getTimeZone(long millisecondModifier)
  {
    TimeZone toSet = null;

    {
      // find a timezone that has the right offset
      String timeZoneId = "";
      String[] ids = TimeZone.getAvailableIDs((int) millisecondModifier);

      if (ids.length >= 1)
      {
        timeZoneId = ids[0];
      }

      toSet = new SimpleTimeZone((int) millisecondModifier, timeZoneId);
    }
    return toSet;
  }

  /**
   * Parse the ISO time string and return a Calendar.
   *
   * @param a_timeBuffer The buffer that contains the time string.
   * @return The newly parsed Calendar.
   * @throws ParseException if the buffer is not a valid time string.
   */
  protected Calendar parseTime(char[] a_timeBuffer) throws ParseException
  {
    Calendar toReturn = Calendar.getInstance();
    toReturn.set(0, 0, 0, 0, 0, 0);
    toReturn.set(Calendar.MILLISECOND, 0);

    String bigTimeString = String.valueOf(a_timeBuffer);

    // The zone starts at the first '-', else the first '+', else the first 'Z'. Everything before
    // it is the time.
    int zoneIndex = bigTimeString.indexOf(NEGATIVE_SIGN);

    zoneIndex = (zoneIndex == -1) ? bigTimeString.indexOf(POSITIVE_SIGN) : zoneIndex;
    zoneIndex = (zoneIndex == -1) ? bigTimeString.indexOf(ZULU_TIME_ZONE) : zoneIndex;

    String timeString = bigTimeString;
    String zoneString = "";

    if (zoneIndex != -1)
    {
      timeString = bigTimeString.substring(0, zoneIndex);
      zoneString = bigTimeString.substring(zoneIndex, bigTimeString.length());

      // The zone is set before the time fields are written, and both go onto the same zeroed
      // Calendar.
      parseTimeZone(new StringBuffer(zoneString), toReturn);
    }

    parseTime(new StringBuffer(timeString), toReturn);

    return toReturn;
  }

  /**
   * Invoked to parse the time string.
   *
   * @param a_timeStringBuffer The buffer that contains the time string to parse.
   * @param a_calendar The Calendar to apply the time to.
   * @throws ParseException if the buffer is not a valid time string.
   */
  private void parseTime(StringBuffer a_timeStringBuffer, Calendar a_calendar) throws ParseException
  {
    int timeLength = a_timeStringBuffer.length();

    String timeString = a_timeStringBuffer.toString();

    // Length alone gates the format: hh:mm, hh:mm:ss, or hh:mm:ss with a period and up to three
    // fraction digits.
    verifyISOTimeLength(timeLength, timeString);

    try
    {
      StringTokenizer colonTokenizer = new StringTokenizer(timeString, ":");

      a_calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(colonTokenizer.nextToken()));

      if (colonTokenizer.hasMoreTokens())
      {
        a_calendar.set(Calendar.MINUTE, Integer.parseInt(colonTokenizer.nextToken()));

        if (colonTokenizer.hasMoreTokens())
        {
          String seconds = colonTokenizer.nextToken();

          int indexOfPeriod = seconds.indexOf(DECIMAL_PERIOD);

          // Example: "05.25" sets MILLISECOND to 250 and then SECOND to 5. A period at index 0 is
          // not treated as a fraction.
          if (indexOfPeriod > 0)
          {
            addMillisecondsToCalendar(seconds, indexOfPeriod, timeString, a_calendar);

            seconds = seconds.substring(0, indexOfPeriod);
          }

          a_calendar.set(Calendar.SECOND, Integer.parseInt(seconds));
        }
      }
      else
      {
        // An hour with no minutes is rejected.
        throw new ParseException("Invalid format of time in string: " + timeString, 0);
      }
    }
    catch (NumberFormatException nfe)
    {
      throw new ParseException("Invalid format of time in string: " + timeString, 0);
    }
  }

  private void verifyISOTimeLength(int timeLength, String timeString) throws ParseException
  {
    // 5 == hh:mm
    // 8 == hh:mm:ss
    // 9 == hh:mm:ss.
    // 10 == hh:mm:ss.s
    // 11 == hh:mm:ss.ss
    // 12 == hh:mm:ss.sss
    if (timeLength != 5 &&
        timeLength != 8 &&
        timeLength != 9 &&
        timeLength != 10 &&
        timeLength != 11 &&
        timeLength != 12)
    {
      throw new ParseException("Invalid format of time in string: " + timeString, 0);
    }
  }

  private void addMillisecondsToCalendar(String seconds, int indexOfPeriod, String timeString, Calendar a_calendar) throws ParseException
  {
    // Digits are placed by position, not by value: .5 gives 500, .05 gives 50, .123 gives 123. A
    // non-digit makes parseInt throw NumberFormatException, which parseTime turns into
    // ParseException.
    char[] milliArray = seconds.substring(indexOfPeriod + 1).toCharArray();

    if (milliArray.length > 3)
    {
      throw new ParseException("Invalid format of time in string: " + timeString, 0);
    }

    int hundreds = (milliArray.length > 0) ? (Integer.parseInt(String.valueOf(milliArray[0])) * 100) : 0;
    int tens = (milliArray.length > 1) ? (Integer.parseInt(String.valueOf(milliArray[1])) * 10) : 0;
    int ones = (milliArray.length > 2) ? (Integer.parseInt(String.valueOf(milliArray[2]))) : 0;

    a_calendar.set(Calendar.MILLISECOND, hundreds + tens + ones);
  }

  /**
   * Invoked to parse the date string.
   *
   * @param a_dateStringBuffer The buffer that contains the date string to parse.
   * @param a_calendar The Calendar that we want to apply the date to.
   * @throws ParseException if a poorly formatted date string is encountered.
   */
  private void parseDate(StringBuffer a_dateStringBuffer, Calendar a_calendar) throws ParseException
  {
    int dateLength = a_dateStringBuffer.length();
    String a_dateString = a_dateStringBuffer.toString();

    // 4 == YYYY
    // 5 == -YYYY
    // 7 == YYYY-MM
    // 10 == YYYY-MM-DD
    if (isDateLengthValid(dateLength))
    {
      // isDateLengthValid is true for any length other than 4, 5, 7, 10 and 15, and those lengths
      // end here.
      throw new ParseException("Invalid format of date in string: " + a_dateString, 0);
    }

    // Splitting on '-' yields year, month and day tokens in that order. Missing trailing tokens
    // leave the zeroed base values.
    StringTokenizer dashTokenizer = new StringTokenizer(a_dateString, NEGATIVE_SIGN);

    try
    {
      if (dateLength != 5)
      {
        // we've got a year
        a_calendar.set(Calendar.YEAR, Integer.parseInt(dashTokenizer.nextToken()));
      }
      else
      {
        // it's a duration - need to set the year to 1970.
        a_calendar.set(Calendar.YEAR, YEAR_OF_EPOCH);
      }

      if (dashTokenizer.hasMoreTokens())
      {
        // we've got a year and month
        // The Calendar java utility considers January to be month 0 and the
        // ISO scheme calls it month 1
        a_calendar.set(Calendar.MONTH, Integer.parseInt(dashTokenizer.nextToken()) - 1);

        if (dashTokenizer.hasMoreTokens())
        {
          // got it all - year, month, and day
          a_calendar.set(Calendar.DATE, Integer.parseInt(dashTokenizer.nextToken()));
        }
      }
    }
    catch (NumberFormatException nfe)
    {
      // Non-numeric tokens surface as ParseException.
      throw new ParseException("Invalid format of date in string: " + a_dateString, 0);
    }
  }

  private boolean isDateLengthValid(int dateLength)
  {
    return dateLength != 4 &&
        dateLength != 5 &&
        dateLength != 7 &&
        dateLength != 10 &&
        dateLength != 15;
  }

  /**
   * Is the date string for this year stored in this class also hold time zone info?
   *
   * @return true if a time zone is stored with this date.
   */
  public boolean hasTimeZone()
  {
    // True only after parse(String) found a '+' or '-' offset after a 'T'. It is false for the
    // Calendar and char[] constructors and for a 'Z' suffix.
    return m_hasTimeZone;
  }

}
