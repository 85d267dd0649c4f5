package com.drabenix.util.regexp.node;

import com.drabenix.util.BitVector;
import com.drabenix.util.regexp.compile.RegularCompiler;

/**
 * Node representing a choice between its child RegularNodes, e.g. (a|b).
 */
public class ChoiceNode extends ContainerNode {
    public ChoiceNode () {
        super ();
    }

    /**
     * Gets the unique class id of this object. The corollary method to the
     * isInstance () method found in java.lang.Class.
     */
    public final int getClassId () {
        return CLASS;
    }

    public void compile (RegularCompiler compiler) {
        // Compiles every alternative first, so their positions and nullability exist before they
        // are combined here.
        super.compile (compiler);
        BitVector [] followpos = compiler.getFollow ();
        // Covers both (a|b) and (a|b)?; the optional form differs only in nullability.
        if (m_maximum == 1) {
            for (int i=0; i<m_count;++i) {
                m_firstPosition.unionLocal (m_nodes[i].getFirstPosition ());
                m_lastPosition.unionLocal (m_nodes[i].getLastPosition ());
            }
        } else if (m_minimum == 0 && m_maximum == Integer.MAX_VALUE) { // (a|b)*
            for (int i=0; i<m_count;++i) {
                m_firstPosition.unionLocal (m_nodes[i].getFirstPosition ());
                m_lastPosition.unionLocal (m_nodes[i].getLastPosition ());
            }

            // Basically for the last positions, follow them up with
            // first position of the overall expression (only have to do
            // this here where then inner stars are taken care of).
            BitVector.Iterator iter = m_lastPosition.iterator ();
            int index = iter.next ();
            // The iterator ends on a value of zero or less, so position 0 is never given follow
            // entries.
            while (index > 0) {
                // Every way out of an alternative can start the choice again, which forms the
                // loop.
                followpos[index].unionLocal (m_firstPosition);
                index = iter.next ();
            }
        } else { // (a|b)+, (a|b)*3, (a|b)*3,25, etc
            // Get total number of states
            final int total = compiler.getStateCount ();

            // Basically create two temporary bit vectors that will
            // be used locally to minimize overhead. Run the first pass
            // of the loop here for an unrolled form (with no outer loop
            // conditional checking) with the temporary bit vectors.
            // Reset the bitvectors and execute the loop exactly once
            // for each iteration of that outerloop.
            BitVector first = new BitVector (total);
            BitVector last = new BitVector (total);
            // A copy that can match empty may be skipped: then each copy also starts the whole,
            // follows every earlier copy, and every copy's ends stay ends.
            boolean canBeEmpty = false;
            for (int i=0; i<m_count;++i) {
                RegularNode node = m_nodes[i];
                first.unionLocal (node.getFirstPosition ());
                last.unionLocal (node.getLastPosition ());
                canBeEmpty |= node.isNullable ();
            }

            // The first copy's first positions are the first positions of the whole node (and
            // every copy's, when a copy can match empty).
            m_firstPosition.assume (first);
            int position;
            // Each further required copy recompiles the alternatives, which hands out fresh
            // positions from the compiler.
            for (position=1; position<m_minimum; ++position) {
                first.clear ();
                m_lastPosition.clear ();
                for (int i=0; i<m_count;++i) {
                    RegularNode node = m_nodes[i];
                    node.getFirstPosition ().clear ();
                    node.getLastPosition ().clear ();
                    node.compile (compiler);
                    first.unionLocal (node.getFirstPosition ());
                    m_lastPosition.unionLocal (node.getLastPosition ());
                }

                BitVector.Iterator iter = last.iterator ();
                int idx = iter.next ();
                while (idx > 0) {
                    // Chains the copies: every last position of the previous copy is followed by
                    // every first position of this one.
                    followpos[idx].unionLocal (first);
                    idx = iter.next ();
                }

                nextCopy (canBeEmpty, first, last);
            }

            if (m_maximum != Integer.MAX_VALUE) {
                // create a clone of bitvector so we can keep all of bit-states.
                final BitVector prevLast = m_lastPosition.shadow ();
                // Gathers the last positions of the copy that meets the minimum and of each
                // optional copy after it, since any may end a match. (a|b){2,3} ends on copy 2 or
                // 3.
                prevLast.assume (last);
                for (; position < m_maximum; ++position) {
                    first.clear ();
                    m_lastPosition.clear ();
                    for (int i=0; i<m_count;++i) {
                        RegularNode node = m_nodes[i];
                        node.getFirstPosition ().clear ();
                        node.getLastPosition ().clear ();
                        node.compile (compiler);
                        first.unionLocal (node.getFirstPosition ());
                        m_lastPosition.unionLocal (node.getLastPosition ());
                    }

                    BitVector.Iterator iter = last.iterator ();
                    int idx = iter.next ();
                    while (idx > 0) {
                        followpos[idx].unionLocal (first);
                        idx = iter.next ();
                    }

                    nextCopy (canBeEmpty, first, last);
                    prevLast.unionLocal (last);
                }

                m_lastPosition.assume (prevLast);
            } else {
                // Process this pass as if we will be infinitely looping. Use
                // the original temporary bit vectors.
                first.clear ();
                // One extra copy stands for all further repetitions: the previous copy leads into
                // it and its own last positions lead back to its first. (a|b){2,} compiles three
                // copies and ends on copy 2 or 3.
                for (int i=0; i<m_count;++i) {
                    RegularNode node = m_nodes[i];
                    node.getFirstPosition ().clear ();
                    node.getLastPosition ().clear ();
                    node.compile (compiler);
                    first.unionLocal (node.getFirstPosition ());
                    m_lastPosition.unionLocal (node.getLastPosition ());
                }

                BitVector.Iterator iter = last.iterator ();
                int index = iter.next ();
                while (index > 0) {
                    followpos[index].unionLocal (first);
                    index = iter.next ();
                }

                iter = m_lastPosition.iterator ();
                index = iter.next ();
                while (index > 0) {
                    followpos[index].unionLocal (first);
                    index = iter.next ();
                }

                m_lastPosition.unionLocal (last);
                if (canBeEmpty) {
                    m_firstPosition.unionLocal (first);
                }
            }
            if (m_maximum == 0) {
                // {0}: the one copy keeps its positions, but it is neither entered nor left.
                m_firstPosition.clear ();
                m_lastPosition.clear ();
            }
        }
    }

