package com.drabenix.util;

/**
 ***************************************************************************
 * Defines several constants for some of the common characters.
 ***************************************************************************
 */
public interface CharacterConstants
{
  /*****************************************************************************
   * Defines the character value for a carriage return.
   *****************************************************************************
   */
  public static final char CARRIAGE_RETURN = '\r';

  /*****************************************************************************
   * Defines the character value for a line feed.
   *****************************************************************************
   */
  public static final char LINE_FEED = '\n';

  /*****************************************************************************
   * Defines the character value for a tab.
   *****************************************************************************
   */
  public static final char TAB = '\t';

  /*****************************************************************************
   * Defines the character value for an asterisk.
   *****************************************************************************
   */
  public static final char ASTERISK = '*';

  /*****************************************************************************
   * Defines the character value for a plus sign.
   *****************************************************************************
   */
  public static final char PLUS = '+';

  /*****************************************************************************
   * Defines the character value for a dash.
   *****************************************************************************
   */
  public static final char DASH = '-';

  /*****************************************************************************
   * Defines the character value for a question mark.
   *****************************************************************************
   */
  public static final char QUESTION_MARK = '?';

  /*****************************************************************************
   * Defines the character value for a backslash.
   *****************************************************************************
   */
  public static final char BACK_SLASH = '\\';

  /*****************************************************************************
   * Defines the character value for a forward slash.
   *****************************************************************************
   */
  public static final char FORWARD_SLASH = '/';

  /*****************************************************************************
   * Defines the character value for a single quote.
   *****************************************************************************
   */
  public static final char SINGLE_QUOTE = '\'';

  /*****************************************************************************
   * Defines the character value for a double quote.
   *****************************************************************************
   */
  public static final char DOUBLE_QUOTE = '\"';

  /*****************************************************************************
   * Defines the character value for a percent sign.
   *****************************************************************************
   */
  public static final char PERCENT = '%';

  /*****************************************************************************
   * Defines the character value for an underscore.
   *****************************************************************************
   */
  public static final char UNDERSCORE = '_';

  /*****************************************************************************
   * Defines the character value for a period.
   *****************************************************************************
   */
  public static final char PERIOD = '.';

  /*****************************************************************************
   * Defines the character value for a comma.
   *****************************************************************************
   */
  public static final char COMMA = ',';

  /*****************************************************************************
   * Defines the character value for a colon.
   *****************************************************************************
   */
  public static final char COLON = ':';

  /*****************************************************************************
   * Defines the character value for a semi-colon.
   *****************************************************************************
   */
  public static final char SEMI_COLON = ';';

  /*****************************************************************************
   * Defines the character value for a pipe.
   *****************************************************************************
   */
  public static final char PIPE = '|';

  /*****************************************************************************
   * Defines the character value for a hash.
   *****************************************************************************
   */
  public static final char POUND = '#';

  /*****************************************************************************
   * Defines the character value for an exclamation point.
   *****************************************************************************
   */
  public static final char EXCLAMATION = '!';

  /*****************************************************************************
   * Defines the character value for an at.
   *****************************************************************************
   */
  public static final char AT = '@';

  /*****************************************************************************
   * Defines the character value for a dollar sign.
   *****************************************************************************
   */
  public static final char DOLLAR = '$';

  /*****************************************************************************
   * Defines the character value for a tilde.
   *****************************************************************************
   */
  public static final char TILDE = '~';

  /*****************************************************************************
   * Defines the character value for an ampersand.
   *****************************************************************************
   */
  public static final char AMPERSAND = '&';

  /*****************************************************************************
   * Defines the character value for an opening parenthesis.
   *****************************************************************************
   */
  public static final char LPAREN = '(';

  /*****************************************************************************
   * Defines the character value for an closing parenthesis.
   *****************************************************************************
   */
  public static final char RPAREN = ')';

  /*****************************************************************************
   * Defines the character value for an opening bracket.
   *****************************************************************************
   */
  public static final char LBRACKET = '[';

  /*****************************************************************************
   * Defines the character value for an closing bracket.
   *****************************************************************************
   */
  public static final char RBRACKET = ']';

  /*****************************************************************************
   * Defines the character value for an opening brace.
   *****************************************************************************
   */
  public static final char LBRACE = '{';

  /*****************************************************************************
   * Defines the character value for an closing brace.
   *****************************************************************************
   */
  public static final char RBRACE = '}';

  /*****************************************************************************
   * Defines the character value for an end of file.
   *****************************************************************************
   */
  public static final char EOF = (char)65535;

  /*****************************************************************************
   * Defines the character value for a less than sign.
   *****************************************************************************
   */
  public static final char LANGLE = '<';

  /*****************************************************************************
   * Defines the character value for a greater than sign.
   *****************************************************************************
   */
  public static final char RANGLE = '>';

  /*****************************************************************************
   * Defines the character value for a equals sign.
   *****************************************************************************
   */
  public static final char EQUALS = '=';

  /*****************************************************************************
   * Defines the character value for a space.
   *****************************************************************************
   */
  public static final char SPACE = ' ';

  /*****************************************************************************
   * Defines the character value for a negative sign (a dash -).
   *****************************************************************************
   */
  public static final char NEGATIVE = '-';

  /*****************************************************************************
   * Defines the character value for zero.
   *****************************************************************************
   */
  public static final char ZERO = '0';

  /*****************************************************************************
   * Defines the character value for nine.
   *****************************************************************************
   */
  public static final char NINE = '9';

  /*****************************************************************************
   * Defines the character value for a lowercase a.
   *****************************************************************************
   */
  public static final char A_LOWERCASE = 'a';

  /*****************************************************************************
   * Defines the character value for an uppercase A.
   *****************************************************************************
   */
  public static final char A_UPPERCASE = 'A';

  /*****************************************************************************
   * Defines the character value for a lowercase f.
   *****************************************************************************
   */
  public static final char F_LOWERCASE = 'f';

  /*****************************************************************************
   * Defines the character value for an uppercase F.
   *****************************************************************************
   */
  public static final char F_UPPERCASE = 'F';

  /**
   * The null character.
   */
  public static final char NULL = '\0';

  /**
   * The caret character: '^'
   */
  public static final char CARET = '^';

  /**
   * An array of characters for the hex digits: [0-9A-F]
   */
  public static final char[] HEX_CHARACTERS =
  {
    '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
    'A', 'B', 'C', 'D', 'E', 'F'
  };

  /**
   * This is the form feed character.
   */
  public static final char FORM_FEED = '\f';

}
