/*
 * Turns a regular-expression text into a tree of RegularNode objects in one left-to-right pass
 * over a single CharIterator. parse reads one atom at a time (a literal, an escape, a bracket
 * group, a dot or a closed parenthesis group) and lets matchQuantifier attach any following
 * quantifier. It then folds the atom into the current root, which is a lone node, a SequenceNode,
 * or a ChoiceNode whose last alternative collects new atoms. An opening parenthesis pushes the
 * enclosing root onto a stack and the closing one pops it back. The helper methods share the
 * iterator and are each called just past their introducing character; errors become a
 * CompileException marking a span of the original text.
 */
package com.drabenix.util.regexp.compile;

import com.drabenix.util.CharArrayReference;
import com.drabenix.util.CharIterator;
import com.drabenix.util.CharSequenceIterator;
import com.drabenix.util.CharacterClasses;
import com.drabenix.util.MaskedCharSequenceIterator;
import com.drabenix.util.Stack;
import com.drabenix.util.UnsyncStringBuffer;
import com.drabenix.util.regexp.Category;
import com.drabenix.util.regexp.category.AllCharacterCategory;
import com.drabenix.util.regexp.category.CharacterGroup;
import com.drabenix.util.regexp.category.GeneralCategory;
import com.drabenix.util.regexp.category.MultiEscapeCategory;
import com.drabenix.util.regexp.category.UnicodeBlock;
import com.drabenix.util.regexp.category.UnicodeBlockCategory;
import com.drabenix.util.regexp.node.CategoryNode;
import com.drabenix.util.regexp.node.CharNode;
import com.drabenix.util.regexp.node.ChoiceNode;
import com.drabenix.util.regexp.node.ContainerNode;
import com.drabenix.util.regexp.node.RegularNode;
import com.drabenix.util.regexp.node.SequenceNode;

public final class ExpressionParser {

    /**
     * Set from bit 1 of the constructor flags; '.' then becomes AllCharacterCategory instead of
     * the category MultiEscapeCategory gives for '.'.
     */
    private final boolean        m_isDotAllEnabled;
    /**
     * Set from bit 8. It selects the masking iterator in getCharIterator and makes getSubSequence
     * drop whitespace from name slices.
     */
    private final boolean        m_isWhiteSpaceIgnored;
    /**
     * Set from bit 0x10. Bare '^' and '$' then become CharNodes holding Integer.MIN_VALUE and
     * Integer.MAX_VALUE, values no char can take, and a '?' after a quantifier makes the node
     * reluctant.
     */
    private final boolean        m_isExtendedMode;

    /**
     * Used for error spans and for the direct index reads in matchEscapeCategory and matchCharRef,
     * which slice the original text rather than the iterator's view.
     */
    private final CharArrayReference  m_original;
    /**
     * The one cursor shared by parse and every match method; each method consumes only what it
     * parses.
     */
    private final CharIterator         m_expression;

    public ExpressionParser(CharArrayReference expression) {
        this(expression, 0);
    }

    /**
     * Bits other than 1, 8 and 0x10 are ignored. The iterator is built last because
     * getCharIterator reads m_isWhiteSpaceIgnored.
     */
    public ExpressionParser(CharArrayReference expression, int flags) {
        assert expression != null : "ExpressionParser(): expression is null.";

        m_original       = expression;
        m_isDotAllEnabled     = ((flags & 1) != 0);
        m_isWhiteSpaceIgnored = ((flags & 8) != 0);
        m_isExtendedMode      = ((flags & 0x10) != 0);
        m_expression          = getCharIterator(expression);
    }



