/*
 * Carries a regular-expression compile error as one of eleven integer codes plus a span [start,
 * end) into the expression reference. It renders them as a code-specific prefix followed by the
 * expression with that span bracketed by "<<< " and " >>>". The code and span are fixed at
 * construction, and getMessage and both getAnnotatedForm overloads only read them.
 */
package com.drabenix.util.regexp.compile;

import com.drabenix.util.CharArrayReference;

/**
 * This class represents any sort of error that occurs in the compile process.
 */
public final class CompileException extends Exception {

    /**
     * Subtype codes passed to the constructor and returned by getSubType. isLegalSubType and the
     * getMessage switch each list all eleven values 0 to 10, so a new code must be added to both.
     */
    public static final int NON_DIGIT_QUANTIFIER_CHAR = 0;
    public static final int TRUNCATED_QUANTIFIER      = 1;
    public static final int UNMATCHED_RIGHT_PAREN     = 2;
    public static final int INVALID_PIPE_CHARACTER    = 3;
    public static final int INVALID_QUANTIFIER        = 4;
    public static final int TRUNCATED_ESCAPE_SEQUENCE = 5;
    public static final int INVALID_ESCAPE_SEQUENCE   = 6;
    public static final int UNBALANCED_EXPRESSION     = 7;
    public static final int UNEXPECTED_END            = 8;
    public static final int INVALID_CHAR_REF          = 9;
    public static final int INVALID_IN_CHAR_GROUP     = 10;

    private final int m_subType;
    private final CharArrayReference m_original;
    /**
     * Both offsets count from the start of m_original, not from its backing array;
     * getAnnotatedForm adds the reference's offset itself.
     */
    private final int m_start; // inclusive
    private final int m_end;   // exclusive

    /**
     * The assertions, active only when assertions are enabled, require a known code, a non-null
     * reference and start <= end <= the reference length.
     */
    public CompileException(int subType, CharArrayReference original, int start, int end) {
        assert isLegalSubType(subType) : "CompileException(): subType is illegal.";
        assert original != null : "CompileException(): original is null.";
        assert start <= end && end - start <= original.length() && end <= original.length() : "CompileException(): start and end inconsistent.";

        m_subType  = subType;
        m_original = original;
        m_start    = start;
        m_end      = end;
    }

    /**
     * The prefix switch has no default, so a code that got past disabled assertions yields only
     * the annotated expression and the final period. For code 2, the expression "a)b" and the span
     * [1, 2), the result is "Unmatched right parenthesis: a<<< ) >>>b.".
     */
    public final String getMessage() {
        StringBuffer stringBuffer = new StringBuffer();

        switch (m_subType) {
            case NON_DIGIT_QUANTIFIER_CHAR : {
                stringBuffer.append("Expected number in expression: ");
                break;
            }
            case TRUNCATED_QUANTIFIER : {
                stringBuffer.append("Truncated quantifier: ");
                break;
            }
            case UNMATCHED_RIGHT_PAREN : {
                stringBuffer.append("Unmatched right parenthesis: ");
                break;
            }
            case INVALID_PIPE_CHARACTER : {
                stringBuffer.append("Invalid usage of or-connector: ");
                break;
            }
            case INVALID_QUANTIFIER : {
                stringBuffer.append("Invalid quantifier: ");
                break;
            }
            case TRUNCATED_ESCAPE_SEQUENCE : {
                stringBuffer.append("Truncated escape sequence: ");
                break;
            }
            case INVALID_ESCAPE_SEQUENCE : {
                stringBuffer.append("Invalid escape sequence: ");
                break;
            }
            case UNBALANCED_EXPRESSION : {
                stringBuffer.append("Unbalanced expression: ");
                break;
            }
            case INVALID_IN_CHAR_GROUP : {
                stringBuffer.append("Invalid character in group: ");
                break;
            }
            case UNEXPECTED_END : {
                stringBuffer.append("Unexpected end: ");
                break;
            }
            case INVALID_CHAR_REF : {
                stringBuffer.append("Invalid character reference: ");
                break;
            }
        }

        getAnnotatedForm(stringBuffer);
        stringBuffer.append('.');

        return stringBuffer.toString();
    }

    public final int getSubType() {
        return m_subType;
    }

    /**
     * Returns only the marked-up expression, without the prefix or the period.
     */
    public final String getAnnotatedForm() {
        return getAnnotatedForm(new StringBuffer()).toString();
    }

    /**
     * Returns true exactly for the codes 0 to 10 declared above; the constructor asserts through
     * it.
     */
    public static final boolean isLegalSubType(int subType) {
        switch (subType) {
            case NON_DIGIT_QUANTIFIER_CHAR : {
                return true;
            }
            case TRUNCATED_QUANTIFIER : {
                return true;
            }
            case UNMATCHED_RIGHT_PAREN : {
                return true;
            }
            case INVALID_PIPE_CHARACTER : {
                return true;
            }
            case INVALID_QUANTIFIER : {
                return true;
            }
            case TRUNCATED_ESCAPE_SEQUENCE : {
                return true;
            }
            case INVALID_ESCAPE_SEQUENCE : {
                return true;
            }
            case UNBALANCED_EXPRESSION : {
                return true;
            }
            case UNEXPECTED_END : {
                return true;
            }
            case INVALID_CHAR_REF : {
                return true;
            }
            case INVALID_IN_CHAR_GROUP : {
                return true;
            }

            default : {
                return false;
            }
        }
    }

    /**
     * Appends to the given buffer and returns it, so getMessage can chain from it. The three
     * copies take the text before the span, the span itself and the rest, each as a (start, count)
     * pair into the backing array shifted by the reference's offset.
     */
    public final StringBuffer getAnnotatedForm(StringBuffer stringBuffer) {
        assert stringBuffer != null : "CompileException::getAnnotatedForm(): stringBuffer is null.";

        final char[] expression = m_original.getArray();
        final int offset = m_original.getOffset();
        final int length = m_original.getLength();

        // The counts are m_start before the span, m_end - m_start inside it and length - m_end
        // after it; for "a)b" with [1, 2) they are 1, 1 and 1.
        stringBuffer.append(expression, offset, m_start);
        stringBuffer.append("<<< ");
        stringBuffer.append(expression, offset + m_start, m_end - m_start);
        stringBuffer.append(" >>>");
        stringBuffer.append(expression, offset + m_end, length - m_end);

        return stringBuffer;
    }



}
