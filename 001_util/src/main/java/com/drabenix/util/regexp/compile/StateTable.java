package com.drabenix.util.regexp.compile;

import com.drabenix.util.BitVector;

/**
 * Hash table of states, each keyed by its BitVector.
 */
final class StateTable {
    public StateTable () {
        m_unmarkedCount = 0;
        // Resize threshold is 75% of the bucket count: 32 * 0.75 = 24 entries before the first
        // doubling.
        m_density = (int) (DEFAULT_INITIAL_SIZE * DEFAULT_LOAD_FACTOR);
        // Bucket index is hash & m_modulus, so the bucket count must stay a power of two; 31 keeps
        // the low five bits.
        m_modulus = DEFAULT_INITIAL_SIZE - 1;
        m_lock = new Object ();
    }

    /**
     * Gets the next unmarked state in the table. Unmarked states are states who added
     * to the table but have not been checked for successor (dfa) or have not
     * had their character transitions set (nfa).
     */
    public final State getNextUnmarked () {
        // States come back in last-in, first-out order; null means every added state has already
        // been handed out.
        return m_unmarkedCount == 0 ? null : m_unmarkedStates[--m_unmarkedCount];
    }

    /**
     * Adds the specified state (represented by a bitvector) into the table if it
     * not already there.
     */
    public final void add (BitVector bitVector) {
        get (bitVector);
    }

    /**
     * Gets the <code>State</code> from the table based on the state representation
     * (i.e. a BitVector). A new state is created and added if none exists.
     */
    public State get (BitVector bitVector) {
        int key = bitVector.hashCode () & m_modulus;
        State state = m_entries[key];
        while (state != null) {
            if (state.equals (bitVector)) {
                return state;
            }
            state = state.getNext ();
        }

        // The lock covers only id assignment; ids run 0, 1, 2 ... in creation order.
        synchronized (m_lock) {
            state = new State (bitVector, m_uniqueIdCounter++);
        }
        // Runs before insertion so both arrays have room for the new state.
        ensureCapacity ();
        key = bitVector.hashCode () & m_modulus;

        state.setNext (m_entries[key]);
        m_entries[key] = state;

        m_unmarkedStates[m_unmarkedCount] = state;
        ++m_unmarkedCount;

        ++m_count;

        return state;
    }

    // resize lookup table or unmarkedStates array.
    private void ensureCapacity () {
        // Past the threshold, the threshold and the bucket count both double: 24 becomes 48 and
        // mask 31 becomes 63.
        if (m_count >= m_density) {
            m_density <<= 1;
            m_modulus = (m_modulus + 1) << 1;
            m_modulus -= 1;
            State[] newStates = new State[m_entries.length << 1];
            for (int i=0; i < m_entries.length; ++i) {
                State state = m_entries[i];
                State next = null;
                while (state != null) {
                    // Rehashing uses State.hashCode, the same vector hash that get () masks.
                    int idx = state.hashCode() & m_modulus;
                    // Moved states go on the tail, so each old chain keeps its order in the new
                    // bucket.
                    State end = newStates [idx];
                    if (end != null) {
                        while (end.getNext() != null) {
                            end = end.getNext ();
                        }
                        end.setNext (state);
                    } else {
                        newStates [idx] = state;
                    }

                    next = state.getNext ();
                    // The moved state becomes the new tail; its old link was read first so the
                    // walk of the old chain goes on.
                    state.setNext (null);
                    state = next;
                }
            }

            m_entries = newStates;
        }

        // Doubles while one free slot remains, so the store after ensureCapacity never runs past
        // the end.
        if (m_unmarkedCount + 1 >= m_unmarkedStates.length) {
            State [] copy = new State [m_unmarkedStates.length << 1];
            System.arraycopy (m_unmarkedStates, 0, copy, 0, m_unmarkedStates.length);
            m_unmarkedStates = copy;
        }
    }

    /**
     * Internal (and static) class representation of a state within the table. It
     * contains the BitVector of the state to be processed.
     */
    public final static class State {
        public State (BitVector bitVector, int stateId) {
            super ();
            m_stateId = stateId;
            m_bitVector = bitVector;
            m_next = null;
        }

        /**
         * This overloads rather than overrides Object.equals; it compares the held vector with a
         * raw BitVector.
         */
        public final boolean equals (BitVector bitVector) {
            return m_bitVector.equals (bitVector);
        }

        public final int getUniqueId () {
            return m_stateId;
        }

        public final BitVector getVector () {
            return m_bitVector;
        }

        public final int hashCode () {
            return m_bitVector.hashCode ();
        }

        private final State getNext () {
            return m_next;
        }

        private final void setNext (State next) {
            m_next = next;
        }

        private State m_next;
        private final int m_stateId;
        private final BitVector m_bitVector;
    }

    private final Object m_lock;
    // when adding new states into the table, naively mark them as being in a
    // non-processed state.
    private State[] m_unmarkedStates = new State [DEFAULT_INITIAL_SIZE];
    private int m_unmarkedCount;
    private State[] m_entries = new State [DEFAULT_INITIAL_SIZE];
    private int m_count = 0;
    private int m_uniqueIdCounter = 0;
    private int m_density;
    private int m_modulus;

    private static final float DEFAULT_LOAD_FACTOR = 0.75f;
    /**
     * Must be a power of two for the hash mask.
     */
    private static final int DEFAULT_INITIAL_SIZE = 32;
}