    /**
     * Returns the tree's root, or null for an empty expression, since the loop never runs. root is
     * the tree of the current nesting level and parseStack holds the roots of the enclosing
     * levels.
     */
    public RegularNode parse() throws CompileException {
        assert m_expression != null : "ExpressionParser::parse(): m_expression is null.";

        int           	     			nextChar     = 0;
		RegularNode           		    regularNode    = null;
		RegularNode				        root         = null;

        UnsyncStringBuffer              contents     = null;
        Stack 				            parseStack   = new Stack();

        try {
            while (m_expression.hasNext()) {
                nextChar = m_expression.next();
                regularNode = null;

                switch (nextChar) {
                    // Opening a group saves the current level's root and starts the inner level
                    // empty. With nothing before the '(', an empty SequenceNode is pushed so the
                    // close always has a container to pop: for "(a)" the pop restores that
                    // sequence, which then absorbs a. The continue skips matchQuantifier, so in
                    // "(*" the '*' is read by the loop and rejected.
                    case '(' : {
                        if (root != null) {
                            parseStack.push(root);
                            root = null;
                        }
                        else {
                            parseStack.push(new SequenceNode());
                        }

                        continue;
                    }

                    case ')' : {
                        // If the parse stack is empty or there has been nothing parsed
                        // in the parenthesis, then we have an unmatched ) in the expression.
                        if (root == null || parseStack.isEmpty()) {
                            throw new CompileException(CompileException.UNMATCHED_RIGHT_PAREN,
                                                       m_original,
                                                       m_expression.getCurrentIndex() - 1,
                                                       m_expression.getCurrentIndex());
                        }
                        // Pop the enclosing node off of the stack.
                        else {
                            regularNode = root;
                            // The group's tree becomes the atom that takes the following
                            // quantifier and is appended to the restored enclosing root. A lone
                            // atom with its own quantifier is wrapped so that it keeps it.
                            if (root.getMinimum() != 1 || root.getMaximum() != 1) {
                                // For "(a{2})*" root is a CharNode with bounds 2 and 2, so it is
                                // wrapped and the '*' is set on the wrapper instead of replacing
                                // the {2}.
                                regularNode = new SequenceNode();
                                ((SequenceNode) regularNode).add(root);
                            }
                            // This may be the placeholder SequenceNode pushed by '('; the group
                            // node is appended to it below like any other atom.
                            root        = (RegularNode) parseStack.pop();
                        }

                        break;
                    }

                    case '[' : {
                        // matchGroup consumes everything through the closing ']' and returns a
                        // CategoryNode.
                        regularNode = matchGroup();
                        break;
                    }

                    case ']' : {
                        // A ']' is only valid inside a group, where matchGroup consumes it.
                        throw new CompileException(CompileException.UNBALANCED_EXPRESSION,
                                                   m_original,
                                                   m_expression.getCurrentIndex() - 1,
                                                   m_expression.getCurrentIndex());
                    }

                    case '\\' : {
                        // matchCategory consumes the character after the backslash and returns a
                        // CharNode or a CategoryNode.
                        regularNode = matchCategory();
                        break;
                    }

                    case '.' : {
                        if (m_isDotAllEnabled) {
                            regularNode = new CategoryNode(AllCharacterCategory.getInstance());
                        }
                        else {
                            regularNode = new CategoryNode(MultiEscapeCategory.getCategory((char) nextChar));
                        }
                        break;
                    }

                    case '|' : {
                        // No left side of |, obviously invalid.
                        if (root == null) {
                            throw new CompileException(CompileException.INVALID_PIPE_CHARACTER,
                                                       m_original,
                                                       m_expression.getCurrentIndex() - 1,
                                                       m_expression.getCurrentIndex());
                        }

                        int classID = root.getClassId();

                        // Not yet a choice node: brand new ChoiceNode with the first half in there
                        if (classID != 5) {
                            // For "ab|c" root Sequence(a, b) becomes Choice(Sequence(a, b),
                            // Sequence()), and c then goes into that empty last sequence. A
                            // further '|' on a choice root only adds another alternative.
                            ChoiceNode choiceNode = new ChoiceNode();
                            choiceNode.add(root);
                            root = choiceNode;
                        }

                        // The following nodes go into a new alternative
                        ((ContainerNode) root).add(new SequenceNode());
                        // Skipping matchQuantifier here means "a|*" fails on the '*' in the loop.
                        continue;
                    }

                    case '$':
                        // Outside extended mode '$' and '^' are plain literal characters.
                        regularNode = new CharNode((m_isExtendedMode) ? Integer.MAX_VALUE : nextChar);
                        break;

                    case '^':
                        regularNode = new CharNode((m_isExtendedMode) ? Integer.MIN_VALUE : nextChar);
                        break;

                    case '+' :
                    case '?' :
                    case '*' : {
                        // Reached only when a quantifier has no atom before it: at the start,
                        // after '(' or '|', or as a second quantifier such as the '+' in "a*+",
                        // since matchQuantifier consumes just one. In extended mode a single '?'
                        // after a quantifier is taken as reluctance instead.
                        throw new CompileException(CompileException.INVALID_QUANTIFIER,
                                                   m_original,
                                                   m_expression.getCurrentIndex() - 1,
                                                   m_expression.getCurrentIndex());

                    }

                    default : {
                        // Any other character, including whitespace the iterator did not mask,
                        // becomes a literal.
                        regularNode = new CharNode((char) nextChar);
                        break;
                    }
                } // End of switch for a RegularExpression character

                assert regularNode != null : "ExpressionParser::parse(): regularNode is null.";

                // Check for quantifiers for the coming regular expression
                matchQuantifier(regularNode);

                // If there is a node
                if (root != null) {
                    // A sequence (4) node absorbs the new node, a choice (5) node adds it to its
                    // last alternative. Any other root is wrapped together with it in a new
                    // SequenceNode, so "ab" becomes Sequence(a, b).
                    int classID = root.getClassId();

                    if (classID == 5) {
                        // The last alternative is the SequenceNode added by the '|' case, so the
                        // cast to ContainerNode holds even when the first alternative is a lone
                        // node.
                        ContainerNode choice = (ContainerNode) root;
                        ((ContainerNode) choice.getNodes()[choice.getCount() - 1]).add(regularNode);
                    }
                    else if (classID == 4) {
                        ((ContainerNode) root).add(regularNode);
                    }
                    else {
                        SequenceNode sequenceNode = new SequenceNode();
                        sequenceNode.add(root);
                        sequenceNode.add(regularNode);
                        root = sequenceNode;
                    }
                }
                // No node at root yet, so this node becomes the root.
                else {
                    // The first atom of a level becomes its root on its own and is wrapped only
                    // when a second atom follows.
                    root = regularNode;
                }
            }

            // Parse stack must have been empty, otherwise there is an unbalanced expression.
            if (!parseStack.isEmpty()) {
                // An unclosed group such as "(a" ends here, with the last character marked.
                throw new CompileException(CompileException.UNBALANCED_EXPRESSION,
                                           m_original,
                                           m_expression.getCurrentIndex() - 1,
                                           m_expression.getCurrentIndex());
            }
        }
        finally {
            // Cleanup contents
            if (contents != null) {
                contents.release();
                contents = null;
            }
        }

        return root;
    }

