package com.drabenix.util.regexp;

import com.drabenix.util.CharArrayReference;
import com.drabenix.util.UnsyncStringBuffer;
import com.drabenix.util.regexp.compile.CompileException;
import com.drabenix.util.regexp.compile.ExpressionParser;
import com.drabenix.util.regexp.compile.RegularCompiler;
import com.drabenix.util.regexp.node.RegularNode;

/**
 * Represents a regular expression.
 * It can optionally have a set of flags applied to it.  Once a regular expression has been compiled,
 * it can be used to match against other CharSequences, to see if they are a match.
 * 
 */
public class RegularExpression
{
    /**
     * Flags are distinct bits and combine with |; for example, MULTI_LINE_MODE |
     * CASE_INSENSITIVE_MODE is 0x0006.
     */
    public static final int DOT_ALL_MODE = 0x0001;
    public static final int MULTI_LINE_MODE = 0x0002;
    public static final int CASE_INSENSITIVE_MODE = 0x0004;
    public static final int IGNORE_WHITESPACE = 0x0008;
    public static final int EXTENDED_MODE = 0x0010;
    
    // The unparsed expression.
    private final CharArrayReference m_regularExpression;

    // Whether or not the expression has been compiled.
    private boolean m_isCompiled;

    // Abstract form of the regular expression.
    private Matcher m_matcher;
    
    /**
     * Flags applied to the regular expression.
     */
    private int m_flags;
    
    /**
     * Constructor uses the specified regular expression character array.  By default the expression is
     * considered to be uncompiled.
     * 
     * @param regularExpression The regular expression in an array form.
     */
    public RegularExpression(CharArrayReference regularExpression)
    {
        // The reference is stored as given, without a null check, and toString and compile depend
        // on it. Until compile succeeds, m_matcher is null.
        m_regularExpression = regularExpression;
        m_isCompiled = false;
    }

    /**
     * Returns a String representing the object.
     * 
     * @return The representative String.
     */
    public final String toString()
    {
        // Returns the source text, not a description of the compiled form.
        return m_regularExpression.toString();
    }
    
    /**
     * Returns the applied flags.  If a flag is set it will have the same integer value.
     * 
     * @return The flags that are associated with the regular expression.  
     */
    public final int getFlags()
    {
        // Zero before any compile; afterwards, the flags of the last successful compile.
        return m_flags;
    }

    /**
     * Retrieves the original regular expression.
     * 
     * @return The original and unparsed regular expression.
     */
    public final CharArrayReference getLiteralForm()
    {
        return m_regularExpression;
    }

    /**
     * Compiles the regular expression into an abstract form.
     * 
     * @throws CompileException If the regular expression could not be compiled correctly.
     */
    public void compile() throws CompileException
    {
        // With no flags, a simple expression always gets the StringMatcher.
        compile(0);    
    }
    
    /**
     * Compiles the regular expression into an abstract form using the specified flags.  If the
     * expression is simple and no flags other than EXTENDED_MODE are set, a simple matcher is applied.
     * 
     * @param flags Flags to use to compile the regular expression.
     * @throws CompileException If the regular expression could not be compiled correctly.
     */
    public void compile(int flags) throws CompileException
    {
        assert m_regularExpression != null
            : "RegularExpression::compile(): m_regularExpression is null.";

        // Get the initial node for the built regular expression.
        RegularNode rootRegularNode = parse(flags);

        // Perform compilation.
        if (rootRegularNode == null
            || (rootRegularNode.isSimple() && (flags & ~EXTENDED_MODE) == 0))
        {
            // The regular expression is simple and only contains a sequence or regular characters.
            UnsyncStringBuffer unsyncStringBuffer = new UnsyncStringBuffer();
            // This branch runs when parsing yields no node, or when the node is simple and no flag
            // other than EXTENDED_MODE is set. Example: 0x0010 & ~0x0010 is 0, so it comes here;
            // 0x0014 leaves 0x0004, so it takes the compiler path. A null root leaves the buffer
            // empty.
            if (rootRegularNode != null)
            {
                rootRegularNode.buildSimpleForm(unsyncStringBuffer);
            }

            m_matcher = new StringMatcher(unsyncStringBuffer);
        }
        else
        {
            // DOT_ALL_MODE, MULTI_LINE_MODE, CASE_INSENSITIVE_MODE or IGNORE_WHITESPACE forces
            // this path even for a simple expression, because only the compiler receives the
            // flags.
            m_matcher = new RegularCompiler(rootRegularNode).compile(flags);
        }

        // These are set only after a matcher exists. A CompileException from parse or the compiler
        // leaves the previous matcher, flags and compiled state as they were. A later compile
        // replaces the matcher.
        m_isCompiled = true;
        m_flags = flags;
    }

    /**
     * Returns true if the regular expression can be used to match CharSequences.
     * 
     * @return boolean True if the regular expression can be used to match CharSequences; false otherwise.
     */
    public final boolean isCompiled()
    {
        return m_isCompiled;
    }

