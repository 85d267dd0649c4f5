package com.drabenix.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * <p>SkipList is an ordered List implementation with O(log(n/2)) retrieval times.
 * The items in a skip list are ordered by their location integer index.  This location
 * value must be an positive integer value.</p>
 *
 */
public class SkipList implements List 
{
    /** The maximum number of levels the skip list can contain. */
    private static final int MAX_LEVEL = 16;
    
    /** The probability that the next forward pointer to a node exists. */
    private static final double P = 0.5;
    
    /** The start node of the skip list. */
    private final SkipListNode m_rootSkipListNode = 
        new SkipListNode( MAX_LEVEL, -1, null );
    
    /** The number of levels in the skip list. */
    private int m_currentMaxLevelI = 1;

    /** The value of the maximum position in the skip list. */
    private int m_currentMaxValueI = -1;

    /** The number of elements currently in the skip list. */
    private int m_numElementsI = 0;
    
    /**
     * <p>Stores the value at the given position, replacing any value already stored there.</p>
     *
     * @param argPositionI    The position in the list to insert the item at.
     * @param argValueObject  The value to insert into the data.
     */     
    public void add( final int argPositionI, final Object argValueObject )
    {
        // Search phase: descend from the top level, keeping at each level the last node whose
        // position is below argPositionI. The root's position of -1 sits below every valid
        // position, so the search can always start there.
        SkipListNode currentNode = m_rootSkipListNode;    
        
        //The forward pointers in the skip list that need to be changed
        //to insert this skip list node.
        final SkipListNode[] forwardPointersToUpdate = new SkipListNode[ m_currentMaxLevelI ];     
        
        // The array is sized by m_currentMaxLevelI as read before addNode, which may raise that
        // count by one. addNode links any level beyond the array from the root.
        for ( int currentLevelI = m_currentMaxLevelI-1; 
              currentLevelI >= 0;
              currentLevelI-- )
        {
            //Save the position before moving to the next node.
            forwardPointersToUpdate[ currentLevelI ] = currentNode;

            /*
             * Add forward at the current level until we find a forward pointer
             * that points to a node whose position value is larger then the argPositionI value.
             */
                         
            while( ( currentNode.getForwardPointer( currentLevelI ) != null ) && 
                   ( currentNode.getForwardPointer( currentLevelI ).getPositionValue() < argPositionI ) ) 
            { //Move the the forward node.
	            currentNode = currentNode.getForwardPointer( currentLevelI );
                
                //Save the position before moving to the next node.
                forwardPointersToUpdate[ currentLevelI ] = currentNode;
            }
                    
        }
        
        // After the descent, currentNode is the last node below argPositionI at level 0, so its
        // successor is the only node that can hold that position.
        final SkipListNode currentNodeForwardPointer = currentNode.getForwardPointer( 0 );
        if ( currentNodeForwardPointer != null 
            && currentNodeForwardPointer.getPositionValue() == argPositionI ) 
        { //The position already exists in the skip list set the data to the new value.
            // For a duplicate position the old value is overwritten in place, so the node count
            // and maximum position stay unchanged.
            currentNodeForwardPointer.setValue( argValueObject );
        } 
        else 
        {
            this.addNode( forwardPointersToUpdate, argPositionI, argValueObject );
                                
            // Keeps m_currentMaxValueI equal to the largest stored position, which add(Object)
            // relies on to append.
            if ( argPositionI > m_currentMaxValueI )
            {
                m_currentMaxValueI = argPositionI;
            }
            
            m_numElementsI++;
        }                
    }
        
    /**
     * <p>Adds the data to the list at the next free location.</p>
     *
     * @param argObject   The data to add.
     *
     * @return True if the data was added, false if the add operation failed.
     */
    public boolean add( final Object argObject )
    {
        // The pre-increment appends one past the largest stored position. An empty list (maximum
        // -1) gets position 0, and a list whose largest position is 7 gets 8 even if lower
        // positions are free. That position never exists yet, so a node is always created.
        add( ++m_currentMaxValueI, argObject );

        // Always true; an element is never rejected here.
        return true;
    }
     