    /**
     * Sets the atom's bounds from at most one following quantifier: '*' gives 0 to
     * Integer.MAX_VALUE, '+' gives 1 to Integer.MAX_VALUE, '?' gives 0 to 1, and braces give the
     * bounds parsed below. Without a quantifier the node's bounds are left untouched. Peeking
     * first leaves the iterator in place when no quantifier follows.
     */
    protected void matchQuantifier(RegularNode regularNode) throws CompileException {
        //
        // Check for a quantifier expression following the regular expression
        // the determines how many times the regular expression can be matched.
        // If there is a special character to watch out for.
        //
        int ch = m_expression.peek(0);

        // A bounded quantifier: {n}, {n,} or {n,m}
        if (ch == '{') {
            m_expression.next();

            int minimum = -1;
            int maximum = -1;
            // The bounds are built from the digits the iterator gives, so characters that the
            // mode skips (spaces in IGNORE_WHITESPACE) are left out.
            int number = 0;

            // Get the digits before the comma.
            int start   = m_expression.getCurrentIndex();

            // Reads digits until '}' or ','. "{}" and "{,5}" stop at once with minimum 0. A
            // non-digit throws with the span on the first character after '{', whichever character
            // failed.
            while (m_expression.hasNext()) {
                ch = m_expression.next();

                // We have found the end of the number sequence.
                if (ch == '}' || ch == ',') {
                     minimum = number;
                     break;
                }
                else if (!CharacterClasses.isDigit((char) ch)) {
                    throw new CompileException(CompileException.NON_DIGIT_QUANTIFIER_CHAR,
                                               m_original,
                                               start,
                                               start + 1);
                }
                // For "{12}" number becomes 1, then 12.
                number = number * 10 + (ch - '0');
            }

            // minimum is still -1 only when the input ended before '}' or ',', as in "a{12"; the
            // span runs from after '{' to the end.
            if (minimum == -1) {
                throw new CompileException(CompileException.TRUNCATED_QUANTIFIER,
                                           m_original,
                                           start,
                                           m_original.length());
            }

            // We have matched {digit}
            if (ch == '}') {
                // "{3}" means exactly three repetitions.
                regularNode.setMinimum(minimum);
                regularNode.setMaximum(minimum);
            }
            // We have {digit,?
            else {
                // -1 until a digit follows the comma.
                number = -1;

                while (m_expression.hasNext()) {
                    ch = m_expression.next();

                    if (ch == '}') {
                        // {digit,digit}, or {digit,} with no digit, that's infinite.
                        maximum = (number == -1) ? Integer.MAX_VALUE : number;
                        break;
                    }
                    else if (!CharacterClasses.isDigit((char) ch)) {
                        throw new CompileException(CompileException.NON_DIGIT_QUANTIFIER_CHAR,
                                                   m_original,
                                                   start,
                                                   start + 1);
                    }
                    // Math.max turns the -1 marker into 0 at the first digit, so "{2,15}" yields 1
                    // and then 15, while "{2,}" keeps -1 and becomes unbounded.
                    number = Math.max(number, 0) * 10 + (ch - '0');
                }

                // Input ending inside the upper bound, as in "a{2,5", ends here.
                if (maximum == -1) {
                    throw new CompileException(CompileException.TRUNCATED_QUANTIFIER,
                                               m_original,
                                               start,
                                               m_original.length());
                }

                regularNode.setMinimum(minimum);
                regularNode.setMaximum(maximum);
            }
        }
        else if (ch == '*') {
            regularNode.setMinimum(0);
            regularNode.setMaximum(Integer.MAX_VALUE);
            m_expression.next();
        }
        else if (ch == '+') {
            regularNode.setMinimum(1);
            regularNode.setMaximum(Integer.MAX_VALUE);
            m_expression.next();
        }
        else if (ch == '?') {
            regularNode.setMinimum(0);
            regularNode.setMaximum(1);
            m_expression.next();
        }

        // A '?' can only be left here after a quantifier, because a bare '?' was already taken as
        // the optional quantifier. So "a*?" is a reluctant star and "a??" a reluctant optional.
        if (m_isExtendedMode && m_expression.peek(0) == '?') {
            m_expression.next();
            regularNode.makeReluctant();
        }
   }

