package com.drabenix.util.xml;

import com.drabenix.util.UnsyncStringBuffer;

import java.io.IOException;
import java.io.Writer;

/**
* XMLConstants provides constants specific to XML.  It also contains many
* utility methods for encoding and decoding XML data.
*/
public final class XMLConstants {

	/**
	 * NAMESPACE_SEPARATOR and NAMESPACE_DELIMITER hold the same character, so code using either
	 * one behaves the same.
	 */
	public static final char
                         AMPERSAND                   = '&',
                         NAMESPACE_SEPARATOR         = ':',
                         NAMESPACE_DELIMITER         = ':',
                         TAG_CLOSER                  = '>',
                         TAG_OPENER                  = '<',
                         SPACE                       = ' ';

	public static final String
                         TAG_TERMINATOR1             = "/>",
                         TAG_TERMINATOR2             = "</",
                         ATTRIBUTE_OPENER            = "=\"",
                         ATTRIBUTE_CLOSER            = "\"",
                         CDATA_OPENER                = "<![CDATA[",
                         CDATA_CLOSER                = "]]>",
                         COMMENT_OPENER              = "<!--",
                         COMMENT_CLOSER              = "-->";

	/**
	 * This is built from CDATA_CLOSER, so the char form passed to UnsyncStringBuffer.indexOf
	 * always matches the string form.
	 */
	public static final char[]
                         CDATA_CLOSER_CHAR_ARRAY     = CDATA_CLOSER.toCharArray();

	/**
	 * ASCII_LIMIT is typed char so it compares directly with each input character. The encoders
	 * test with <=, so a character of exactly 128 is written as itself.
	 */
	public static final char
                         ASCII_LIMIT                 = 128;

	/**
	 * Each ENC_*_TERM is its closer with only the final '>' replaced by "&gt;". DEFAULT_PROLOG
	 * equals XMLDECL_OPENER + DEFAULT_ENCODING + XMLDECL_CLOSER, and NAMESPACE_ID is NAMESPACE_MAP
	 * followed by TIG_NAMESPACE.
	 */
	public static final String
                         UNICODE_PREFIX              = "&#",
                         ENCODED_AMPERSAND           = "&amp;",
                         ENCODED_TAG_OPENER          = "&lt;",
                         ENCODED_TAG_CLOSER          = "&gt;",
                         DOCTYPE_OPENER              = "<!DOCTYPE",
                         DOCTYPE_CLOSER              = ">",
                         PI_OPENER                   = "<?",
                         PI_CLOSER                   = "?>",
                         NAMESPACE_MAP               = "xmlns:",
                         NAMESPACE_DEFAULT_MAP       = "xmlns",
                         NAMESPACE_ID                = "xmlns:tig",
                         NAMESPACE                   = "http://www.rainingdata.com/TigerLogic/namespaces",
                         DEFAULT_PROLOG              = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>",
                         UTF16_PROLOG                = "<?xml version=\"1.0\" encoding=\"UTF-16\"?>",
                         TIG_NAMESPACE               = "tig",
                         PI_DATA_START               = "('",
                         PI_DATA_END                 = "')",
                         ENC_CDATA_TERM              = "]]&gt;",
                         ENC_COMMENT_TERM            = "--&gt;",
                         ENC_PI_TERM                 = "?&gt;",
                         XMLDECL_OPENER              = "<?xml version=\"1.0\" encoding=\"",
                         XMLDECL_CLOSER              = "\"?>",
                         XML_OPENER                  = "<?xml",
                         XML_CLOSER                  = "?>",
                         DEFAULT_ENCODING            = "UTF-8",
                         SYSTEM                      = "SYSTEM",
                         PUBLIC                      = "PUBLIC",
                         DOCTYPE_MARKUP_OPENER       = "[",
                         DOCTYPE_MARKUP_CLOSER       = "]",
                         ENC_DOUBLE_QUOTE            = "&quot;",
                         ENC_SINGLE_QUOTE            = "&apos;",
                         ENCODING                    = "encoding",
                         VERSION                     = "version",
                         STANDALONE                  = "standalone";

   /**
   * Transforms the specified string into a representation that 
   * is acceptable for direct inclusion in a XML value.
   * 
   * @param   s   the value to be encoded.
   * 
   * @return  the encoded value which can be safely inserted in an 
   *          XML value.
   */
	public static final String encodeXMLValue(String s) {
		// Unlike the buffer overloads, this wrapper needs a non-null s, because its length sizes
		// the buffer before the null check runs. The size is only a starting capacity; escapes
		// make the output longer.
		UnsyncStringBuffer buf = new UnsyncStringBuffer(s.length());
		encodeXMLValue(buf, s);
		return buf.toString();
	}

