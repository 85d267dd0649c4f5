package com.drabenix.util.common;

import com.drabenix.util.TokenParser;

import java.io.Serializable;

/**
 * This class wraps some of the XML support in TL that allows to turn specific
 * pieces of the XML representation as actually occurring elements.
 *
 */

public class Options implements Serializable {
  /**
   * Fixed serialization id. Changing it prevents reading previously serialized instances.
   */
  static final long serialVersionUID = 6044459550495421883L;

  /**
   * Bits 0..3 are the element options; bits 16..31 are the virtual fields below.
   */
  public static final long RESULT = 0x0000000000000001L;
  public static final long COMPLETION = 0x0000000000000002L;
  public static final long XHEADER = 0x0000000000000004L;
  public static final long NAMESPACE = 0x0000000000000008L;
  /**
   * ON is RESULT | COMPLETION. ALL adds XHEADER but not NAMESPACE.
   */
  public static final long ON = 0x0000000000000003L;
  public static final long ALL = 0x0000000000000007L;
  /**
   * OFF is negative, with every bit set except 0..3. Negative values act as masks in
   * enableOption() and isOptionEnabled().
   */
  public static final long OFF = 0xFFFFFFFFFFFFFFF0L;

  public static final long DESCRIPTION = 0x0000000000010000L;
  public static final long VALVERSION = 0x0000000000020000L;
  public static final long CREATED = 0x0000000000040000L;
  public static final long CREATEDBY = 0x0000000000080000L;
  public static final long UPDATED = 0x0000000000100000L;
  public static final long UPDATEDBY = 0x0000000000200000L;
  public static final long LLOCKBY = 0x0000000000400000L;
  public static final long TYPE = 0x0000000000800000L;
  public static final long WELLFORMED = 0x0000000001000000L;
  public static final long VALID = 0x0000000002000000L;
  public static final long NONXML = 0x0000000004000000L;
  public static final long LENGTH = 0x0000000008000000L;
  public static final long ENTRYID = 0x0000000010000000L;
  public static final long AUTHOR = 0x0000000020000000L;
  public static final long TLOCKBY = 0x0000000040000000L;
  public static final long XDATA = 0x0000000080000000L;

  /*
   * Virtual Fields
   */
  public static final long ALL_VIRTUAL = 0x00000000FFFF0000L;
  /**
   * The complement of ALL_VIRTUAL, which is the union of DESCRIPTION through XDATA. Being
   * negative, it acts as a mask.
   */
  public static final long NO_VIRTUAL = 0xFFFFFFFF0000FFFFL;

  private long m_options;
  private String m_string;

  /**
   * Processes the string of tags and returns an Options with the associated
   * values set as bit flags.
   * 
   * @param options
   *            is a string listing the tags
   * @return an Options with the bits set to reflect the tags in the options
   *         string
   */

  public static Options createOptions(CharSequence options) {
    // Tokens are split on '|'. An unknown token yields -1.
    TokenParser.Iterator iter = TOKEN_PARSER.parse(options, '|');

    Options result = new Options(0, options);

    while (iter.hasNext()) {
      long value = iter.getNext();
      if (value != -1) { // ignore unknown options
        result.enableOption(value);
      }
    }

    return result;
  }

  /**
   * This Constructor accepts a flag that activates the option designated by the
   * flag in question.
   * 
   * @param mask
   *            a flag designating an option to be enabled
   */

  public Options(long mask) {
    m_options = mask;
    m_string = "";
  }

  /**
   * This second Constructor accepts a flag that activates the option designated
   * by the flag in question and a CharSequence containing the string used to
   * initialize that flag.
   * 
   * @param mask
   *            a flag designating an option to be enabled
   * @param options
   *            The String used to initialize the flag
   */

  private Options(long mask, CharSequence options) {
    this(mask);
    // A null source is stored as "".
    if (options == null)
      m_string = "";
    else
      m_string = options.toString();
  }

  /**
   * This method accepts a flag for a given option and determines if it is
   * enabled.
   * 
   * @param option
   *            a flag representing the option to be checked
   * @return a boolean value where true means the option is enabled
   */

  public final boolean isOptionEnabled(long option) {
    boolean result;
    // Non-negative options are a plain set, and all bits of option must be on. Negative options
    // hold a mask, and option counts as enabled only if it covers every bit of that mask. With OFF
    // stored, isOptionEnabled(OFF) is true and isOptionEnabled(RESULT) is false.
    if (m_options >= 0) {
      result = ((m_options & option) == option);
    } else {
      result = ((m_options | option) == option);
    }

    return result;
  }

  /**
   * This method enables the designated option: positive flags are or'ed into
   * the current options, non-positive flags are and'ed with them (or replace
   * them if no option is set yet).
   * 
   * @param option
   *            This number flags is to be added to the current bit string
   */