   /**
    * Called just past a backslash. 'n', 't' and 'r' give control characters, the listed
    * metacharacters give themselves, 'p' and 'P' go to matchEscapeCategory, and anything else must
    * be an escape MultiEscapeCategory knows.
    */
   protected RegularNode matchCategory() throws CompileException {
        int ch = 0;

        if (m_expression.hasNext()) {
            ch = m_expression.next();
        }
        // Trailing \ at the expression.
        else {
            // A backslash at the very end of the expression.
            throw new CompileException(CompileException.TRUNCATED_ESCAPE_SEQUENCE,
                                       m_original,
                                       m_expression.getCurrentIndex() - 1,
                                       m_expression.getCurrentIndex());
        }

        //
        // Determine the escape sequence to continue.
        //
        switch (ch) {
            // Newline character
            case 'n' :
                return new CharNode((int) '\n');

            // Tab character
            case 't' :
                return new CharNode((int) '\t');

            // CR character.
            case 'r' :
                return new CharNode((int) '\r');

            case '$':
                // In extended mode the escaped '$' is passed as the character itself, not as the
                // Integer.MAX_VALUE value that a bare '$' gets.
                if (m_isExtendedMode) {
                    return new CharNode(ch);
                }
                return new CharNode((char) ch);

            // These escape sequences will return the corresponding character.

            case '|' :
            case '^' :
            case '[' :
            case ']' :
            case '(' :
            case ')' :
            case '{' :
            case '}' :
            case '*' :
            case '?' :
            case '+' :
            case '.' :
            case '-' :
            case '\\' :
                return new CharNode((char) ch);

            // General category or Unicode block escapes.
            case 'p' :
            case 'P' :
                // 'p' calls with isInclusive true and 'P' with false.
                return new CategoryNode(matchEscapeCategory(ch == 'p'));

            default : {
                //
                // Might be a multi-character escape, like \w, \d.
                //
                Category category = MultiEscapeCategory.getCategory((char) ch);

                // A null category means no multi-character escape matched, which leads to the
                // error below.
                if (category != null) {
                    return new CategoryNode(category);
                }

                // Everything failed, must be an invalid escape character.
                throw new CompileException(CompileException.INVALID_ESCAPE_SEQUENCE,
                                           m_original,
                                           m_expression.getCurrentIndex() - 1,
                                           m_expression.getCurrentIndex());
            }
        }
    }