   /**
   * Transforms the specified string into a representation that 
   * is acceptable for direct inclusion in a XML value.
   * 
   * @param   buf   the StringBuffer that receives the encoded value.
   * @param   s     the String value to be encoded.
   */
	public static final void encodeXMLValue(StringBuffer buf, String s) {
		// A null or empty s appends nothing.
		if (s == null)
			return;

		int i;
		char chr;
		int sl = s.length();
		for (i=0; i < sl; i++) {
			chr = s.charAt(i);
			// only characters above ASCII_LIMIT become numeric character references
			if (chr <= ASCII_LIMIT) {

				// Only &, <, > and the double quote are escaped here; every other character up to
				// 128 is appended unchanged.
				switch (chr) {

					case AMPERSAND:
						buf.append(ENCODED_AMPERSAND);
						break;
					case TAG_OPENER:
						buf.append(ENCODED_TAG_OPENER);
						break;
					case TAG_CLOSER:
						buf.append(ENCODED_TAG_CLOSER);
						break;
					case '"':
						buf.append(ENC_DOUBLE_QUOTE);
						break;
					default:
						buf.append(chr);
				}

			}
			else {
				buf.append(UNICODE_PREFIX);
				// The cast makes append write the decimal code point rather than the character, so
				// 'é' (233) becomes "&#233;".
				buf.append((int) chr);
				buf.append(';');
			}
		}
	}

   /**
   * Transforms the specified string into a representation that 
   * is acceptable for direct inclusion in a XML value.
   * 
   * @param   buf   the UnsyncStringBuffer that receives the encoded value.
   * @param   s     the String value to be encoded.
   */
	public static final void encodeXMLValue(UnsyncStringBuffer buf, String s) {
		if (s == null)
			return;

		int i;
		char chr;
		int sl = s.length();
		for (i=0; i < sl; i++) {
			chr = s.charAt(i);
			// only characters above ASCII_LIMIT become numeric character references
			if (chr <= ASCII_LIMIT) {

				switch (chr) {

					case AMPERSAND:
						buf.append(ENCODED_AMPERSAND);
						break;
					case TAG_OPENER:
						buf.append(ENCODED_TAG_OPENER);
						break;
					case TAG_CLOSER:
						buf.append(ENCODED_TAG_CLOSER);
						break;
					case '"':
						buf.append(ENC_DOUBLE_QUOTE);
						break;
					default:
						buf.append_2(chr);
				}

			}
			else {
				buf.append(UNICODE_PREFIX);
				buf.append((int) chr);
				buf.append_2(';');
			}
		}
	}

      /**
   * Transforms the specified string into a representation that 
   * is acceptable for direct inclusion in a XML value.
   * 
   * @param   buf   the UnsyncStringBuffer that receives the encoded value.
   * @param   cs    the char array to be encoded.
   * @param   o     location of 1st character in the cs char array.
   * @param   len   number of characters to be encoded.
   */

	public static final void encodeXMLValue(UnsyncStringBuffer buf, char[] cs, int o, int len) {
		if (cs == null)
			return;

		int i;
		char chr;
		// The loop reads cs[o] through cs[o+len-1] directly, so o and len must lie within cs, and
		// a len of 0 writes nothing. A null cs returns with nothing appended.
		int ll = o+len;
		for (i=o; i < ll; i++) {
			chr = cs[i];
			if (chr <= ASCII_LIMIT) {
				switch (chr) {

					case AMPERSAND:
						buf.append(ENCODED_AMPERSAND);
						break;

					case TAG_OPENER:
						buf.append(ENCODED_TAG_OPENER);
						break;

					case TAG_CLOSER:
						buf.append(ENCODED_TAG_CLOSER);
						break;

					case '"':
						buf.append(ENC_DOUBLE_QUOTE);
						break;

					default:
						buf.append_2(chr);
				}
			}
			else {
				buf.append(UNICODE_PREFIX);
				buf.append((int) chr);
				buf.append_2(';');
			}
		}
	}

   /**
   * Transforms the specified string into a representation that 
   * is acceptable for direct inclusion in a XML value.
   * 
   * @param   w  a Writer object where the encoded xml structure is to be 
   *             written
   * @param   s  the String value to be encoded.
   * 
   * @exception java.io.IOException Thrown when an error occurs during 
   *                                writer operations
   */

