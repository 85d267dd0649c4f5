package com.drabenix.util.regexp.node;

import com.drabenix.util.BitVector;
import com.drabenix.util.UnsyncStringBuffer;
import com.drabenix.util.regexp.compile.RegularCompiler;

/**
 * The basic definition of any node in the regex tree. Includes methods for
 * managing nullability (qualifies to be counted in loops), first position, last
 * position, and character position.
 */
public abstract class RegularNode {
    protected RegularNode () {
        super ();
    }

    /**
     * Identifies a unique integer for this RegularNode that is class-
     * loader/JVM independent.
     * @return any integer $d$ such that (d GTEQ 0).
     */
    public abstract int getClassId ();

    /**
     * Identifies the minimum number of times that this RegularNode must occur
     * for it to accepted.
     * @param total the new minimum value (0, 1, ... N).
     */
    public final void setMinimum (int total) {
        m_minimum = total;
    }

    /**
     * Identifies the maximum number of times that this RegularNode must occur
     * for it to accepted.
     * @param total the new maximum value (0, 1, ... positive_infinity).
     */
    public final void setMaximum (int total) {
        m_maximum = total;
    }

    /**
     * Gets the number of times that this node must occur for it to be accepted.
     * @return the minimum threshold for this RegularNode.
     */
    public final int getMinimum () {
        return m_minimum;
    }

    /**
     * Indicates whether this node can match the empty string, as calculated
     * during compile ().
     */
    public final boolean isNullable () {
        return m_isNullable;
    }

    /**
     * Gets the maximum number of times that this RegularNode must occur for it
     * to be accepted.
     * @return the maximum threshold for this RegularNode.
     */
    public final int getMaximum () {
        return m_maximum;
    }

    /**
     * Gets the number of state this node occupies (not including
     * repeated occurrences).
     */
    public int getStateCount () {
        return 0;
    }

    /**
     * Initializes the firstPosition, lastPosition, and nullability
     * flags of the node and any children nodes.
     */
    public void compile (RegularCompiler compiler) {
        // Nullability is computed here, before the vectors are made; ChoiceNode reads its
        // children's value at this point.
        m_isNullable = calculateNullability ();
        int stateCount = compiler.getStateCount ();
        // Fresh vectors on every call, sized to the compiler's state count, so a node compiled
        // again for another repetition starts with empty positions.
        m_firstPosition = new BitVector (stateCount);
        m_lastPosition = new BitVector (stateCount);
    }

    /**
     * This is only called from child elements within loops (such as class nodes
     * within star and repetitive-patterns). Indicates whether this node (at
     * this level) can terminate a list of strings (at this level) that match its
     * definition.
     * @return true, if this node can match any str where str.length==0.
     */
    public abstract boolean calculateNullability ();

    public final BitVector getFirstPosition () {
        return m_firstPosition;
    }

    public final BitVector getLastPosition () {
        return m_lastPosition;
    }

    /**
     * Creates a copy of the node (including all first and last positions. This
     * should only be called immediately after parsing (but before resolve ()).
     * @return a deep copy of this node.
     */
    public abstract RegularNode copy ();

    public abstract int getEffectiveTotalMinimum ();

    public abstract int getEffectiveTotalMaximum ();

    public final void makeReluctant () {
        m_isReluctant = true;
    }

    /**
     * Indicates whether this node can be written out by buildSimpleForm ().
     * @return true, if this node has a simple form.
     */
    public boolean isSimple () {
        return false;
    }

    /**
     * Adds this node (and any children nodes) into the stringbuffer in its
     * simplest form. Examples would be "(A)" is "A" whereas (A|B) where B.EMPTY
     * is "A?".
     */
    public void buildSimpleForm (UnsyncStringBuffer buffer) {
        // With assertions disabled this call does nothing.
        assert (false) : "RegularNode::buildSimpleForm(): not supported on all nodes.";
    }


    /**
     * Defaults mean exactly one occurrence.
     */
    protected int m_minimum = 1;
    protected int m_maximum = 1;
    // whether this node can match the empty string
    private boolean m_isNullable = false;
    protected BitVector m_firstPosition = null;
    protected BitVector m_lastPosition = null;
    // set to true if quantifiers are reluctant
    protected boolean m_isReluctant;

    /**
     * The maximum value of range for integer types (2147483647). Would be nice
     * if this could used to implement the general notion of infinity.
     */
    public static final int INFINITY = Integer.MAX_VALUE;

    // reflection-related helpers that abstract away the exception handling.

    static Class regularNodeClass;

    static Class classForName (String name) {
        Class cl = null;
        try {
            try {
                // A missing class surfaces as NoClassDefFoundError carrying the original exception
                // as its cause.
                cl = Class.forName (name);
            } catch (ClassNotFoundException classNotFoundException) {
                throw new NoClassDefFoundError ().initCause (classNotFoundException);
            }
        } catch (Throwable throwable) {
            // initCause returns a plain Throwable, which cannot be thrown here without a throws
            // clause; rethrow passes it on unchecked.
            throw rethrow (throwable);
        }
        return cl;
    }

    private static <T extends Throwable> RuntimeException rethrow (Throwable t) throws T
    {
        // The cast to T is unchecked and erased, so any Throwable, checked or not, is thrown
        // unchanged; returning RuntimeException lets callers write throw rethrow (...).
        throw (T) t;
    }
}