    /**
     * Determines if a CharSequence is a match for the regular expression.
     * 
     * @param string The CharSequence to check if it is a match.
     * @return boolean True if the CharSequence is a match with the regular expression.
     */
    public final boolean match(CharSequence string)
    {
        // The check is an assert; with assertions disabled, an uncompiled expression fails with a
        // NullPointerException on m_matcher instead. The same holds for every match method below.
        assert m_isCompiled : "RegularExpression::match(): not compiled.";

        return m_matcher.match(string);
    }

    /**
     * Determines if a CharSequence is a match for the regular expression.
     * 
     * @param string The CharSequence to check if it is a match.
     * @param startIndex The start index inside the CharSequence.
     * @param endIndex The end index inside the CharSequence.
     * @return boolean True if the CharSequence is a match with the regular expression.
     */
    public final boolean match(CharSequence string, int startIndex, int endIndex)
    {
        assert m_isCompiled
            : "RegularExpression::match(): not compiled.";

        return m_matcher.match(string, startIndex, endIndex);
    }

    /**
     * Determines if a substring in a CharSequence is a match for the regular expression.
     * 
     * @param string The CharSequence to check for a substring that matches with the regular
     * expression.
     * @return boolean True if the CharSequence contains a substring that is a match with the 
     * regular expression.
     */
    public final boolean matchSubString(CharSequence string)
    {
        assert m_isCompiled
            : "RegularExpression::matchSubString(): not compiled.";

        return m_matcher.matchSubString(string);
    }

    /**
     * Determines if a substring in a CharSequence is a match for the regular expression.
     * 
     * @param string The CharSequence to check for a substring that matches with the regular
     * expression.
     * @param startIndex The start index inside the CharSequence.
     * @param endIndex The end index inside the CharSequence.
     * @return boolean True if the CharSequence contains a substring that is a match with the 
     * regular expression.
     */
    public final boolean matchSubString(
        CharSequence string,
        int startIndex,
        int endIndex)
    {
        assert m_isCompiled
            : "RegularExpression::matchSubString(): not compiled.";

        return m_matcher.matchSubString(string, startIndex, endIndex);
    }

    /**
     * Determines if a CharSequence is a match for the regular expression.
     * RegularMatchState is set depending on the search.
     * 
     * @param state The RegularMatchState matching context storing the current state.
     * @param string The CharSequence to check if it is a match.
     * @return boolean True if the CharSequence is a match with the regular expression.
     */
    public final boolean match(
        RegularMatchState state,
        CharSequence string)
    {
        assert m_isCompiled : "RegularExpression::match(): not compiled.";

        return m_matcher.match(state, string);
    }

    /**
     * Determines if a CharSequence is a match for the regular expression.
     * RegularMatchState is set depending on the search.
     * 
     * @param state The RegularMatchState matching context storing the current state.
     * @param string The CharSequence to check if it is a match.
     * @param startIndex The start index inside the CharSequence.
     * @param endIndex The end index inside the CharSequence.
     * @return boolean True if the CharSequence is a match with the regular expression.
     */
    public final boolean match(
        RegularMatchState state,
        CharSequence string,
        int startIndex,
        int endIndex)
    {
        assert m_isCompiled
            : "RegularExpression::match(): not compiled.";

        return m_matcher.match(state, string, startIndex, endIndex);
    }

    /**
     * Determines if a substring in a CharSequence is a match for the regular expression.
     * RegularMatchState is set depending on the search.
     * 
     * @param state The RegularMatchState matching context storing the current state.
     * @param string The CharSequence to check for a substring that matches with the regular
     * expression.
     * @return boolean True if the CharSequence contains a substring that is a match with the 
     * regular expression.
     */
    public final boolean matchSubString(RegularMatchState state, CharSequence string)
    {
        assert m_isCompiled
            : "RegularExpression::matchSubString(): not compiled.";

        return m_matcher.matchSubString(state, string);
    }

    /**
     * Determines if a substring in a CharSequence is a match for the regular expression.
     * RegularMatchState is set depending on the search.
     * 
     * @param state The RegularMatchState matching context storing the current state.
     * @param string The CharSequence to check for a substring that matches with the regular
     * expression.
     * @param startIndex The start index inside the CharSequence.
     * @param endIndex The end index inside the CharSequence.
     * @return boolean True if the CharSequence contains a substring that is a match with the 
     * regular expression.
     */
    public final boolean matchSubString(
        RegularMatchState state,
        CharSequence string,
        int startIndex,
        int endIndex)
    {
        assert m_isCompiled
            : "RegularExpression::matchSubString(): not compiled.";

        return m_matcher.matchSubString(state, string, startIndex, endIndex);
    }

    /**
     * Parses the regular expression with the specified flags and builds a regular structure hierarchy.
     * 
     * @param flags The flags to parse the regular expression with.
     * @return The root regular node representing regular structure.
     * 
     * @throws CompileException If the regular expression could not be parsed correctly.
     */
    private RegularNode parse(int flags) throws CompileException
    {
        assert m_regularExpression != null
            : "RegularExpression::parse(): m_regularExpression is null.";

        // A fresh parser is built on each call, and it receives the same flags as the compiler.
        return new ExpressionParser(m_regularExpression, flags).parse();
    }
}