	public static final void encodeXMLValue(Writer w, String s) throws IOException {
		if (s == null)
			return;

		int i;
		char chr;
		int sl = s.length();
		for (i=0; i < sl; i++) {
			chr = s.charAt(i);
			if (chr <= ASCII_LIMIT) {
				switch (chr) {

					case AMPERSAND:
						w.write(ENCODED_AMPERSAND);
						break;

					case TAG_OPENER:
						w.write(ENCODED_TAG_OPENER);
						break;

					case TAG_CLOSER:
						w.write(ENCODED_TAG_CLOSER);
						break;

					case '"':
						w.write(ENC_DOUBLE_QUOTE);
						break;

					default:
						// Writer.write(int) emits the character itself here, not its number.
						w.write((int) chr);
				}
			}
			else {
				w.write(UNICODE_PREFIX);
				// Writer.write(int) would emit a single character, so the code point is first
				// turned into its decimal digits; 'é' (233) is written as "&#233;".
				w.write(String.valueOf((int) chr));
				w.write(';');
			}
		}
	}


	/**
	* Returns the encoded version of the specified CDATA 
	* section.  
	* 
	* This method ensures all "CDATA_CLOSER" sequences are 
	* not present in the CDATA section.
	* 
	* @param   s   the CDATA data to be encoded.
	* 
	* @return  the encoded CDATA section.
	*/
	public static final String encodeCDATASection(String s) {
		// s must not be null here, since its length is read before the delegate's null check.
		UnsyncStringBuffer buf = new UnsyncStringBuffer(s.length());
		encodeCDATASection(buf, s);
		return buf.toString();
	}


	/**
	* Appends the encoded version of the specified CDATA 
	* section.  
	* 
	* This method ensures all "CDATA_CLOSER" sequences are 
	* not present in the CDATA section.
	* 
	* @param   buf StringBuffer that receives the encoded message
	* @param   s   the CDATA data to be encoded.
	*/

	public static final void encodeCDATASection(StringBuffer buf, String s) {
		if (s == null)
			return;

		int o = 0;
		// Inside a CDATA section "]]>" would end the section, so each occurrence is replaced by
		// "]]&gt;"; "a]]>b" becomes "a]]&gt;b". decodeCDATASection turns these back.
		int i = s.indexOf(CDATA_CLOSER);
		while (i >= 0) {
			buf.append(s.substring(o,i)); 
			buf.append(ENC_CDATA_TERM);
			// The search resumes after the replaced closer, so matches never overlap: "]]>]]>"
			// yields two replacements.
			o = i + CDATA_CLOSER.length();
			i = s.indexOf(CDATA_CLOSER, o);
		}

		buf.append(s.substring(o));
	}

	/**
	* Appends the encoded version of the specified CDATA 
	* section.  
	* 
	* This method ensures all "CDATA_CLOSER" sequences are 
	* not present in the CDATA section.
	* 
	* @param   buf UnsyncStringBuffer that receives the encoded message
	* @param   s   the CDATA data to be encoded.
	*/

	public static final void encodeCDATASection(UnsyncStringBuffer buf, String s) {
		if (s == null)
			return;

		int o = 0;
		int i = s.indexOf(CDATA_CLOSER);
		while (i >= 0) {
			buf.append(s.substring(o,i)); 
			buf.append(ENC_CDATA_TERM);
			o = i + CDATA_CLOSER.length();
			i = s.indexOf(CDATA_CLOSER, o);
		}

		buf.append(s.substring(o));
	}

	/**
	* Appends the encoded version of the specified CDATA 
	* section.  
	* 
	* This method ensures all "CDATA_CLOSER" sequences are 
	* not present in the CDATA section.
	* 
	* @param   buf   UnsyncStringBuffer that receives the encoded message
	* @param   cd    CDATA data to be encoded.
	*/

	public static final void encodeCDATASection(UnsyncStringBuffer buf, UnsyncStringBuffer cd) {
		if (cd == null)
			return;

		int o = 0;
		int i = cd.indexOf(CDATA_CLOSER_CHAR_ARRAY);
		while (i >= 0) {
			buf.append(cd.substring(o,i)); 
			buf.append(ENC_CDATA_TERM);
			// CDATA_CLOSER and CDATA_CLOSER_CHAR_ARRAY hold the same three characters, so either
			// length steps past the match.
			o = i + CDATA_CLOSER.length();
			i = cd.indexOf(CDATA_CLOSER_CHAR_ARRAY,o);
		}

		buf.append(cd.substring(o));
	}

