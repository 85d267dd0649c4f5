package com.drabenix.util;

/**
 * A Version object represents a version number of the form
 * major.minor.teeny followed by an optional delimited revision.
 *
 */
public class Version implements Comparable {
  private String m_lexical;
  private String m_delimiter;
  private int m_major;
  private int m_minor;
  private int m_teeny;
  private int m_revision;

  private static final String DEFAULT_DELIMITER = "_";
  private static final String VERSION_DELIMITER = ".";

  /** a view of a known jvm version */
  public static final Version JRE_1_4_2_05 = new Version("1.4.2_05");

  /**
   * Construct a Version object for a given lexical String, using the default
   * "_" revision delimiter: <tt>version</tt> := major . minor . teeny
   * delimiter revision. Comparison orders 'major' thru 'revision' in turn,
   * each compared numerically.
   *
   * @param version
   *            a version String
   * @see Version(String, String)
   */
  public Version(String version) {
    this(version, DEFAULT_DELIMITER);
  }

  /**
   * Construct a Version object for a given lexical String, using the supplied
   * delimiter: <tt>version</tt> := major . minor . teeny delimiter revision.
   * Comparison orders 'major' thru 'revision' in turn, each compared numerically.
   *
   * @param version
   *            a version String
   * @param delimiter
   *            a revision delimiter
   */
  public Version(String version, String delimiter) {
    // Checked only when assertions are enabled. Without them a null version or delimiter fails in
    // parse() with NullPointerException, which the catch there does not take.
    assert version != null : "Version(): version is null.";
    assert delimiter != null : "Version(): delimiter is null.";
    m_lexical = version;
    m_delimiter = delimiter;
    parse();
  }

  /**
   * Represent this Version as the String it was constructed from.
   *
   * @return the source String
   */
  public String toString() {
    return m_lexical;
  }

  /**
   * Compare this Version object against another Version, returns 1 if this
   * is greater than the other (or the other is null), 0 if they are equal, or
   * -1 if this is less than the other.
   *
   * @return a comparison 'score'
   */
  public int compareTo(Object o) {
    // The cast comes first, so a non-Version argument throws ClassCastException. A null passes the
    // cast and ranks below any Version.
    Version version = (Version) o;
    if (version == null) {
      return 1;
    }
    if (this == o) {
      return 0;
    }

    // The parts are compared in order, major first; the first pair that differs decides.
    int thisVersion = m_major;
    int thatVersion = version.m_major;
    if (thisVersion == thatVersion) {
      thisVersion = m_minor;
      thatVersion = version.m_minor;
    }
    if (thisVersion == thatVersion) {
      thisVersion = m_teeny;
      thatVersion = version.m_teeny;
    }
    if (thisVersion == thatVersion) {
      thisVersion = m_revision;
      thatVersion = version.m_revision;
    }

    return (thisVersion > thatVersion ? 1 : (thisVersion < thatVersion ? -1 : 0));
  }

  /**
   * parse the member 'version' of the instance into the appropriate numeric
   * fields of this instance.
   */
  protected void parse() {
    int startIndex = 0;
    int endIndex = 0;
    int counter = 0;

    try {
      // Found once. It caps the last dotted part and marks where the revision digits start.
      int revisionIndex = m_lexical.indexOf(m_delimiter);

      do {
        endIndex = m_lexical.indexOf(VERSION_DELIMITER, startIndex);

        if (endIndex == -1) {
          if (revisionIndex > -1) { // stop at revision delimiter
            endIndex = revisionIndex;
            // Reached after teeny when a revision exists. In "1.4.2_05" the start is already 6,
            // past the delimiter at 5, so the loop ends here rather than at the while test.
            if (endIndex < startIndex) { // revision delimiter already passed
              break;
            }
          } else {
            endIndex = m_lexical.length(); // no further delimiters found
          }
        }

        // A non-numeric or empty part throws here; the catch then leaves this field and all later
        // fields at 0.
        int version = Integer.parseInt(m_lexical.substring(startIndex, endIndex));

        switch (counter) {
        case 0:
          m_major = version;
          break;
        case 1:
          m_minor = version;
          break;
        case 2:
          m_teeny = version;
          break;
        // Parts past the third are still parsed, so they must be numeric, but they are not kept.
        default:
          break;
        }

        counter++;
        startIndex = endIndex + 1;
      } while (endIndex != m_lexical.length());

      if (revisionIndex > -1) { // a revision was found,
        int endRevIndex = revisionIndex; // find its end
        // Revision digits run up to the first non-digit, so "1.4.2_05-b02" yields 5.
        while (endRevIndex + 1 < m_lexical.length()
            && Character.isDigit(m_lexical.charAt(endRevIndex + 1))) {
          endRevIndex++;
        }
        // A delimiter with no digits after it gives an empty substring, which throws and leaves
        // the revision at 0.
        m_revision = Integer.parseInt(m_lexical.substring(revisionIndex + 1, endRevIndex + 1));
      }

    } catch (NumberFormatException nfe) {
      /* eat it -- fields not yet parsed stay 0 */
    }
  }

}