  public final void enableOption(long option) {
    // Token order matters. "result|no_virtual" gives 1, but "off|result" gives OFF | RESULT, which
    // is still negative.
    if (option > 0) {
      m_options |= option;
    } else if (m_options == 0) {
      m_options = option;
    } else {
      // Later masks clear bits, e.g. 1 & NO_VIRTUAL stays 1.
      m_options &= option;
    }
  }

  /**
   * This method removes the designated option by simply working an and against
   * the current options.
   * 
   * @param option
   *            This number flags is to be removed from the current bit string
   */
  public final void removeOption(long option) {
    // Masks (non-positive values) are ignored here.
    if (option > 0) {
      m_options &= (~(option));
    }
  }

  /**
   * return true if the given option combination might be legal.
   * 
   * @param options
   *            The option string to be checked
   * @return a boolean value indicating whether every tag in the string is known
   */

  public static final boolean isOptionValid(CharSequence options) {
    /* returns true if options might be a legal combination of fields. */
    /* we must have at least one legal field */
    if (options == null || options.length() == 0)
      return false;

    /* any single illegal field renders the whole thing illegal */
    TokenParser.Iterator iter = TOKEN_PARSER.parse(options, '|');

    new Options(0, options);

    while (iter.hasNext()) {
      long value = iter.getNext();
      if (value == -1) { // unknown option
        return false;
      }
    }

    return true;
  }

  // ---------------------------------------------------------------------
  // T H E G E T A P I
  // ---------------------------------------------------------------------

  /**
   * return a String containing the string used to construct this Options object
   * 
   * @return a String representing the Options object
   */

  public String getConstructionString() {
    return m_string;
  }

  public String toString() {
    // Prints the numeric mask, not the construction string.
    return (Long.toString(m_options));
  }

  /**
   * Must stay above the static block that fills it, because static initializers run in textual
   * order.
   */
  private static final TokenParser TOKEN_PARSER = new TokenParser("description".length());
  static {
    // Each registered name must equal its FLAG_ constant below.
    TOKEN_PARSER.register("off", OFF);
    TOKEN_PARSER.register("on", ON);
    TOKEN_PARSER.register("all", ALL);
    TOKEN_PARSER.register("result", RESULT);
    TOKEN_PARSER.register("completion", COMPLETION);
    TOKEN_PARSER.register("xheader", XHEADER);
    TOKEN_PARSER.register("description", DESCRIPTION);
    TOKEN_PARSER.register("validatingversion", VALVERSION);
    TOKEN_PARSER.register("created", CREATED);
    TOKEN_PARSER.register("createdby", CREATEDBY);
    TOKEN_PARSER.register("updated", UPDATED);
    TOKEN_PARSER.register("updatedby", UPDATEDBY);
    TOKEN_PARSER.register("llockby", LLOCKBY);
    TOKEN_PARSER.register("type", TYPE);
    TOKEN_PARSER.register("wellformed", WELLFORMED);
    TOKEN_PARSER.register("valid", VALID);
    TOKEN_PARSER.register("nonxml", NONXML);
    TOKEN_PARSER.register("length", LENGTH);
    TOKEN_PARSER.register("entryid", ENTRYID);
    TOKEN_PARSER.register("author", AUTHOR);
    TOKEN_PARSER.register("tlockby", TLOCKBY);
    // XDATA is registered as "level", matching FLAG_XDATA.
    TOKEN_PARSER.register("level", XDATA);
    TOKEN_PARSER.register("all_virtual", ALL_VIRTUAL);
    TOKEN_PARSER.register("no_virtual", NO_VIRTUAL);
    TOKEN_PARSER.register("namespace", NAMESPACE);
  }

  /*
   * tag String definitions for the flags used in the Options
   */

  public static final String FLAG_OFF = "off";

  public static final String FLAG_ON = "on";

  public static final String FLAG_ALL = "all";

  public static final String FLAG_RESULT = "result";
  public static final String FLAG_COMPLETION = "completion";

  public static final String FLAG_XHEADER = "xheader";

  public static final String FLAG_ALL_VIRTUAL = "all_virtual";
  public static final String FLAG_NO_VIRTUAL = "no_virtual";

  public static final String FLAG_DESCRIPTION = "description";
  public static final String FLAG_VALVERSION = "validatingversion";
  public static final String FLAG_CREATED = "created";
  public static final String FLAG_CREATEDBY = "createdby";
  public static final String FLAG_UPDATED = "updated";
  public static final String FLAG_UPDATEDBY = "updatedby";
  public static final String FLAG_LLOCKBY = "llockby";
  public static final String FLAG_TYPE = "type";
  public static final String FLAG_WELLFORMED = "wellformed";
  public static final String FLAG_VALID = "valid";
  public static final String FLAG_NONXML = "nonxml";
  public static final String FLAG_LENGTH = "length";
  public static final String FLAG_ENTRYID = "entryid";
  public static final String FLAG_AUTHOR = "author";
  public static final String FLAG_TLOCKBY = "tlockby";
  public static final String FLAG_XDATA = "level";
  public static final String FLAG_NAMESPACE = "namespace";

}