    /**
     * Parses the "{name}" after \p or \P and resolves it. leadingIndex is the first position after
     * '{' and trailingIndex the position just past '}', so the name spans [leadingIndex,
     * trailingIndex - 1) of m_original. A name beginning "Is" is looked up as a Unicode block
     * without that prefix, any other as a general category, and a failed lookup throws.
     */
    protected Category matchEscapeCategory(boolean isInclusive) throws CompileException {
        int firstChar = 0, secondChar = -1, trailingIndex = -1;
        int leadingIndex = -1;

        CharArrayReference contents = null;

        try {
            if ((firstChar = m_expression.next()) != '{') {
                throw new CompileException(CompileException.INVALID_ESCAPE_SEQUENCE,
                                           m_original,
                                           m_expression.getCurrentIndex() - 1,
                                           m_expression.getCurrentIndex());
            }

            // After next() has consumed '{', the current index is the name's first character.
            leadingIndex = m_expression.getCurrentIndex();

            // Either a one-character name like {L}, or a longer name terminated by }.
            if ((firstChar = m_expression.next()) == '}') {
                trailingIndex = leadingIndex + 1;
            }
            else if ((secondChar = m_expression.next()) != '}') {
                // Search for the closing brace.
                while (m_expression.hasNext()) {
                    if (m_expression.next() == '}') {
                        trailingIndex = m_expression.getCurrentIndex();
                        break;
                    }
                }
            }
            else {
                trailingIndex = leadingIndex + 2;
            }

            // Now the escape sequence should be {...}
            if (trailingIndex < 0) {
                throw new CompileException(CompileException.INVALID_ESCAPE_SEQUENCE,
                                           m_original,
                                           m_expression.getCurrentIndex() - 1,
                                           m_expression.getCurrentIndex());
            }

            int length = trailingIndex - leadingIndex;

            if (length >= 1) {
                // secondChar keeps -1 unless a second name character was read. For "{IsXyz}" the
                // slice starting at leadingIndex + 2 is "Xyz".
                if (firstChar == 'I' && secondChar == 's') {
                    contents = getSubSequence(m_original, leadingIndex + 2, trailingIndex - 1);

                    int blockType = UnicodeBlock.getUnicodeBlock(contents);

                    // A negative block type falls through to the invalid-escape error.
                    if (blockType >= 0) {
                        return new UnicodeBlockCategory(blockType, isInclusive);
                    }
                }
                else {
                    contents = getSubSequence(m_original, leadingIndex, trailingIndex - 1);

                    Category category = GeneralCategory.get(contents, isInclusive);

                    if (category != null) {
                        return category;
                    }
                }
            }

            throw new CompileException(CompileException.INVALID_ESCAPE_SEQUENCE,
                                       m_original,
                                       m_expression.getCurrentIndex() - 1,
                                       m_expression.getCurrentIndex());
        }
        finally {
            // The slice is released on every exit, including the returns after a successful
            // lookup.
            if (contents != null) {
                contents.release();
                contents = null;
            }
        }
    }