    public final RegularNode copy () {
        ChoiceNode another = new ChoiceNode ();
        another.assume (this);
        return another;
    }

    public int getEffectiveTotalMinimum () {
        if (m_minimum != 0) {
            int minimum = Integer.MAX_VALUE;
            for (int i=0; i<m_count; ++i) {
                int total = m_nodes[i].getEffectiveTotalMinimum ();
                if (total < minimum) {
                    minimum = total;
                }
            }
            // Shortest alternative times the required count: child minimums 2 and 3 under {2,}
            // give 4.
            return minimum * m_minimum;
        }
        return 0;
    }

    public final int getEffectiveTotalMaximum () {
        if (m_maximum != Integer.MAX_VALUE) {
            int maximum = 0;
            for (int i=0; i<m_count; ++i) {
                int total = m_nodes[i].getEffectiveTotalMaximum ();
                // One unbounded alternative makes the whole choice unbounded.
                if (total == Integer.MAX_VALUE) {
                    // this is used in two places, on the outer side we don't
                    // care what the individual max is.
                    return Integer.MAX_VALUE;
                }

                if (total > maximum) {
                    maximum = total;
                }
            }

            // Longest alternative times the repeat limit: child maximums 1 and 3 under {1,2} give
            // 6.
            return maximum * m_maximum;
        }
        return m_maximum;
    }

    public boolean isSimple () {
        return false;
    }

    public boolean calculateNullability () {
        if (getMinimum () == 0) {
            return true;
        } else {
            for (int i=0; i<m_count; ++i) {
                // Reads the children's nullability, set when they compiled before this node.
                if (m_nodes[i].isNullable ()) {
                    return true;
                }
            }
            return false;
        }
    }

    public static final int CLASS = 5;
}
