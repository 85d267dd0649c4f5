package com.drabenix.util.regexp.node;

import com.drabenix.util.BitVector;
import com.drabenix.util.UnsyncStringBuffer;
import com.drabenix.util.regexp.compile.RegularCompiler;

/**
 * Specific RegularNode that represents a single character on the left-hand side
 * of a regular expression.
 */
public class CharNode extends RegularNode {
    public CharNode (int character) {
        super ();
        m_character = character;
    }

    /**
     * Gets the unique class id of this object.
     * @return a unique constant (positive) for a non-abstract class.
     */
    public final int getClassId () {
        return CLASS;
    }

    /**
     * Gets the number of state this node occupies (not including
     * repeated occurrences).
     */
    public int getStateCount () {
        // Positions used by compile (): unbounded forms take minimum + 1 (c+ takes 2, c{3,} takes
        // 4), bounded forms take the maximum (c? takes 1, c{2,5} takes 5, c{0} takes 1).
        return m_maximum == Integer.MAX_VALUE ? m_minimum + 1 : Math.max(m_maximum, 1);
    }

    /**
     * Initializes the firstPosition, lastPosition, and nullability
     * flags of the node and any children nodes.
     */
    public void compile (RegularCompiler compiler) {
        BitVector [] vectors = compiler.getFollow ();
        // Allocates this node's first and last vectors, which the branches below fill.
        super.compile (compiler);
        if (m_minimum == 1 && m_maximum == 1) {
            int pos = compiler.getNextState ();
            m_firstPosition.set (pos);
            m_lastPosition.set (pos);
            compiler.associate (pos, m_character);
        } else if (m_minimum == 1 && m_maximum == Integer.MAX_VALUE) { // c+
            int first = compiler.getNextState ();
            int last = compiler.getNextState ();
            m_firstPosition.set (first);
            // One occurrence already matches, so the first position is also last; the second
            // position repeats on itself.
            m_lastPosition.set (first);
            m_lastPosition.set (last);
            vectors [first].set (last);
            vectors [last].set (last);
            compiler.associate (first, m_character);
            compiler.associate (last, m_character);
        } else if (m_minimum == 0 && m_maximum == Integer.MAX_VALUE) { // c*
            int pos = compiler.getNextState ();
            m_firstPosition.set (pos);
            m_lastPosition.set (pos);
            BitVector vector = vectors [pos];
            vector.set (pos);
            compiler.associate (pos, m_character);
        } else if (m_maximum == Integer.MAX_VALUE) { // c{m,infinity}
            int previous = compiler.getNextState ();
            compiler.associate (previous, m_character);
            m_firstPosition.set (previous);
            for (int index = 1; index < m_minimum; ++index) {
                int next = compiler.getNextState ();
                compiler.associate (next, m_character);
                vectors [previous].set (next);
                previous = next;
            }

            // For c{3,}, p1→p2→p3 are required and p4 loops on itself; both p3 and p4 may end the
            // match.
            m_lastPosition.set (previous);
            int last = compiler.getNextState ();
            m_lastPosition.set (last);
            vectors [previous].set (last);
            vectors [last].set (last);
            compiler.associate (last, m_character);
        } else if (m_maximum == 0) { // c{0}: its one position is neither first nor last
            compiler.getNextState ();
        } else { // c{m,n} where n is not already indicated by ? *. +, or {m,}
            int previous = compiler.getNextState ();
            compiler.associate (previous, m_character);
            m_firstPosition.set (previous);
            int index = 1;
            for (; index < m_minimum; ++index) {
                int next = compiler.getNextState ();
                compiler.associate (next, m_character);
                vectors [previous].set (next);
                previous = next;
            }

            // Positions from the minimum onward are optional, so each is a last position. c{1,3}
            // gives p1→p2→p3 with last = {p1, p2, p3}.
            for (; index < m_maximum; ++index) {
                int next = compiler.getNextState ();
                compiler.associate (next, m_character);
                m_lastPosition.set (previous);
                vectors [previous].set (next);
                previous = next;
            }

            m_lastPosition.set (previous);
        }
    }

    public final RegularNode copy () {
        return new CharNode (m_character);
    }

    public final int getEffectiveTotalMinimum () {
        return m_minimum;
    }

    public final int getEffectiveTotalMaximum () {
        return m_maximum;
    }

    /**
     * Indicates whether this node is a plain character occurring exactly once.
     * @return true, if this node can be written in simple form.
     */
    public final boolean isSimple () {
        // Characters equal to Integer.MIN_VALUE or Integer.MAX_VALUE never have a simple form, nor
        // does any repetition.
        return m_character != Integer.MIN_VALUE
            && m_character != Integer.MAX_VALUE && getMinimum () == 1
            && getMaximum() == 1;
    }

    /**
     * Adds this node (and any children nodes) into the stringbuffer in its
     * simplest form. Examples would be "(A)" is "A" whereas (A|B) where B.EMPTY
     * is "A?".
     */
    public void buildSimpleForm (UnsyncStringBuffer buffer) {
        // The cast keeps only the low 16 bits, so values above 0xFFFF do not come through intact.
        buffer.append_2 ((char) m_character);
    }

    public final int getCharacter () {
        return m_character;
    }

    /**
     * Indicates whether this node can match the empty string.
     */
    public boolean calculateNullability () {
        return getMinimum () == 0;
    }

    public final int m_character;

    /**
     * The lowly TERMINAL. In NFA and DFA land it means that the next state
     * represents an accept condition.
     * @see com.drabenix.util.regexp.compile.RegularCompiler
     */
    public static final RegularNode TERMINAL = new CharNode (0);

    public static final int CLASS = 2;
}