    /**
     * <p>Adds all of the data to the end of the list.</p>
     * 
     * @param argCollection   The data to add to the end of the list.
     *
     * @return True if all the data was added successfully, false if the add operation failed.
     */
    public boolean addAll( final Collection argCollection )
    {
        // Appends each element in the collection's iteration order, at consecutive positions after
        // the current maximum.
        Iterator argCollectionIT = argCollection.iterator();
        
        while ( argCollectionIT.hasNext() )
        {
            add( argCollectionIT.next() );
        }
        
        // Returns true even for an empty collection.
        return true;
    }
    
    /**
     * Not supported.
     * 
     * @param argStartIndexI    The index of the position to start the insert at.
     * @param argCollection     The data to insert.
     * 
     * @return Should return a boolean representing if the add was successful but this operation is not supported.
     */
    public boolean addAll( final int argStartIndexI, final Collection argCollection )
    {
        throw new UnsupportedOperationException( "Addall is not supported in SkipList" );
    }

    /**
     * <p>Adds a skip list node at the position argPositionI in the skip list
     * with value argValueObject.</p>
     *
     * @param argForwardPointerSkipListNodeA    The array of skip list nodes that will point to this skip list node on different levels.
     * @param argPositionI                      The index of the data in the skip list.
     * @param argValueObject                    The data to add to the node.
     * 
     * @return A reference to the new node.
     */
    private SkipListNode addNode( final SkipListNode[] argForwardPointerSkipListNodeA, final int argPositionI, final Object argValueObject )
    {
        // The node gets newNodeLevel+1 pointers, so level 2 links it at levels 0, 1 and 2.
        final int newNodeLevel = getNodeLevel();
        final SkipListNode toReturn = new SkipListNode( newNodeLevel+1, argPositionI, argValueObject );
       
        int currentNode = 0;
        // At each level with a recorded predecessor, the predecessor's old successor is read
        // first, then the new node is put between them. The array-length bound covers a level that
        // getNodeLevel added after the search.
        for ( currentNode = 0; 
              currentNode <= newNodeLevel && currentNode < argForwardPointerSkipListNodeA.length; 
              currentNode++ )
        {
            //Save the oldPosition of the pointer;
            final SkipListNode intermediateNode = argForwardPointerSkipListNodeA[ currentNode ].getForwardPointer( currentNode  );
            argForwardPointerSkipListNodeA[ currentNode ].setForwardPointer( currentNode, toReturn );
            
            toReturn.setForwardPointer( currentNode, intermediateNode );       
        }
   
        // These levels were just added by getNodeLevel, so the root is their only predecessor. The
        // new node's pointer there stays null, since it is the last node on that level.
        for ( ; 
              currentNode <= newNodeLevel;
              currentNode++ )
        {
            m_rootSkipListNode.setForwardPointer( currentNode, toReturn );
        }
        
        return( toReturn );
    }

    /**
     * <p>Removes all skip list nodes from the skip list.</p>
     */
    public void clear()
    {
        //Set all the forward pointers to null.
        for ( int currentPositionI = 0;
				  currentPositionI < m_currentMaxLevelI;
				  currentPositionI++ )
		{
            // Root pointers at or above m_currentMaxLevelI are already null, since a level is only
            // dropped once it is empty.
            m_rootSkipListNode.setForwardPointer( currentPositionI, null );
		}
        
        // Restores the state of a newly built list.
        m_currentMaxLevelI = 1;
        m_currentMaxValueI = -1;
        m_numElementsI = 0;
    }

    /*
     * <p>Checks to see if the skip list contains the data argToCheckObject.</p>
     *
     * @param argToCheckObject    The data to check for.
     *
     * @return True if the data is in the skip list, false otherwise.
     */
    public boolean contains( final Object argToCheckObject )
    {
        // Matching uses equals on stored values, so a null argument or a stored null never
        // matches.
        return ( indexOf( argToCheckObject ) != -1 );
    }

    /**
     * Returns true for an empty collection and stops at the first element not found.
     */
    public boolean containsAll( final Collection argToCheckCollection )
    {
        boolean toReturn = true;
        
        Iterator argToCheckIT = argToCheckCollection.iterator();
        while ( argToCheckIT.hasNext() && toReturn )
        {
            toReturn = contains( argToCheckIT.next() );
        }
        
        return toReturn;
    }
    
