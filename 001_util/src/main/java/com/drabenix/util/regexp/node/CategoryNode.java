package com.drabenix.util.regexp.node;

import com.drabenix.util.BitVector;
import com.drabenix.util.regexp.Category;
import com.drabenix.util.regexp.compile.RegularCompiler;

/**
 * Represents an occurrence of a category on the left hand side
 * of a regular expression.
 */
public class CategoryNode extends RegularNode {
    public CategoryNode (Category category) {
        super ();
        m_category = category;
    }

    /**
     * Gets the unique class id of this object.
     */
    public final int getClassId () {
        return CLASS;
    }

    /**
     * Gets the number of state this node occupies (not including
     * repeated occurrences).
     */
    public int getStateCount () {
        // Matches the positions compile () hands out: c* takes 1, c+ takes 2, c{3,} takes 4 (three
        // required plus one self-looping), c{2,5} takes 5 and c{0} takes 1.
        int states = m_maximum == Integer.MAX_VALUE ? m_minimum + 1 : Math.max(m_maximum, 1);
        return states;
    }

    /**
     * Initializes the firstPosition, lastPosition, and nullability
     * flags of the node and any children nodes.
     */
    public void compile (RegularCompiler compiler) {
        // Must run first; it allocates the first and last vectors that the branches below fill.
        super.compile (compiler);
        int categoryId = compiler.add (m_category);
        BitVector [] followpos = compiler.getFollow ();
        if (m_minimum == 1 && m_maximum == 1) {
            int pos = compiler.getNextState ();
            m_firstPosition.set (pos);
            m_lastPosition.set (pos);
            compiler.associateCategory (pos, categoryId);
        } else if (m_minimum == 0 && m_maximum == Integer.MAX_VALUE) { // c*
            int pos = compiler.getNextState ();
            m_firstPosition.set (pos);
            m_lastPosition.set (pos);
            BitVector stateFollow = followpos [pos];
            stateFollow.set (pos);
            compiler.associateCategory (pos, categoryId);
        } else if (m_minimum == 1 && m_maximum == Integer.MAX_VALUE) { // c+
            int first = compiler.getNextState ();
            int last = compiler.getNextState ();
            m_firstPosition.set (first);
            m_lastPosition.set (first);
            m_lastPosition.set (last);
            followpos [first].set (last);
            followpos [last].set (last);
            compiler.associateCategory (first, categoryId);
            compiler.associateCategory (last, categoryId);
        } else if (m_maximum == Integer.MAX_VALUE) { // c{m,infinity}
            int previous = compiler.getNextState ();
            compiler.associateCategory (previous, categoryId);
            m_firstPosition.set (previous);
            for (int index = 1; index < m_minimum; ++index) {
                int next = compiler.getNextState ();
                compiler.associateCategory (next, categoryId);
                followpos [previous].set (next);
                previous = next;
            }

            // The m-th copy already completes a match, so it is a last position besides the
            // looping one after it. c{3,} gives p1→p2→p3→p4, p4 looping on itself, last = {p3,
            // p4}.
            m_lastPosition.set (previous);
            int last = compiler.getNextState ();
            m_lastPosition.set (last);
            followpos [previous].set (last);
            followpos [last].set (last);
            compiler.associateCategory (last, categoryId);
        } else if (m_maximum == 0) { // c{0}: its one position is neither first nor last
            compiler.getNextState ();
        } else { // c{m,n} where n is not already indicated by ? *. +, or {m,}
            int previous = compiler.getNextState ();
            compiler.associateCategory (previous, categoryId);
            m_firstPosition.set (previous);
            int index = 1;
            for (; index < m_minimum; ++index) {
                int next = compiler.getNextState ();
                compiler.associateCategory (next, categoryId);
                followpos [previous].set (next);
                previous = next;
            }

            // Every position from the minimum onward may end a match. c{2,4} gives p1→p2→p3→p4
            // with last = {p2, p3, p4}; with a minimum of 0 the first position is last as well.
            for (; index < m_maximum; ++index) {
                int next = compiler.getNextState ();
                compiler.associateCategory (next, categoryId);
                m_lastPosition.set (previous);
                followpos [previous].set (next);
                previous = next;
            }

            m_lastPosition.set (previous);
        }
    }

    /**
     * Indicates whether this node (at this level) can terminate a list of
     * strings (at this level) that match its definition.
     */
    public final boolean calculateNullability () {
        // Zero occurrences allowed means the empty string matches.
        return getMinimum () == 0;
    }

    public final RegularNode copy () {
        return new CategoryNode (m_category);
    }

    public final int getEffectiveTotalMinimum () {
        return m_minimum;
    }

    public final int getEffectiveTotalMaximum () {
        return m_maximum;
    }

    public final Category getCategory () {
        return m_category;
    }

    private final Category m_category;

    public static final int CLASS = 7;
}