      /**
   * Convenience method 
   * 
   * This method ensures all "CDATA_CLOSER" sequences are 
   * not present in the CDATA section and the encoded version 
   * is written to a Writer object 
   * 
   * @param   w  a Writer object where the encoded xml structure is to be 
   *             written
   * @param   s  the String value to be encoded.
   * 
   * @exception java.io.IOException Thrown when an error occurs during 
   *                                writer operations
   */
	public static final void encodeCDATASection(Writer w, String s) throws IOException {
		if (s == null)
			return;

		int o = 0;
		int i = s.indexOf(CDATA_CLOSER);
		while (i >= 0) {
			w.write(s.substring(o,i)); 
			w.write(ENC_CDATA_TERM);
			o = i + CDATA_CLOSER.length();
			i = s.indexOf(CDATA_CLOSER, o);
		}

		w.write(s.substring(o));
	}

	/**
	* Returns the encoded version of the specified comment section.
	* 
	* @param   s   the comment to be encoded.
	* 
	* @return  the encoded comment section.
	*/
	public static final String encodeComment(String s) {
		// s must not be null here, since its length is read before the delegate's null check.
		UnsyncStringBuffer buf = new UnsyncStringBuffer(s.length());
		encodeComment(buf, s);
		return buf.toString();
	}

	  /**
	   * Appends the encoded version of the specified comment section.
	   * 
	   * @param   buf StringBuffer that receives the encoded message
	   * @param   s   the comment to be encoded.
	   */

	public static final void encodeComment(StringBuffer buf, String s) {
		if (s == null)
			return;

		int o = 0;
		// "-->" would end the comment early, so each one becomes "--&gt;"; "a-->b" gives
		// "a--&gt;b".
		int i = s.indexOf(COMMENT_CLOSER);
		while (i >= 0) {
			buf.append(s.substring(o,i)); 
			buf.append(ENC_COMMENT_TERM);
			o = i + COMMENT_CLOSER.length();
			i = s.indexOf(COMMENT_CLOSER, o);
		}

		buf.append(s.substring(o));
	}

	  /**
	   * Appends the encoded version of the specified comment section.
	   * 
	   * @param   buf UnsyncStringBuffer that receives the encoded message
	   * @param   s   the comment to be encoded.
	   */

	public static final void encodeComment(UnsyncStringBuffer buf, String s) {
		if (s == null)
			return;

		int o = 0;
		int i = s.indexOf(COMMENT_CLOSER);
		while (i >= 0) {
			buf.append(s.substring(o,i)); 
			buf.append(ENC_COMMENT_TERM);
			o = i + COMMENT_CLOSER.length();
			i = s.indexOf(COMMENT_CLOSER,o);
		}

		buf.append(s.substring(o));
	}

      /**
	* Convenience method 
	* 
	* This method ensures all "COMMENT_CLOSER" sequences are 
	* not present in the comment section and the encoded version 
	* is written to a Writer object
	* 
	* @param   w  a Writer object where the encoded xml structure is to be 
	*             written
	* @param   s  the String value to be encoded.
	*
	* @exception java.io.IOException Thrown when an error occurs during 
	*                                writer operations
	*/
	public static final void encodeComment(Writer w, String s) throws IOException {
		if (s == null)
			return;

		int o = 0;
		int i = s.indexOf(COMMENT_CLOSER);
		while (i >= 0) {
			w.write(s.substring(o,i)); 
			w.write(ENC_COMMENT_TERM);
			o = i + COMMENT_CLOSER.length();
			i = s.indexOf(COMMENT_CLOSER, o);
		}

		w.write(s.substring(o));
	}

	/**
	* Returns the encoded version of the specified processing instruction
	* section.
	* 
	* @param   s   the processing instruction to be encoded.
	* 
	* @return  the encoded processing instruction.
	*/

	public static final String encodePI(String s) {
		// s must not be null here, since its length is read before the delegate's null check.
		UnsyncStringBuffer buf = new UnsyncStringBuffer(s.length());
		encodePI(buf, s);
		return buf.toString();
	}

	  /**
	   * Appends the encoded version of the specified processing instruction
	   * section.
	   * 
	   * @param   buf StringBuffer that receives the encoded message
	   * @param   s   the processing instruction to be encoded.
	   */