    /**
     * <p>Gets the data at the position argPositionI, if one exists.  Else null is returned.</p>
     * 
     * @param argPositionI    The position in the list to get the data at.
     * 
     * @return The data at argPositionI.
     */
    public Object get( final int argPositionI )
    {
        // Same descent as add; get only reads, so no predecessors are recorded.
        SkipListNode currentNode = m_rootSkipListNode;
        
        for ( int currentPositionI = m_currentMaxLevelI-1;
			      currentPositionI >= 0;
			      currentPositionI-- )
        {
            while ( ( currentNode.getForwardPointer( currentPositionI ) != null ) && 
                    ( currentNode.getForwardPointer( currentPositionI ).getPositionValue() < argPositionI ) )
            {
                currentNode = currentNode.getForwardPointer( currentPositionI );
            }
        }
        
        final SkipListNode possibleMatch = currentNode.getForwardPointer( 0 );
        
        Object toReturn = null;
        // A missing position and a stored null both yield null.
        if ( possibleMatch != null &&
             possibleMatch.getPositionValue() == argPositionI )
        {
            toReturn = possibleMatch.getValue();        
        }
        
        return( toReturn );
    }

    /**
     * <p>Decides on the number of levels that the new skip list node will point to.</p>
     *
     * @return The number of forward pointers that this node should have.
     */
    private int getNodeLevel()
    {
        /*
         * If the randomLevel is larger then the currentMaxLevel. Set currentMaxLevel
         * to one larger and randomLevel to that value.  Else just return the randomLevel, 
         * that is the new level of the skip list node.
         */
        int toReturn = randomLevel();
                
        // A node may exceed the current level count by at most one level, so the list grows by at
        // most one level per insert. Example: with 3 levels, a random level of 5 becomes level 3
        // (4 pointers) and the count becomes 4.
        if ( toReturn+1 > m_currentMaxLevelI )
        {
            // The count stops growing at MAX_LEVEL-1 (15), so the root's pointer at index 15 is
            // never used.
            if ( m_currentMaxLevelI < MAX_LEVEL-1 )
            {
                toReturn = m_currentMaxLevelI++;
            }
            else
            {
                // At the cap the node takes the top existing level.
                toReturn = m_currentMaxLevelI - 1;
            }
        }
        
        
        return( toReturn );
    }
    
    /**
     * <p>Finds the position of the first data in the list that equals argObject.</p>
     *
     * @param argObject   The data to find the position of.
     *
     * @return The position of the data in the list, -1 if it can't be found.
     */
    public int indexOf( final Object argObject )
    {
        // Returns the position key of the first match in position order, not an ordinal index;
        // with sparse positions the two differ. -1 can signal absence because positions are
        // non-negative. This is a linear walk at level 0.
        int toReturn = -1;
        
        SkipListNode currentNode = m_rootSkipListNode.getForwardPointer( 0 );
        
        while ( toReturn == -1 && currentNode != null )
        {
            final Object value = currentNode.getValue();
            
            if ( value != null && value.equals( argObject ) )
            {
                toReturn = currentNode.getPositionValue();
            }
            
            currentNode = currentNode.getForwardPointer( 0 );
        }
        
        return( toReturn );
    }

    
    /**
     * <p>Determines if the skip list is empty.</p>
     *
     * @return True if the skip list is empty, false otherwise.
     */
    public boolean isEmpty()
    {
        return ( m_numElementsI == 0 );
    }
    
    /**
     * <p>Gets an iterator for the skip list.</p>
     *
     * @return An iterator to iterate through the skip list.
     */
    public Iterator iterator()
    {
        return( new SkipListIterator( this ) );
    }

    /**
     * Scans the whole level-0 chain and keeps the last match, which has the largest position.
     */
    public int lastIndexOf( final Object argObject )
    {
        int toReturn = -1;
        
        SkipListNode currentNode = m_rootSkipListNode.getForwardPointer( 0 );
        
        while ( currentNode != null )
        {
            final Object value = currentNode.getValue();
            
            if ( value != null && value.equals( argObject ) )
            {
                toReturn = currentNode.getPositionValue();
            }
            
            currentNode = currentNode.getForwardPointer( 0 );
        }
        
        return( toReturn );
    }

    public ListIterator listIterator()
    {
        return( new SkipListIterator( this ) );
    }