    /**
     * Called just past '['. Collects single characters, ranges, escapes and character references
     * into one CharacterGroup and returns it in a CategoryNode when the closing ']' is read. A
     * leading '^' builds the group with false instead of true. startRange holds the low end of a
     * pending range.
     */
    protected RegularNode matchGroup() throws CompileException {
        //
        // A group is the portion inside of the brackets after the [
        // and before the terminating ].
        //
        // Look for a ^ before the group to determine if it is a
        // negating group.
        //
        CharacterGroup characterGroup = null;
        int            ch             = 0;

        // If the next character is a ^
        if (m_expression.peek(0) == '^') {
            characterGroup = new CharacterGroup(false);
            m_expression.next();
        }
        else {
            characterGroup = new CharacterGroup(true);
        }

        int startRange = 0;

        while (m_expression.hasNext()) {
            ch = m_expression.next();

            int singleChar = 0;

            switch (ch) {
                // Start of a nested charactergroup
                case '[' : {
                    // A nested '[' is rejected even though the outer group is still open.
                    throw new CompileException(CompileException.INVALID_IN_CHAR_GROUP,
                                               m_original,
                                               m_expression.getCurrentIndex() - 1,
                                               m_expression.getCurrentIndex());
                }

                case ']' : {
                    // "[]" returns an empty group, because a ']' right after '[' closes it.
                    return new CategoryNode(characterGroup);
                }

                // A character escape such as \n becomes one member that may start or end a range.
                // A category escape such as \d is added whole and never joins a range.
                case '\\' : {
                    RegularNode regularNode = matchCategory();
                    int classID = regularNode.getClassId();

                    if (classID == 2) {
                        singleChar = ((CharNode) regularNode).getCharacter();
                        break;
                    }
                    else if (classID == 7) {
                        characterGroup.add(((CategoryNode) regularNode).getCategory());
                        continue;
                    }
                    else {
                        // Obvious error. Escape character handling must return
                        // either a CharNode or CategoryNode.
                        assert false : "Unknown category type.";
                    }
                }

                case '&' : {
                    // '&' starts a reference such as "&#65;" or "&#x41;", which matchCharRef
                    // reads.
                    singleChar = matchCharRef();
                    break;
                }

                // [ character is not allowed and causes expression error
                // ] character has already been handled, if it's here, it's not escaped
                default : {
                    singleChar = (char) ch;
                    break;
                }
            }

            // 0 is the "none" marker for both singleChar and startRange, so a reference whose
            // value is 0 adds no member.
            if (singleChar != 0) {
                // Complete a pending range with the current character.
                if (startRange != 0) {
                    // For "a-z", 'a' opened the range and 'z' closes it as add('a', 'z').
                    characterGroup.add(startRange, singleChar);
                    startRange = 0;
                }
                else {
                    // If the next character is a - and the character after
                    // that is a ], treat the current character literally.
                    int nextChar    = m_expression.peek(1);
                    boolean isRange = (m_expression.peek(0) == '-');
                    // peek(0) and peek(1) look one and two characters ahead without consuming
                    // them.
                    boolean isDash  = isRange && (nextChar >= 0) && (nextChar == ']');

                    if (isRange && !isDash) {
                        startRange = singleChar;
                        // Consumes the '-' so the next pass reads the range's upper end.
                        m_expression.next();
                    }
                    else {
                        // For "[a-]" the '-' is followed by ']', so 'a' is added alone and the '-'
                        // is read as a literal on the next pass.
                        characterGroup.add(singleChar);
                    }
                }
            }
        }

        // Reached when the input ends inside the group, as in "[ab": the last character is marked.
        throw new CompileException(CompileException.UNBALANCED_EXPRESSION,
                                   m_original,
                                   m_expression.getCurrentIndex() - 1,
                                   m_expression.getCurrentIndex());
    }

