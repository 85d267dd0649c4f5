package com.drabenix.util.regexp.node;

import com.drabenix.util.BitVector;
import com.drabenix.util.UnsyncStringBuffer;
import com.drabenix.util.regexp.compile.RegularCompiler;

/**
 * Node representation of any container of RegularNodes. Examples include a set
 * of chars (or single char) or set of groups or set of patterns, etc.
 */
public abstract class ContainerNode extends RegularNode {
    protected ContainerNode () {
        super ();
    }

    /**
     * Gets the number of state this node occupies (not including
     * repeated occurrences).
     */
    public int getStateCount () {
        int states = 0;
        for (int i = 0; i < m_count; ++i) {
            states += m_nodes[i].getStateCount ();
        }

        // Bounded repetition multiplies by the maximum: children of 2 and 3 states under {2,4}
        // give 20. {m,} compiles m + 1 copies, so + doubles the sum; * leaves it as is.
        if (m_maximum > 1 && m_maximum != Integer.MAX_VALUE) {
            states *= m_maximum;
        } else if (m_minimum > 0 && m_maximum == Integer.MAX_VALUE) {
            states *= (m_minimum + 1);
        }
        return states;
    }

    /**
     * Initializes the firstPosition, lastPosition, and nullability
     * flags of the node and any children nodes.
     */
    public void compile (RegularCompiler compiler) {
        // Children compile before super.compile so that calculateNullability, run there, can read
        // their nullability.
        for (int i=0; i<m_count;++i) {
            m_nodes[i].compile (compiler);
        }

        super.compile (compiler);
    }

    /**
     * Moves on from the repeat copy just compiled, whose first positions are in first and whose
     * ends are in m_lastPosition: its ends become the ends in last that lead into the next copy.
     * A copy that can match empty keeps the earlier ends too, and its first positions start the
     * whole.
     */
    protected final void nextCopy (boolean canBeEmpty, BitVector first, BitVector last) {
        if (canBeEmpty) {
            m_firstPosition.unionLocal (first);
            last.unionLocal (m_lastPosition);
        } else {
            last.assume (m_lastPosition);
        }
    }

    /**
     * Adds the new state and updates the indexing.
     */
    public void add (RegularNode state) {
        ensureCapacity ();
        m_nodes[m_count++] = state;
    }

    public final int getCount () {
        return m_count;
    }

    public final RegularNode[] getNodes () {
        return m_nodes;
    }

    /**
     * Indicates whether this object is empty.
     * @return true, if there are no tokens in this object.
     */
    public final boolean isEmpty () {
        return 0 == m_count;
    }

    /**
     * Adds this node (and any children nodes) into the stringbuffer in its
     * simplest form. Examples would be "(A)" is "A" whereas (A|B) where B.EMPTY
     * is "A?".
     */
    public void buildSimpleForm (UnsyncStringBuffer buffer) {
        for (int index=0; index<m_count; ++index) {
            m_nodes[index].buildSimpleForm (buffer);
        }
    }

    // ensure the internal container has enough room to add a new state before
    // adding it
    private void ensureCapacity () {
        // Grows while one slot remains, doubling: 4, 8, 16.
        if (m_count + 1 >= m_nodes.length) {
            RegularNode[] oldNodes = m_nodes;
            m_nodes = new RegularNode [oldNodes.length << 1];
            System.arraycopy (oldNodes, 0, m_nodes, 0, m_count);
        }
    }

    protected void assume (ContainerNode another) {
        // Grows to exactly the source count when needed; later adds double it as usual.
        if (another.m_count >= m_nodes.length) {
            m_nodes = new RegularNode [another.m_count];
        }

        // Copies child references, so both containers hold the same child objects.
        System.arraycopy (another.m_nodes, 0, m_nodes, 0, another.m_count);
        m_count = another.m_count;
    }


    protected RegularNode[] m_nodes = new RegularNode [DEFAULT_INITIAL_SIZE];
    protected int m_count = 0;

    private static final int DEFAULT_INITIAL_SIZE = 4;
}