    /**
     * The iterator starts on the last node below argStartingIndexI, so the first next() returns
     * the first node at or after that position. A start past every position gives an exhausted
     * iterator.
     */
    public ListIterator listIterator( final int argStartingIndexI )
    {
        SkipListNode currentNode = m_rootSkipListNode;
        
        for ( int currentPositionI = m_currentMaxLevelI-1;
			      currentPositionI >= 0;
			      currentPositionI-- )
        {
            while ( ( currentNode.getForwardPointer( currentPositionI ) != null ) && 
                    ( currentNode.getForwardPointer( currentPositionI ).getPositionValue() < argStartingIndexI ) )
            {
                currentNode = currentNode.getForwardPointer( currentPositionI );
            }
        }
        
        return( new SkipListIterator( this, currentNode ) );
    }

    /**
     * <p>Generates a random number of forward pointers for the skip list node.</p>
     *
     * @return The generated forward pointer count value.
     */
    private int randomLevel()
    {
       // Each extra level is kept with probability P, so level k or more occurs with probability
       // 0.5^k. The result lies in 0..MAX_LEVEL, and getNodeLevel clamps it.
       int toReturn = 0;
       
       while ( Math.random() < P && toReturn < MAX_LEVEL )
       {
           toReturn++;
       }
       
       return( toReturn );       
    }

    /**
     * <p>Removes the object at the position argIndexToRemove in list.</p>
     *
     * @param argIndexToRemoveI    The index of the object to remove.
     *
     * @return The object that was removed, or null if there was none at that position.
     */
    public Object remove( int argIndexToRemoveI )
    {
        // Same descent as add, recording the predecessors the removed node is unlinked from.
        SkipListNode currentNode = m_rootSkipListNode;
		    
        //The forward pointers in the skip list that need to be changed
		//	to remove this skip list node.
        SkipListNode[] forwardPointersToUpdate = new SkipListNode[ m_currentMaxLevelI ];
		
        for ( int currentPositionI = m_currentMaxLevelI-1; 
              currentPositionI >= 0;
			  currentPositionI-- )
        {
            forwardPointersToUpdate[ currentPositionI ] = currentNode;
				
			while ( ( currentNode.getForwardPointer( currentPositionI ) != null ) && 
				    ( currentNode.getForwardPointer( currentPositionI ).getPositionValue() < argIndexToRemoveI ) ) 
    		{	//Move the the forward node.
	            currentNode = currentNode.getForwardPointer( currentPositionI );
					
                //Save the oldPosition of the pointer;
                forwardPointersToUpdate[ currentPositionI ] = currentNode;
			}
		}
				
		SkipListNode currentNodeForwardPointer = currentNode.getForwardPointer( 0 );
        
        Object toReturn = null;
        if ( currentNodeForwardPointer != null &&
             currentNodeForwardPointer.getPositionValue() == argIndexToRemoveI )
        {
            toReturn = currentNodeForwardPointer.getValue();
            
            // The node is present only on its own levels, so only those predecessors are rewired.
            final int nodeLevel = currentNodeForwardPointer.getNumForwardPointers();
            for ( int currentLevelI = 0; currentLevelI < nodeLevel; currentLevelI++ )
            {     
                forwardPointersToUpdate[ currentLevelI ].setForwardPointer( currentLevelI, currentNodeForwardPointer.getForwardPointer( currentLevelI ) );                    
            }                
            
            // While the removed node was the only one on the top level (its predecessor there is
            // the root and it has no successor), that level is dropped. Emptying the list can
            // bring the count to 0; the next add restores 1 through getNodeLevel.
            for ( int currentLevelI = nodeLevel;
				      currentLevelI == m_currentMaxLevelI && currentLevelI > 0 && 
				       forwardPointersToUpdate[ currentLevelI-1 ] == m_rootSkipListNode &&
					   currentNodeForwardPointer.getForwardPointer( currentLevelI-1 ) == null;
				      currentLevelI = --m_currentMaxLevelI )
            { }
            
            m_numElementsI--;
            
            // currentNode is the level-0 predecessor, so its position is the new maximum. The
            // root's -1 restores the empty-list value.
            if ( m_currentMaxValueI == argIndexToRemoveI )
            {
                m_currentMaxValueI = currentNode.getPositionValue();
            }
        }
                
        return( toReturn );
    }

    /**
     * Removes only the first matching element, found by a linear scan.
     */
    public boolean remove( final Object argToRemoveObject )
    {
        int toReturn = indexOf( argToRemoveObject );
        
        if ( toReturn >= 0 )
        {
            remove( toReturn );
        }
        
        return ( toReturn >= 0 );
    }