	public static final void encodePI(StringBuffer buf, String s) {
		if (s == null)
			return;

		int o = 0;
		// "?>" would end the instruction early, so each one becomes "?&gt;"; "a?>b" gives
		// "a?&gt;b".
		int i = s.indexOf(PI_CLOSER);
		while (i >= 0) {
			buf.append(s.substring(o,i));
			buf.append(ENC_PI_TERM);
			o = i + PI_CLOSER.length();
			i = s.indexOf(PI_CLOSER,o);
		}

		buf.append(s.substring(o));
	}

	/**
	* Appends the encoded version of the specified processing instruction
	* section.
	* 
	* @param   buf UnsyncStringBuffer that receives the encoded message
	* @param   s   the processing instruction to be encoded.
	*/

	public static final void encodePI(UnsyncStringBuffer buf, String s) {
		if (s == null)
			return;

		int o = 0;
		int i = s.indexOf(PI_CLOSER);
		while (i >= 0) {
			buf.append(s.substring(o,i));
			buf.append(ENC_PI_TERM);
			o = i + PI_CLOSER.length();
			i = s.indexOf(PI_CLOSER, o);
		}

		buf.append(s.substring(o));
	} 

      /**
	* Convenience method 
	* 
	* This method ensures all PI_CLOSER sequences are 
	* not present in the Processing Instruction and is written to a Writer object
	* 
	* @param   w  a Writer object where the encoded xml structure is to be 
	*             written
	* @param   s  the processing instruction to be encoded.
	*
	* @exception java.io.IOException Thrown when an error occurs during 
	*                                writer operations
	*/

	public static final void encodePI(Writer w, String s) throws IOException {
		if (s == null)
			return;

		int o = 0;
		int i = s.indexOf(PI_CLOSER);
		while (i >= 0) {
			w.write(s.substring(o,i)); 
			w.write(ENC_PI_TERM);
			o = i + PI_CLOSER.length();
			i = s.indexOf(PI_CLOSER, o);
		}

		w.write(s.substring(o));
	}

	  /**
	   * Encode the version and encoding attributes of a XML 
	   * Declaration
	   * 
	   * @param   encoding      encoding attribute value for the XML Declaration
	   * @return  an encoded XML Declaration
	   */

	public static final String xmlDeclaration(String encoding) {
		// The capacity covers the opener, the closer and the encoding. With a null encoding,
		// DEFAULT_PROLOG is written instead, which is five characters longer, so the capacity is
		// only a hint.
		UnsyncStringBuffer buf = new UnsyncStringBuffer(XMLDECL_OPENER.length() + XMLDECL_CLOSER.length() + (encoding != null ? encoding.length() : 0));
		xmlDeclaration(buf, encoding);
		return buf.toString();
	}

	  /**
	   * Encode the version and encoding attributes of a XML 
	   * Declaration
	   * 
	   * @param   buf           StringBuffer to receive the XML Declaration
	   * @param   encoding      encoding attribute value for the XML Declaration
	   */

	public static final void xmlDeclaration(StringBuffer buf, String encoding) {
		// The encoding is written verbatim between double quotes, so it must not itself contain a
		// double quote. A null encoding yields the UTF-8 prolog.
		if (encoding != null) {
			buf.append(XMLDECL_OPENER);
			buf.append(encoding);
			buf.append(XMLDECL_CLOSER);
		}
		else {
			buf.append(DEFAULT_PROLOG);
		}
	}

	  /**
	   * Encode the version and encoding attributes of a XML 
	   * Declaration
	   * 
	   * @param   buf           UnsyncStringBuffer to receive the XML Declaration
	   * @param   encoding      encoding attribute value for the XML Declaration
	   */

	public static final void xmlDeclaration(UnsyncStringBuffer buf, String encoding) {
		if (encoding != null) {
			buf.append(XMLDECL_OPENER);
			buf.append(encoding);
			buf.append(XMLDECL_CLOSER);
		}
		else {
			buf.append(DEFAULT_PROLOG);
		}
	}

	  /**
	   * Encode the version and encoding attributes of a XML 
	   * Declaration
	   * 
	   * @param   w             Writer that receives the XML Declaration
	   * @param   encoding      encoding attribute value for the XML Declaration
	   *
	   * @exception java.io.IOException Thrown when an error occurs during 
	   *                                writer operations
	   */

	public static final void xmlDeclaration(Writer w, String encoding) throws IOException {
		if (encoding != null) {
			w.write(XMLDECL_OPENER);
			w.write(encoding);
			w.write(XMLDECL_CLOSER);
		}
		else {
			w.write(DEFAULT_PROLOG);
		}
	}