    /**
     * Called just past '&'. Requires '#', an optional 'x', then characters up to ';', and returns
     * the decimal or hexadecimal value as a char. The iterator only locates the ';'; the digits
     * are then read straight from m_original, right to left, from limitCounter - 2 down to index.
     */
    protected char matchCharRef() throws CompileException {
        int nextChar = 0;

        if ((nextChar = m_expression.next()) != '#') {
            throw new CompileException(CompileException.INVALID_CHAR_REF,
                                       m_original,
                                       m_expression.getCurrentIndex(),
                                       m_expression.getCurrentIndex() + 1);
        }

        boolean isHexadecimal = false;

        if (m_expression.peek(0) == 'x') {
            m_expression.next();
            isHexadecimal = true;
        }

        // index is the position of the first digit, after '#' or 'x'.
        int index        = m_expression.getCurrentIndex();
        int limitCounter = -1;

        while (m_expression.hasNext()) {
            nextChar = m_expression.next();

            if (nextChar == ';') {
                // limitCounter is the position just past ';', so the ';' sits at limitCounter - 1
                // and the last digit at limitCounter - 2.
                limitCounter = m_expression.getCurrentIndex();
                break;
            }
        }

        // No ';' was found before the end of the expression.
        if (limitCounter < 0) {
            throw new CompileException(CompileException.INVALID_CHAR_REF,
                                       m_original,
                                       m_expression.getCurrentIndex() - 1,
                                       m_expression.getCurrentIndex());
        }

        int value = 0;

        if (isHexadecimal) {
            // Each hex digit is worth 4 more bits than the one to its right. For "&#x4A;" the
            // value is 10 + (4 << 4) = 74.
            for (int shift = 0, position = limitCounter - 2; position >= index; shift += 4, position--) {
                char ch = m_original.charAt(position);

                if (ch >= 'A' && ch <= 'F') {
                    ch = (char) (ch - 'A' + 10);
                    value += ch << shift;
                }
                else if (ch >= 'a' && ch <= 'f') {
                    ch = (char) (ch - 'a' + 10);
                    value += ch << shift;
                }
                else if (ch >= '0' && ch <= '9') {
                    ch = (char) (ch - '0');
                    value += ch << shift;
                }
                else {
                    // The hexadecimal error span marks the offending character itself.
                    throw new CompileException(CompileException.INVALID_CHAR_REF,
                                               m_original,
                                               position,
                                               position + 1);
                }
            }
        }
        else {
            // For "&#65;" this gives 5 * 1 + 6 * 10 = 65. An empty reference "&#;" runs neither
            // loop and gives 0.
            for (int factor = 1, position = limitCounter - 2; position >= index; factor *= 10, position--) {
                char ch = m_original.charAt(position);

                if (ch < '0' || ch > '9') {
                    // The decimal error span marks the reference's first digit, not the character
                    // that failed.
                    throw new CompileException(CompileException.INVALID_CHAR_REF,
                                               m_original,
                                               index,
                                               index + 1);
                }

                ch = (char) (ch - '0');
                value += ch * factor;
            }
        }

        // The cast keeps only the low 16 bits, so codes above 0xFFFF wrap: "&#65601;" yields 65601
        // - 65536 = 65.
        return (char) value;
    }


//******************************************************************************//
//*********************** Private Methods **************************************//
//******************************************************************************//

    private final CharIterator getCharIterator(CharSequence charSequence) {
        // In whitespace-ignoring mode the text is read through a MaskedCharSequenceIterator with
        // the arguments shown. getSubSequence removes whitespace separately because it slices
        // m_original by index.
        return (m_isWhiteSpaceIgnored) ? new MaskedCharSequenceIterator((short) 0x20, false, charSequence)
                                       : new CharSequenceIterator(charSequence);
    }

    /**
     * Returns [start, end) of the reference. In whitespace-ignoring mode, if that range holds
     * whitespace, it instead returns a new UnsyncStringBuffer of only the non-whitespace
     * characters, so "L u" becomes "Lu".
     */
    private final CharArrayReference getSubSequence(CharArrayReference charArrayReference, int start, int end) {
        if (m_isWhiteSpaceIgnored) {
            UnsyncStringBuffer unsyncStringBuffer = null;

            for (int index = start; index < end; index++) {
                char ch = charArrayReference.charAt(index);

                if (CharacterClasses.isWhitespace(ch)) {
                    if (unsyncStringBuffer == null) {
                        // The buffer is created at the first whitespace and seeded with the
                        // characters before it; later non-whitespace characters are appended one
                        // at a time.
                        unsyncStringBuffer = new UnsyncStringBuffer(end - start);
                        unsyncStringBuffer.append(charArrayReference, start, index - start);
                    }
                }
                else {
                    if (unsyncStringBuffer != null) {
                        unsyncStringBuffer.append_2(ch);
                    }
                }
            }

            if (unsyncStringBuffer != null) {
                return unsyncStringBuffer;
            }
        }

        return charArrayReference.getSubSequence(start, end);
    }

}