    public boolean removeAll( final Collection argToRemoveCollection )
    {
        Iterator argToRemoveIT = argToRemoveCollection.iterator();
        
        boolean toReturn = false;
        while ( argToRemoveIT.hasNext() )
        {
            // Every occurrence of the element is removed. The result is
            // true if anything was removed.
            final Object toRemoveObject = argToRemoveIT.next();
            while ( remove( toRemoveObject ) )
            {
                toReturn = true;
            }
        }
        
        return toReturn;
    }

    /**
     * Not supported.
     * 
     * @param argToRetainCollection The data to retain.
     * 
     * @return Should return a value calculated from the current skip list and the supplied collection.
     */
    public boolean retainAll( final Collection argToRetainCollection )
    {
        throw new UnsupportedOperationException( "Retain all is not supported in skip list" );
    }

    /**
     * <p>Sets the value of the object at position argPositionI to equal argElementObject.</p>
     *
     * @param argPositionI        The position of the data to change.
     * @param argElementObject    The data to set at the argPositionI index.
     *
     * @return The object that was previously at index argPositionI or
     *         null if the had no previous data.
     */
    public Object set( final int argPositionI, final Object argElementObject )
    {
        SkipListNode currentNode = m_rootSkipListNode;
        
        //The forward pointers in the skip list that need to be changed
        //to insert this skip list node.
        SkipListNode[] forwardPointersToUpdate = new SkipListNode[ m_currentMaxLevelI ]; 
                
        for ( int currentLevelI = m_currentMaxLevelI-1; 
              currentLevelI >= 0;
              currentLevelI-- )
        {
            forwardPointersToUpdate[ currentLevelI ] = currentNode;

            while( ( currentNode.getForwardPointer( currentLevelI ) != null ) &&
                   ( currentNode.getForwardPointer( currentLevelI ).getPositionValue() < argPositionI ) ) 
            { //Move the the forward node.
                currentNode = currentNode.getForwardPointer( currentLevelI );

                //Save the oldPosition of the pointer;
                forwardPointersToUpdate[ currentLevelI ] = currentNode;
            } 
        }
        
        Object toReturn = null;
        
        final SkipListNode currentNodeForwardPointer = currentNode.getForwardPointer( 0 );
        // Only replaces. A missing position is not inserted and null is returned, as it is for a
        // stored null.
        if ( currentNodeForwardPointer != null &&
             currentNodeForwardPointer.getPositionValue() == argPositionI )
        {
            toReturn = currentNodeForwardPointer.getValue();
            
            currentNodeForwardPointer.setValue( argElementObject );            
        }
        
        return( toReturn );
    }

    /**
     * <p>Gets the number of elements currently in the skip list.</p>
     *
     * @return The number of elements in the skip list.
     */
    public int size()
    {
        // Counts nodes, not the largest position plus one: with positions 0 and 10 this is 2.
        return m_numElementsI;
    }

    /**
     * <p>Gets a sub list of the current skip list from argStartIndexI to argEndIndexI.</p>
     *
     * @param argStartIndexI    The index of the element to start the subList at.
     * @param argEndIndexI      The index of the element to end the sublist at.
     *
     * @return The sublist.
     */
    public List subList( final int argStartIndexI, final int argEndIndexI )
    {
        // Positions are copied unchanged, not rebased, and the end bound is inclusive. From
        // positions 2, 5 and 9, subList(3, 9) holds 5 and 9. The result has its own nodes, but the
        // value objects are shared.
        final SkipList toReturn = new SkipList();
        
        SkipListNode currentNode = m_rootSkipListNode;
        
        for ( int currentLevelI = m_currentMaxLevelI-1;
			      currentLevelI >= 0;
			      currentLevelI-- )
        {
            while ( ( currentNode.getForwardPointer( currentLevelI ) != null ) &&
                    ( currentNode.getForwardPointer( currentLevelI ).getPositionValue() < argStartIndexI ) ) 
            { //Move the the forward node.
                currentNode = currentNode.getForwardPointer( currentLevelI );
            }
        }
        
        currentNode = currentNode.getForwardPointer( 0 );
        
        /*
         * Continue at level 0 until a data is past the endIndex.
         * Add each data into the new list.
         */
        while ( currentNode != null && currentNode.getPositionValue() <= argEndIndexI )
        {
            toReturn.add( currentNode.getPositionValue(), currentNode.getValue() );

            currentNode = currentNode.getForwardPointer( 0 );
        }
        
        return toReturn;
    }