	/**
	* Encode the DocType Declaration
	* 
	* @param   root   name of the root element of the DOCTYPE
	* @param   pubid  public identifier name
	* @param   sysid  system identifier value
	* @return  the encoded DocType Declaration
	*/

	public static final String docTypeDeclaration(String root, String pubid, String sysid) {
		// 64 is only a starting capacity.
		UnsyncStringBuffer buf = new UnsyncStringBuffer(64);
		docTypeDeclaration(buf, root, pubid, sysid);
		return buf.toString();
	}

	  /**
	   * Encode the DocType Declaration
	   * 
	   * @param   buf    StringBuffer to receive the DocType Declaration
	   * @param   root   name of the root element of the DOCTYPE
	   * @param   pubid  public identifier name
	   * @param   sysid  system identifier value
	   */

	public static final void docTypeDeclaration(StringBuffer buf, String root, String pubid, String sysid) {
		// The output begins with a space and holds neither DOCTYPE_OPENER nor DOCTYPE_CLOSER; the
		// caller writes those around it. A non-null sysid takes precedence and pubid is then
		// ignored. With both ids null, nothing is appended. No argument is escaped.
		if (sysid != null) {
			buf.append(SPACE);
			buf.append(root);
			buf.append(" SYSTEM \"");
			buf.append(sysid);
			buf.append(ATTRIBUTE_CLOSER);
		}
		else {
			if (pubid != null) {
				buf.append(SPACE);
				buf.append(root);
				buf.append(" PUBLIC \"");
				buf.append(pubid);
				buf.append(ATTRIBUTE_CLOSER);
			}
		}
	}

	  /**
	   * Encode the DocType Declaration
	   * 
	   * @param   buf    UnsyncStringBuffer to receive the DocType Declaration
	   * @param   root   name of the root element of the DOCTYPE
	   * @param   pubid  public identifier name
	   * @param   sysid  system identifier value
	   */

	public static final void docTypeDeclaration(UnsyncStringBuffer buf, String root, String pubid, String sysid) {
		// A non-null sysid takes precedence over pubid. With both ids null, only a space and the
		// root name are written. Nothing here includes DOCTYPE_OPENER or DOCTYPE_CLOSER.
		if (sysid != null) {
			buf.append_2(SPACE);
			buf.append(root);
			buf.append(" SYSTEM \"");
			buf.append(sysid);
			buf.append(ATTRIBUTE_CLOSER);
		}
		else {
			if (pubid != null) {
				buf.append_2(SPACE);
				buf.append(root);
				buf.append(" PUBLIC \"");
				buf.append(pubid);
				buf.append(ATTRIBUTE_CLOSER);
			}
			else {
				buf.append_2(SPACE);
				buf.append(root);
             }
		}
	}

	  /**
	   * Encode the DocType Declaration
	   * 
	   * @param   w      Writer that receives the DocType Declaration
	   * @param   root   name of the root element of the DOCTYPE
	   * @param   pubid  public identifier name
	   * @param   sysid  system identifier value
	   *
	   * @exception java.io.IOException Thrown when an error occurs during 
	   *                                writer operations
	   */

	public static final void docTypeDeclaration(Writer w,String root, String pubid, String sysid) throws IOException {
		// A non-null sysid takes precedence over pubid. With both ids null, only a space and the
		// root name are written.
		if (sysid != null) {
			w.write(SPACE);
			w.write(root);
			w.write(" SYSTEM \"");
			w.write(sysid);
			w.write(ATTRIBUTE_CLOSER);
		}
		else {
			w.write(SPACE);
			w.write(root);
			if (pubid != null) {
				w.write(" PUBLIC \"");
				w.write(pubid);
				w.write(ATTRIBUTE_CLOSER);
			}
		}
	}

	  /**
	   * Transforms the specified string into a representation that 
	   * is acceptable for direct inclusion in a XML value.
	   * 
	   * @param   s     the value to be encoded.
	   * 
	   * @return  the encoded value which can be safely inserted in an 
	   *          XML value.
	   */
	public static final String encodeXMLValue(String s, boolean normalize) {
		// s must not be null here, since its length is read before the delegate's null check.
		UnsyncStringBuffer buf = new UnsyncStringBuffer(s.length());
		encodeXMLValue(buf, s, normalize);
		return buf.toString();
	}

