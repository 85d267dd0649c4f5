/*
 * Compiles a sequence of child nodes, repeated between m_minimum and m_maximum times, into the
 * node's first and last position sets and into the compiler's follow table of a position
 * automaton. compile chooses by the bounds: one plain pass for a maximum of one, a pass plus a
 * loop from ends back to starts for zero-or-more, and copy-by-copy unrolling for other ranges.
 * compileSequence does the plain pass, linking each child to the next. The follow entries are
 * extended in place, and the other methods derive length bounds, nullability and simplicity from
 * the children.
 */
package com.drabenix.util.regexp.node;

import com.drabenix.util.BitVector;
import com.drabenix.util.regexp.compile.RegularCompiler;

public class SequenceNode extends ContainerNode
{
    public final int getClassId() {
        return CLASS;
    }
    
    public void compile(final RegularCompiler regularCompiler) {
        // Runs the superclass step before the children's first and last sets are read below.
        super.compile(regularCompiler);
        final BitVector[] follow = regularCompiler.getFollow();
        // A maximum of one covers both a and a?: the sets are the same, and a zero minimum changes
        // only nullability, which calculateNullability reports.
        if (this.m_maximum == 1) {
            this.compileSequence(follow, this.m_firstPosition, this.m_lastPosition);
        }
        else if (this.m_minimum == 0 && this.m_maximum == Integer.MAX_VALUE) {
            // Zero-or-more: after the plain pass, each end position is also followed by every
            // start, so the sequence can run again after any end.
            this.compileSequence(follow, this.m_firstPosition, this.m_lastPosition);
            final BitVector.Iterator iterator = this.m_lastPosition.iterator();
            int position = iterator.next();
            // The iterator gives a value not above zero when it is done, which ends the loop.
            while (position > 0) {
                follow[position].unionLocal(this.m_firstPosition);
                position = iterator.next();
            }
        }
        else {
            // Other ranges are unrolled copy by copy. Example a{2,3}: copy 2 follows copy 1 and
            // copy 3 follows copy 2. The match may end after copy 2 or copy 3. A copy that can
            // match empty may be skipped: then each copy also starts the whole, follows every
            // earlier copy, and every copy's ends stay ends.
            boolean canBeEmpty = true;
            // canBeEmpty stays true only if every child is nullable; with no children it stays
            // true.
            for (int count = 0; count < this.m_count; ++count) {
                canBeEmpty &= this.m_nodes[count].isNullable();
            }
            final int stateCount = regularCompiler.getStateCount();
            final BitVector firstPosition = new BitVector(stateCount);
            BitVector lastPosition = new BitVector(stateCount);
            this.compileSequence(follow, firstPosition, lastPosition);
            // m_firstPosition starts with the first copy. lastPosition tracks the ends that lead
            // into the next copy: the previous copy's, or every earlier copy's if it can be empty.
            this.m_firstPosition.assume(firstPosition);
            this.m_lastPosition.assume(lastPosition);
            int i;
            // Mandatory copies 2 to m_minimum: each clears every child's first and last sets and
            // compiles the children again, so the pass below works on sets rebuilt for this copy,
            // then the previous ends are linked to this copy's starts.
            for (i = 1; i < this.m_minimum; ++i) {
                firstPosition.clear();
                this.m_lastPosition.clear();
                for (int count = 0; count < this.m_count; ++count) {
                    final RegularNode regularNode = this.m_nodes[count];
                    regularNode.getFirstPosition().clear();
                    regularNode.getLastPosition().clear();
                    regularNode.compile(regularCompiler);
                }
                this.compileSequence(follow, firstPosition, this.m_lastPosition);
                final BitVector.Iterator iterator2 = lastPosition.iterator();
                int position2 = iterator2.next();
                while (position2 > 0) {
                    follow[position2].unionLocal(firstPosition);
                    position2 = iterator2.next();
                }
                this.nextCopy(canBeEmpty, firstPosition, lastPosition);
            }
            // Bounded maximum: copies after m_minimum are optional, so shadow starts from the ends
            // after the last mandatory copy and gathers each later copy's ends. For a{2,3}, shadow
            // starts with copy 2's ends and adds copy 3's.
            if (this.m_maximum != Integer.MAX_VALUE) {
                final BitVector shadow = this.m_lastPosition.shadow();
                shadow.assume(lastPosition);
                while (i < this.m_maximum) {
                    firstPosition.clear();
                    this.m_lastPosition.clear();
                    for (int count2 = 0; count2 < this.m_count; ++count2) {
                        final RegularNode regularNode2 = this.m_nodes[count2];
                        regularNode2.getFirstPosition().clear();
                        regularNode2.getLastPosition().clear();
                        regularNode2.compile(regularCompiler);
                    }
                    this.compileSequence(follow, firstPosition, this.m_lastPosition);
                    final BitVector.Iterator iterator3 = lastPosition.iterator();
                    int position3 = iterator3.next();
                    while (position3 > 0) {
                        follow[position3].unionLocal(firstPosition);
                        position3 = iterator3.next();
                    }
                    this.nextCopy(canBeEmpty, firstPosition, lastPosition);
                    shadow.unionLocal(lastPosition);
                    ++i;
                }
                // The whole may end after copy m_minimum or any later copy; for {0,3} this
                // includes the first copy.
                this.m_lastPosition.assume(shadow);
            }
            else {
                // Unbounded maximum such as a{2,}: one more copy is built and made to loop, giving
                // a a a*.
                for (int count3 = 0; count3 < this.m_count; ++count3) {
                    final RegularNode regularNode3 = this.m_nodes[count3];
                    regularNode3.getFirstPosition().clear();
                    regularNode3.getLastPosition().clear();
                    regularNode3.compile(regularCompiler);
                }
                this.compileSequence(follow, firstPosition, this.m_lastPosition);
                // The ends of the copy before lead into this copy's starts.
                final BitVector.Iterator iterator4 = lastPosition.iterator();
                int position4 = iterator4.next();
                while (position4 > 0) {
                    follow[position4].unionLocal(firstPosition);
                    position4 = iterator4.next();
                }
                // This copy's own ends loop back to its own starts.
                final BitVector.Iterator iterator5 = this.m_lastPosition.iterator();
                position4 = iterator5.next();
                while (position4 > 0) {
                    follow[position4].unionLocal(firstPosition);
                    position4 = iterator5.next();
                }
                // Earlier ends stay ends because the looped copy may be skipped.
                this.m_lastPosition.unionLocal(lastPosition);
                if (canBeEmpty) {
                    this.m_firstPosition.unionLocal(firstPosition);
                }
            }
            if (this.m_maximum == 0) {
                // {0}: the one copy keeps its positions, but it is neither entered nor left.
                this.m_firstPosition.clear();
                this.m_lastPosition.clear();
            }
        }
    }
    