    public Object[] toArray()
    {
        // An array of size() slots is filled exactly, since one slot is written per node.
        return( toArray( new Object[ size() ] ) );
    }

    public Object[] toArray( final Object[] argObjectA )
    {
        // Values are packed in position order, dropping gaps between positions. The array needs at
        // least size() slots or ArrayIndexOutOfBoundsException is thrown; slots past size() are
        // left as they were.
        SkipListNode currentNode = m_rootSkipListNode.getForwardPointer( 0 );
    
        int currentPosition = 0;
        while( currentNode != null )
        {
            argObjectA[ currentPosition++ ] = currentNode.getValue();
            
            currentNode = currentNode.getForwardPointer( 0 );
        }
        
        return( argObjectA );
    }
    
    /**
     * <p>The SkipListNode class is the main container object for the SkipList class.
     * The skip list contains an array of skip list nodes each that contain a data object
     * and a value that specifies its oldPosition in the list as compared to the other skip list
     * nodes.</p>
     *
     */
    class SkipListNode
    {    
        /** An array of pointers to the next node at each level of the array that correspond
         *  to this node. */
        private SkipListNode[] m_forwardPointersToSkipListNodeA;

        /** The position value of the node. */
        private int m_positionValueI;

        /** The data or value that the node wraps. */
        private Object m_valueObject;
            
        /**
         * <p>Constructs a new skip list node using argNumForwardPointers as the number
         * of forward pointers of the skip list node.</p>
         *
         * @param argNumForwardPointers    The number of forward pointers this skip list node will have.
         * @param argPositionI             The position of this skip list node.
         * @param argValueObject           The value of the skip list node.
         */
        public SkipListNode( final int argNumForwardPointers, final int argPositionI, final Object argValueObject )
        {
            // The pointer count is fixed here; levels passed to getForwardPointer and
            // setForwardPointer must be below it. The root has MAX_LEVEL pointers.
            m_forwardPointersToSkipListNodeA = new SkipListNode[ argNumForwardPointers ];
    
            m_positionValueI = argPositionI;
      
            m_valueObject = argValueObject;
        }
    
        /**
         * <p>Gets the forward pointer at forward pointer level argForwardPointerNumI.</p>
         *
         * @param argForwardPointerNumI   The level of the forward pointer to lookup.
         *
         * @return The forward pointer at position argForwardPointerNumI.
         */
        public SkipListNode getForwardPointer( final int argForwardPointerNumI )
        {
            return ( m_forwardPointersToSkipListNodeA[ argForwardPointerNumI ] );    
        }

        /**
         * <p>Gets the number of forward pointers on this skip list node.</p>
         *
         * @return The number of forward pointers associated to this skip list node.
         */
        public int getNumForwardPointers()
        {
            return( m_forwardPointersToSkipListNodeA.length );
        }

        /**
         * <p>Gets the key of this skip list node.</p>
         *
         * @return The key of this skip list node.
         */
        public int getPositionValue()
        {
            return( m_positionValueI );
        }

        /**
         * <p>Gets the value that this skip list node is wrapping.</p>
         *
         * @return The value that this skip list node is wrapping.
         */
        public Object getValue()
        {
            return( m_valueObject );
        }

        /**
         * <p>Sets the forward pointer at forward pointer level argForwardPointerNumI to
         * skip list node argForwardPointerSkipListNode.</p>
         * 
         * @param argForwardPointerNumI         The level of the forward pointer to set.
         * @param argForwardPointerSkipListNode The node to set the forward pointer to.
         */
        public void setForwardPointer( final int argForwardPointerNumI,
                	                   final SkipListNode argForwardPointerSkipListNode )
        {
            m_forwardPointersToSkipListNodeA[ argForwardPointerNumI ] = argForwardPointerSkipListNode;    
        }

        /**
         * <p>Sets the value that this skip list node is wrapping.</p>
         * 
         * @param argNewValueObject The new value to wrap.
         */
        public void setValue( final Object argNewValueObject )
        {
            m_valueObject = argNewValueObject;
        }
    }
    