	  /**
	   * Transforms the specified string into a representation that 
	   * is acceptable for direct inclusion in a XML value.
	   * 
	   * @param   buf         the StringBuffer to be used for encoding.
	   * @param   s           the value to be encoded.
	   * @param   normalize   whether the data is trimmed and whitespace runs
	   *                      are collapsed to a single space
	   */

	public static final void encodeXMLValue(StringBuffer buf, String s, boolean normalize) {
		if (s == null)
			return;

		// trim drops leading and trailing characters up to U+0020 before the loop runs, so
		// surrounding spaces, tabs and line breaks vanish rather than collapse to a space.
		if (normalize)
			s = s.trim();

		int i;
		char chr;
		boolean wspace = false;
		int sl = s.length();
		for (i=0; i < sl; i++) {
			chr = s.charAt(i);
			// In this form only <, > and & are escaped; quote characters pass through as they are.
			switch (chr) {
				case TAG_OPENER:
					buf.append(ENCODED_TAG_OPENER);
					break;

				case TAG_CLOSER:
					buf.append(ENCODED_TAG_CLOSER);
					break;

				case AMPERSAND:
					buf.append(ENCODED_AMPERSAND);
					break;

				default:
					// Whitespace is tested before the ASCII_LIMIT check, so a whitespace character
					// above 128 is written as itself, or folded into one space when normalizing.
					// It never becomes a numeric reference.
					if (Character.isWhitespace(chr)) {
						if (normalize) {
							if (!wspace)
								buf.append(SPACE);

							// continue skips the reset at the end of the loop, so the flag stays
							// set across a run of whitespace and only the run's first character
							// yields a space. With normalize, "  a \t\n b  " becomes "a b".
							wspace = true;
							continue;
						}
						buf.append(chr);
					}
					else if (chr <= ASCII_LIMIT) {
						buf.append(chr);
					}
					else {
						buf.append(UNICODE_PREFIX);
						buf.append((int) chr);
						buf.append(';');
					}
			}

			// Any non-whitespace character, including an escaped <, > or &, ends a whitespace run.
			wspace = false;
		}
	}

	  /**
	   * Transforms the specified string into a representation that 
	   * is acceptable for direct inclusion in a XML value.
	   * 
	   * @param   buf         the UnsyncStringBuffer to be used for encoding.
	   * @param   s           the value to be encoded.
	   * @param   normalize   whether the data is trimmed and whitespace runs
	   *                      are collapsed to a single space
	   */

	public static final void encodeXMLValue(UnsyncStringBuffer buf, String s, boolean normalize) {
		if (s == null)
			return;

		// trim runs before the loop, so surrounding spaces, tabs and line breaks vanish rather
		// than collapse to a space.
		if (normalize)
			s = s.trim();

		int i;
		char chr;
		boolean wspace = false;
		int sl = s.length();
		for (i=0; i < sl; i++) {
			chr = s.charAt(i);
			switch (chr) {
				case TAG_OPENER:
					buf.append(ENCODED_TAG_OPENER);
					break;

				case TAG_CLOSER:
					buf.append(ENCODED_TAG_CLOSER);
					break;

				case AMPERSAND:
					buf.append(ENCODED_AMPERSAND);
					break;

				default:
					if (Character.isWhitespace(chr)) {
						if (normalize) {
							if (!wspace)
								buf.append_2(SPACE);

							// continue skips the reset at the end of the loop, so a run of
							// whitespace yields a single space.
							wspace = true;
							continue;
						}
						buf.append_2(chr);
					}
					else if (chr <= ASCII_LIMIT) {
						buf.append_2(chr);
					}
					else {
						buf.append(UNICODE_PREFIX);
						buf.append((int) chr);
						buf.append_2(';');
					}
			}

			wspace = false;
		}
	}

	  /**
	   * Transforms the specified string into a representation that 
	   * is acceptable for direct inclusion in a XML value.
	   * This method uses a Writer object to write out the encoded 
	   * data
	   * 
	   * @param   w           the Writer object to be used for encoding.
	   * @param   s           the value to be encoded.
	   * @param   normalize   whether the data is trimmed and whitespace runs
	   *                      are collapsed to a single space
	   * 
	   * @exception java.io.IOException Thrown when an error occurs during 
	   *                                writer operations
	   */