    /**
     * An empty sequence, the branch of "a|", leaves first and last as they are. first grows while
     * the prefix stays nullable, and the running ends of the prefix feed the first set of each
     * next child.
     */
    private void compileSequence(final BitVector[] follow, final BitVector first, final BitVector last) {
        if (this.m_count == 0) {
            return;
        }
        BitVector firstPosition = this.m_nodes[0].getFirstPosition().copy();
        BitVector lastPosition = this.m_nodes[0].getLastPosition().copy();
        boolean isNullable = true;
        for (int i = 1; i < this.m_count; ++i) {
            final RegularNode left = this.m_nodes[i - 1];
            final RegularNode right = this.m_nodes[i];
            final BitVector rightFirst = right.getFirstPosition();
            // Once a non-nullable child is passed, isNullable stays false and later children add
            // nothing to first. Example a?bc: first gets a's and b's starts, not c's.
            if (isNullable && left.isNullable()) {
                firstPosition.unionLocal(rightFirst);
            }
            else {
                isNullable = false;
            }
            // Every end of the prefix so far is followed by the next child's starts.
            final BitVector.Iterator iterator = lastPosition.iterator();
            int position = iterator.next();
            while (position > 0) {
                follow[position].unionLocal(rightFirst);
                position = iterator.next();
            }
            // A nullable child may be skipped, so the prefix's earlier ends stay; otherwise only
            // this child's ends remain. Example a b? c: before c the running ends are a's and b's.
            if (right.isNullable()) {
                lastPosition.unionLocal(right.getLastPosition());
            }
            else {
                lastPosition.assume(right.getLastPosition());
            }
        }
        first.assume(firstPosition);
        last.clear();
        // Ends of the whole, from the back: children are added until one that is not nullable,
        // which is added and stops the walk. Example a b c?: last holds c's and b's ends.
        for (int j = this.m_count - 1; j >= 0; --j) {
            final RegularNode next = this.m_nodes[j];
            last.unionLocal(next.getLastPosition());
            if (!next.isNullable()) {
                break;
            }
        }
    }
    
    /**
     * The new node takes this node's state through assume.
     */
    public final RegularNode copy() {
        final SequenceNode sequenceNode = new SequenceNode();
        sequenceNode.assume(this);
        return sequenceNode;
    }
    
    /**
     * Children's minimum lengths summed, times m_minimum; for (ab){3} with one-length children
     * this is 2 * 3 = 6. A zero minimum returns 0 at once.
     */
    public int getEffectiveTotalMinimum() {
        if (this.m_minimum != 0) {
            int accumulator = 0;
            for (int i = 0; i < this.m_count; ++i) {
                accumulator += this.m_nodes[i].getEffectiveTotalMinimum();
            }
            return accumulator * this.m_minimum;
        }
        return 0;
    }
    
    /**
     * Integer.MAX_VALUE when the repetition or any child is unbounded; otherwise the children's
     * maximums summed, times m_maximum, so (a{1,2}b){0,3} gives 3 * 3 = 9.
     */
    public final int getEffectiveTotalMaximum() {
        if (this.m_maximum != Integer.MAX_VALUE) {
            int accumulator = 0;
            for (int i = 0; i < this.m_count; ++i) {
                final int effectiveTotalMaximum = this.m_nodes[i].getEffectiveTotalMaximum();
                if (effectiveTotalMaximum == Integer.MAX_VALUE) {
                    return Integer.MAX_VALUE;
                }
                accumulator += effectiveTotalMaximum;
            }
            return accumulator * this.m_maximum;
        }
        return this.m_maximum;
    }
    
    /**
     * Nullable when the minimum is zero or every child is nullable; with no children it is
     * nullable.
     */
    public boolean calculateNullability() {
        if (this.getMinimum() != 0) {
            for (int i = 0; i < this.m_count; ++i) {
                if (!this.m_nodes[i].isNullable()) {
                    return false;
                }
            }
        }
        return true;
    }
    
    /**
     * Simple only for exactly one repetition with every child simple; the loop stops at the first
     * child that is not.
     */
    public boolean isSimple() {
        boolean isSimple = true;
        if (this.getMinimum() != 1 || this.getMaximum() != 1) {
            isSimple = false;
        }
        for (int i = 0; isSimple && i < this.m_count; ++i) {
            isSimple = this.m_nodes[i].isSimple();
        }
        return isSimple;
    }
    
    /**
     * Id returned by getClassId.
     */
    public static final int CLASS = 4;
}