    /**
     * <p>The SkipListIterator class is the iterator to the SkipList class.  
     * It supports all of the required iterator operations.</p>
     */
    class SkipListIterator implements ListIterator
    {
        /** The start of the skip list to iterate through. */
        private SkipListNode m_currentSkipListNode;

        /** The skip list nodes location before getting next as called. */
        private SkipListNode m_lastSkipListNode;

        /** The skip list to iterate over. */
        private final SkipList m_skipList;
    
        /**
         * <p>Constructs a new skip list iterator that will iterate through the skip list added
         * as an argument to the constructor.</p>
         *
         * @param argSkipList   The skip list to iterate through.
         */
        public SkipListIterator( final SkipList argSkipList )
        {
            // As an inner class, this uses the root of the enclosing SkipList, which serves as a
            // cursor before the first node.
            this( argSkipList, m_rootSkipListNode );
        }
    
        /**
         * <p>Constructs a new skip list iterator that will start iterating at the
         * argStartingSkipListNode argument and continue through the rest of the
         * skip list.</p>
         *
         * @param argSkipList             The skip list to iterate through.
         * @param argStartingSkipListNode The location in the skip list to begin iteration from.
         */
        public SkipListIterator( final SkipList argSkipList, final SkipListNode argStartingSkipListNode )
        {
            // m_currentSkipListNode is the node whose value next() last returned, or the root
            // before any call; hasNext looks one node ahead.
            m_currentSkipListNode = argStartingSkipListNode;
            m_lastSkipListNode = null;
    
            m_skipList = argSkipList;
        }
    
        public void add( final Object argToAddObject )
        {
            throw new UnsupportedOperationException( "Add is not supported on the SkipListIterator" );
        }
    
        /**
         * Returns the next object in this iterator's projection.
         * 
         * @return The next object in this iterator's projection.
         */
        public Object next()
        {
            Object toReturn = null;
            
            // Returns null instead of throwing when exhausted, so only hasNext tells the end apart
            // from a stored null.
            if ( hasNext() )
            {
                m_lastSkipListNode = m_currentSkipListNode;
                m_currentSkipListNode = m_currentSkipListNode.getForwardPointer( 0 );
                toReturn = m_currentSkipListNode.getValue();
            }
        
            return( toReturn );
        }
    
        /**
         * <p>Returns true if the iteration has more elements. (In other words, 
         * returns true if next would return an element rather than throwing an exception.)
         *
         * @return True if the iterator has more values, false otherwise.
         */
        public boolean hasNext()
        {
            return( m_currentSkipListNode.getForwardPointer( 0 ) != null );
        }
    
        public boolean hasPrevious()
        {
            throw new UnsupportedOperationException( "Has previous is not supported by SkipListIterator" );
        }
    
    
        /**
         * Returns the position value of the next node in the iterator's projection.
         * 
         * @return The position value of the next node, or -1 if there is none.
         */
        public int nextIndex()
        {
            int toReturn = -1;
        
            if ( hasNext() )
            {
                // Reports the position key, not an ordinal.
                toReturn = m_currentSkipListNode.getForwardPointer( 0 ).getPositionValue();
            }
        
            return( toReturn );
        }
    
        /**
         * Not supported.
         */
        public Object previous()
        {
            throw new UnsupportedOperationException( "previous is not supported in SkipListIterator" );
        }
        
        /**
         * Not supported.
         * 
         * @return Should return a value of the previous index to be iterated.
         */
        public int previousIndex()
        {
            throw new UnsupportedOperationException( "previousIndex is not supported in SkipListIterator" );
        }
    
        /**
         * <p>Removes the last element returned by the iterator (optional operation).
         * This method can be called only once per call to next or previous.</p>
         */
        public void remove()
        {
            // Does nothing before the first next(). Removing through the list keeps its counts and
            // maximum in step. The cursor then steps back so the following next() continues after
            // the removed node.
            if ( m_lastSkipListNode != null )
            {
                m_skipList.remove( m_currentSkipListNode.getPositionValue() );
    
                m_currentSkipListNode = m_lastSkipListNode;
            }
        }
    
        /**
         * <p>Replaces the last element returned by the iterator with the specified argObject (optional operation).</p>
         *
         * @param argObject The new data to replace the old data with.
         */
        public void set( final Object argObject )
        {
            if ( m_currentSkipListNode != null )
            {
                // Replaces the value of the node last returned by next().
                m_currentSkipListNode.setValue( argObject );
            }
        }
    }
}
