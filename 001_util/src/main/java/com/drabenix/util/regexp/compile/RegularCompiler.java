package com.drabenix.util.regexp.compile;

import com.drabenix.util.BitVector;
import com.drabenix.util.regexp.Category;
import com.drabenix.util.regexp.DFA;
import com.drabenix.util.regexp.node.CharNode;
import com.drabenix.util.regexp.node.RegularNode;
import com.drabenix.util.regexp.node.SequenceNode;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class is used to build the array representation of the follow positions.
 */
public final class RegularCompiler {

    private final int          		     		m_stateCount;
    private int                		     		m_currentState;
    private int                  	   		    m_positionMap[];
    private final BitVector 	     	 		m_isCategory;
	private final BitVector	  			 		m_follow[];
    /**
     * Appending CharNode.TERMINAL lets acceptance be detected by position: any DFA state whose
     * position set holds the terminal position m_stateCount is accepting.
     */
    private final BitVector         	 		m_root;

    private ArrayList						    m_categories;

    private boolean                             m_isRootNullable;

    public RegularCompiler(RegularNode regularNode) {
        m_isCategory        = new BitVector();

        SequenceNode sequenceNode = new SequenceNode();
        sequenceNode.add(regularNode);
        sequenceNode.add(CharNode.TERMINAL);

        // Positions run from 1 to m_stateCount and 0 is the start state, so the arrays below have
        // m_stateCount + 1 slots.
        m_stateCount   = sequenceNode.getStateCount();
        m_currentState = 0;

        // One more for terminal state
        // 0 is the implicit start state
        m_follow = new BitVector[m_stateCount + 1];

        // Initialize the position map
        // One more for terminal state
        // 0 is the implicit start state
        m_positionMap = new int[m_stateCount + 1];

        for (int i = 0; i < m_follow.length; i++) {
            m_follow[i] = new BitVector(m_stateCount);
        }

        m_categories = new ArrayList();

        // Initalize the follow pos table
        sequenceNode.compile(this);

        // If the regular node can match with an empty string, then the start state of the
        // RegularNode automaton must be accepting. When compiling to the DFA, this constraint
        // must hold true.
        m_isRootNullable    = regularNode.isNullable();
        m_root              = sequenceNode.getFirstPosition();
    }

    /**
     * This is a pre-increment, so the first position handed out is 1 and 0 stays free for the
     * start state.
     */
    public final int getNextState() {
        return ++m_currentState;
    }

	public final int getStateCount() {
		return m_stateCount;
    }

	public final BitVector[] getFollow() {
		return m_follow;
	}

    public final DFA compile() {
		return compile(0);
    }

    public DFA compile(int flags) {


        // Categories
        int length = m_categories.size();
        Category categories[] = new Category[length];

        for (int i = 0; i < length; i++) {
            categories[i] = (Category) m_categories.get(i);
        }

        DFA dfa = new DFA(categories, ((flags & 4) != 0), ((flags & 2) != 0));

        // If the start state of the RegularNode automaton should be accepting
        if (m_isRootNullable) {
            // The loop below only marks the targets of transitions as accepting. So the start
            // state 0 has to be marked here when the expression matches the empty string.
            dfa.addAccepting(0);
        }

        StateTable table = new StateTable();

        // Enter the start state built from the root's first positions
        table.get(m_root);
        StateTable.State unmarkedState = table.getNextUnmarked();

        int allSymbols[] = new int[m_positionMap.length];
        int symbolCount = 0;

        // Collects each distinct symbol of m_positionMap once, in order of first appearance. Slot
        // 0 (the start state) is read first, so its symbol lands in allSymbols[0].
        for (int i = 0; i < m_positionMap.length; i++) {
        	// Get the symbol from the position map
        	int symbol = m_positionMap[i];
        	boolean isMatched = false;

        	for (int temp2 = 0; temp2 < symbolCount; temp2++) {
        		if (allSymbols[temp2] == symbol) {
        			isMatched = true;
                    break;
        		}
        	}

            // Add it to list
        	if (!isMatched) {
        		allSymbols[symbolCount] = symbol;
        		symbolCount++;
        	}
        }

        // This is subset construction. For each unmarked state and symbol, the union of the follow
        // sets of its positions labelled with that symbol is the target state. table.get returns
        // the existing state for an equal set, or adds a new unmarked one. The symbol loop starts
        // at 1 to skip the symbol taken from slot 0.
        while (unmarkedState != null) {
        	// Get the unique state number from the bitset
        	int index1 = unmarkedState.getUniqueId();

        	// For all elements in allSymbols
        	for (int i = 1; i < symbolCount; i++) {
        		// Build new bitvector;
        		BitVector bitVector = new BitVector(m_stateCount);
        		BitVector.Iterator iterator = unmarkedState.getVector().iterator();
        		// The walk over the state's positions ends at the first entry that is not
        		// positive.
        		int entry = iterator.next();

        		// For each of the entries
        		while (entry > 0) {
        			int offset = m_positionMap[entry];

        			if (offset == allSymbols[i]) {
        				bitVector.unionLocal(m_follow[entry]);
        			}

        			entry = iterator.next();
        		}

        		// If the vector is empty, then there is no state that can be transitioned
        		// to by seeing this string.
        		if (!bitVector.isEmpty()) {
                    StateTable.State nextState = table.get(bitVector);

                    // Add transition to table
                    dfa.addTransition(index1, allSymbols[i], nextState.getUniqueId());

                    // If the set of nodes we travelled to is accepting, then
                    // add the next state to the accepting table.
                    // Always accept the last element, if it exists in the set of nodes
                    if (bitVector.test(m_stateCount) == true) {
                        // The set contains the terminal position, so the target state accepts.
                        dfa.addAccepting(nextState.getUniqueId());
                    }
        		}
        	}

        	unmarkedState = table.getNextUnmarked();
        }

        return dfa;
    }

	/**
	 * Registers a category and returns its symbol. The first distinct category gets -1, the second
	 * -2, and so on, and an equivalent category gets the symbol it already has. Negative symbols
	 * keep categories apart from character symbols.
	 */
	public int add(Category category) {
		assert category != null : "RegularCompiler::add(): category is null.";

        int value = -1;

        // We have to scan the categories first
        Iterator iterator = m_categories.iterator();

        while (iterator.hasNext()) {
            Category oldCategory = (Category) iterator.next();

            // If the current category is already registered
            if (oldCategory.isEquivalent(category)) {
                return value;
            }

            // value tracks the symbol of the category being compared: -1, -2 and so on, in list
            // order.
            --value;
        }

        m_categories.add(category);
        return -m_categories.size();
    }

    public final void associate(int position, int index) {
        //
        // This method associated the (unique) position num
        // with the index in the character array.
        // This is used to generate the follow position
        // array for each of the regular expression characters.
        //
        m_positionMap[position] = index;
    }

    /**
     * Stores the category symbol like any other position and also records that the position holds
     * a category.
     */
    public final void associateCategory(int position, int index) {
    	associate(position, index);
    	m_isCategory.set(position);
    }
}