	public static final void encodeXMLValue(Writer w, String s, boolean normalize) throws IOException {
		if (s == null)
			return;

		// trim runs before the loop, so surrounding spaces, tabs and line breaks vanish rather
		// than collapse to a space.
		if (normalize)
			s = s.trim();

		boolean wspace = false;
		int i;
		char chr;
		int sl = s.length();
		for (i=0; i < sl; i++) {
			chr = s.charAt(i);
			switch (chr) {
				case TAG_OPENER:
					w.write(ENCODED_TAG_OPENER);
					break;

				case TAG_CLOSER:
					w.write(ENCODED_TAG_CLOSER);
					break;

				case AMPERSAND:
					w.write(ENCODED_AMPERSAND);
					break;

				default:
					if (Character.isWhitespace(chr)) {
						if (normalize) {
							if (!wspace)
								w.write(SPACE);

							// continue skips the reset at the end of the loop, so a run of
							// whitespace yields a single space.
							wspace = true;
							continue;
						}
						w.write(chr);
					}
					else if (chr <= ASCII_LIMIT) {
						w.write(chr);
					}
					else {
						w.write(UNICODE_PREFIX);
						// The code point is written as decimal digits, e.g. 233 becomes "&#233;",
						// because write(int) would emit a character.
						w.write(String.valueOf((int) chr));
						w.write(';');
					}
			}

			wspace = false;
		}
	}

	  /**
	   * Returns the decoded version of the specified CDATA 
	   * section.  
	   * 
	   * This method ensures all ENC_CDATA_TERM sequences are 
	   * returned back to their CDATA_CLOSER state.
	   * 
	   * @param   s   the CDATA data to be decoded.
	   * 
	   * @return  the decoded CDATA section.
	   */
	public static final String decodeCDATASection(String s) {
		// s must not be null, since its length is read first and the delegate has no null check
		// either.
		UnsyncStringBuffer buf = new UnsyncStringBuffer(s.length());
		decodeCDATASection(buf, s);
		return buf.toString();
	}

	  /**
	   * Appends the decoded version of the specified CDATA 
	   * section.  
	   * 
	   * This method ensures all ENC_CDATA_TERM sequences are 
	   * returned back to their CDATA_CLOSER state.
	   * 
	   * @param   buf StringBuffer that receives the decoded message
	   * @param   s   the CDATA data to be decoded.
	   */

	public static final void decodeCDATASection(StringBuffer buf, String s) {
		// There is no null check, so s must not be null.
		int o = 0;
		// Every "]]&gt;" is turned back into "]]>", including one that was already in the text
		// before encodeCDATASection ran.
		int i = s.indexOf(ENC_CDATA_TERM);
		while (i >= 0){

			buf.append(s.substring(o,i));
			buf.append(CDATA_CLOSER);
			o = i + ENC_CDATA_TERM.length();
			i = s.indexOf(ENC_CDATA_TERM, o);
		}

		buf.append(s.substring(o));
	} 

	  /**
	   * Appends the decoded version of the specified CDATA 
	   * section.  
	   * 
	   * This method ensures all ENC_CDATA_TERM sequences are 
	   * returned back to their CDATA_CLOSER state.
	   * 
	   * @param   buf UnsyncStringBuffer that receives the decoded message
	   * @param   s   the CDATA data to be decoded.
	   */

	public static final void decodeCDATASection(UnsyncStringBuffer buf, String s) {
		// There is no null check, so s must not be null. Every "]]&gt;" becomes "]]>".
		int o = 0;
		int i = s.indexOf(ENC_CDATA_TERM);
		while (i >= 0){
			buf.append(s.substring(o,i));
			buf.append(CDATA_CLOSER);
			o = i + ENC_CDATA_TERM.length();
			i = s.indexOf(ENC_CDATA_TERM, o);
		}

		buf.append(s.substring(o));
	} 

	  /**
	   * Writes the decoded version of the specified CDATA 
	   * section to a Writer.  
	   * 
	   * This method ensures all ENC_CDATA_TERM sequences are 
	   * returned back to their CDATA_CLOSER state.
	   * 
	   * @param   w  a Writer that receives the decoded CDATA section
	   * @param   s  the CDATA data to be decoded.
	   * 
	   * @exception java.io.IOException Thrown when an error occurs during 
	   *                                writer operations
	   */

	public static final void decodeCDATASection(Writer w,String s) throws IOException {
		// There is no null check, so s must not be null. Every "]]&gt;" becomes "]]>".
		int o = 0;
		int i = s.indexOf(ENC_CDATA_TERM);
		while (i >= 0) {
			w.write(s.substring(o,i));
			w.write(CDATA_CLOSER);
			o = i + ENC_CDATA_TERM.length();
			i = s.indexOf(ENC_CDATA_TERM, o);
		}

		w.write(s.substring(o));
	}

}
