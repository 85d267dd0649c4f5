/*
 * Keeps a growable set of non-negative ints as bits packed into an int array, with bit n stored in
 * word n>>5 at position n&31. Setting or clearing a bit grows the array on demand through
 * ensureCapacity. test and the Iterator read words past the end as zero. The set operations come
 * in two kinds: copying forms that return a new vector, and local forms that change this one. The
 * inner Iterator reads the outer array live, so changes made during iteration are visible to it.
 */
package com.drabenix.util;

public class BitVector {
    /**
     * Word i holds bits 32*i through 32*i+31, lowest bit first.
     */
    private int[] m_bits;
    private static final int DEFAULT_INITIAL_SIZE = 256;

    public BitVector() {
	this(DEFAULT_INITIAL_SIZE);
    }

    /**
     * Allocates one word per 32 hinted bits, rounded down, with a minimum of one word. Example: a
     * hint of 100 gives 3 words (96 bits), and later sets grow the array.
     */
    public BitVector(int sizeHint) {
	int length;
	if (sizeHint > 31) {
	    length = sizeHint >> 5;
	} else {
	    length = 1;
	}
	m_bits = new int[length];
    }

    /**
     * Copies the words into a new array, so the two vectors change independently.
     */
    public BitVector(BitVector bitVector) {
	m_bits = new int[bitVector.m_bits.length];
	System.arraycopy(bitVector.m_bits, 0, m_bits, 0, m_bits.length);
    }

    public BitVector(int trueStart, int trueEnd) {
	this(trueEnd);
	set(trueStart, trueEnd);
    }

    /**
     * Wraps the given array without copying it, so later changes to either one are shared.
     */
    public BitVector(int[] bits) {
	m_bits = bits;
    }

    /**
     * XOR of all words, so trailing zero words do not change the hash.
     */
    public int hashCode() {
	int hashCode = 0;
	for (int i = 0; i < m_bits.length; i++) {
	    hashCode ^= m_bits[i];
	}
	return hashCode;
    }

    /**
     * Returns the capacity in bits, not the number of set bits; count gives that.
     */
    public final int getSize() {
	return m_bits.length << 5;
    }

    /**
     * Example: n = 70 is bit 6 of word 2, and the array grows to at least 3 words first.
     */
    public void set(int n) {
	int arrayIndex = n >> 5;
	int bitIndex = n & 0x1F;
	ensureCapacity(arrayIndex);
	m_bits[arrayIndex] |= (1 << bitIndex);
    }

    public void unset(int n) {
	int arrayIndex = n >> 5;
	int bitIndex = n & 0x1F;
	// Clearing a bit past the end still grows the array.
	ensureCapacity(arrayIndex);
	m_bits[arrayIndex] &= ~(1 << bitIndex);
    }

    public boolean test(int n) {
	int arrayIndex = n >> 5;
	int bitIndex = n & 0x1F;
	// Indices past the end read as false, without growing the array or throwing.
	if (arrayIndex < m_bits.length) {
	    return ((m_bits[arrayIndex] & (1 << bitIndex)) != 0);
	} else {
	    return false;
	}
    }

    /**
     * Returns the smallest set index at or above n, or -1. The first word is scanned from n's bit
     * position, later words from bit 0. Example: with bits {3, 40} and n = 4, word 0 finds nothing
     * from bit 4, and word 1 yields (1<<5)|8 = 40.
     */
    public int nextSetBit(int n) {
	int bitIndex = n & 0x1F;
	int arrayIndex = n >> 5;
	int foundit = -1;
        while (foundit == -1 && arrayIndex < m_bits.length) {
	    if (m_bits[arrayIndex] != 0) {
		for (; bitIndex < 32; bitIndex++) {
		    if ((m_bits[arrayIndex] & (1 << bitIndex)) != 0) {
			break;
		    }
		}
		if (bitIndex < 32) {
		    foundit = (arrayIndex << 5) | bitIndex;
		}
	    }
	    bitIndex = 0;
	    ++arrayIndex;
	}
        return foundit;
    }

    public BitVector union(BitVector bitVector) {
	// Make sure that local is the larger number:
	BitVector local, foreign;
	if (m_bits.length < bitVector.m_bits.length) {
	    foreign = this;
	    local = bitVector;
	} else {
	    foreign = bitVector;
	    local = this;
	}
	// The result is sized to the longer vector. Words up to the shorter length are ORed, and the
	// rest are copied from the longer vector.
	BitVector newVector = new BitVector(local.getSize());
	int length = foreign.m_bits.length;
	int i;
	for (i = 0; i < length; i++) {
	    newVector.m_bits[i] = m_bits[i] | bitVector.m_bits[i];
	}
	for (i = length; i < newVector.m_bits.length; i++) {
	    newVector.m_bits[i] = local.m_bits[i];
	}
        return newVector;
    }

    public void unionLocal(BitVector bitVector) {
	// Grows this vector first so that the other vector's words fit, then ORs them in place.
	ensureCapacity(bitVector.m_bits.length);
	int i;
	for (i = 0; (i < m_bits.length) && (i < bitVector.m_bits.length);
             i++) {
	    m_bits[i] |= bitVector.m_bits[i];
	}
    }

    public BitVector intersect(BitVector bitVector) {
	// Make sure that foreign is the smaller number:
	BitVector foreign;
	if (m_bits.length < bitVector.m_bits.length) {
	    foreign = this;
	} else {
	    foreign = bitVector;
	}
	// The result is only as long as the shorter vector, because higher words would AND with zero.
	BitVector newVector = new BitVector(foreign.getSize());
	int length = foreign.m_bits.length;
	int i;
	for (i = 0; i < length; i++) {
	    newVector.m_bits[i] = m_bits[i] & bitVector.m_bits[i];
	}
        return newVector;
    }

    public void intersectLocal(BitVector bitVector) {
	ensureCapacity(bitVector.m_bits.length);
	int i;
	for (i = 0; (i < m_bits.length) && (i < bitVector.m_bits.length);
             i++) {
	    m_bits[i] &= bitVector.m_bits[i];
	}
	// Bits past the end of the other vector are in no intersection.
	for (; i < m_bits.length; i++) {
	    m_bits[i] = 0;
	}
    }

    public BitVector minus(BitVector bitVector) {
	// Make sure that foreign is the smaller number:
	BitVector foreign;
	if (m_bits.length < bitVector.m_bits.length) {
	    foreign = this;
	} else {
	    foreign = bitVector;
	}
	// The result keeps this vector's length, and words past the other vector's end are copied
	// unchanged.
	BitVector newVector = new BitVector(getSize());
	int lesser = foreign.m_bits.length;
	int i;
	for (i = 0; i < lesser; i++) {
	    newVector.m_bits[i] = m_bits[i] & ~(bitVector.m_bits[i]);
	}
	for (i = lesser; i < m_bits.length; i++) {
	    newVector.m_bits[i] = m_bits[i];
	}
	return newVector;
    }

    public final void clear() {
	for (int i = 0; i < m_bits.length; i++) {
	    m_bits[i] = 0;
	}
    }

    public final boolean isEmpty() {
	for (int i = 0; i < m_bits.length; i++) {
	    if (m_bits[i] != 0) {
		return false;
	    }
	}
	return true;
    }

    /**
     * Returns an empty vector with the same number of words.
     */
    public final BitVector shadow() {
	return new BitVector(m_bits.length << 5);
    }

    public final BitVector copy() {
	return new BitVector(this);
    }

    /**
     * Sized by count, then filled in ascending order from a fresh iterator until it returns -1.
     */
    public final int[] toArray() {
	int length = count();
	int array[] = new int[length];
	if (length > 0) {
	    Iterator iter = iterator();
	    int item = iter.next();
	    int i = 0;
	    while (item >= 0) {
		array[i++] = item;
		item = iter.next();
	    }
	}
	return array;
    }

    /**
     * Compares words over the shorter length, then requires every extra word of the longer vector
     * to be zero, so vectors with different capacities can still be equal.
     */
    public boolean equals(BitVector bitVector) {
	if (m_bits.length < bitVector.m_bits.length) {
	    int i;
	    for (i = 0; i < m_bits.length; i++) {
		if (m_bits[i] != bitVector.m_bits[i]) {
		    return false;
		}
	    }
	    for (i = m_bits.length; i < bitVector.m_bits.length; i++) {
		if (bitVector.m_bits[i] != 0) {
		    return false;
		}
	    }
	} else {
	    int i;
	    for (i = 0; i < bitVector.m_bits.length; i++) {
		if (m_bits[i] != bitVector.m_bits[i]) {
		    return false;
		}
	    }
	    for (i = bitVector.m_bits.length; i < m_bits.length; i++) {
		if (m_bits[i] != 0) {
		    return false;
		}
	    }
	}
	return true;
    }

    /**
     * Takes a word index, not a bit index, and grows to exactly index+1 words while keeping the
     * old contents.
     */
    private void ensureCapacity(int index) {
	if (index >= m_bits.length) {
	    int[] bits = new int[index + 1];
	    System.arraycopy(m_bits, 0, bits, 0, m_bits.length);
	    m_bits = bits;
	}
    }

    public final Iterator iterator() {
	return new Iterator();
    }

    /**
     * Makes this vector hold the same bits as the other one, reusing its own array when it is
     * already large enough.
     */
    public final void assume(BitVector bitVector) {
	// Ensure we have enough space to become the destination:
	ensureCapacity(bitVector.m_bits.length);
	System.arraycopy(bitVector.m_bits, 0, m_bits, 0,
			 bitVector.m_bits.length);
	// Clear any remaining bits in destination:
	for (int i = bitVector.m_bits.length; i < m_bits.length; i++) {
	    m_bits[i] = 0;
	}
    }

    /**
     * Both ends take part in the loops. Example: set(3, 10) takes the else branch (span 7, end
     * bits 10 > 3) and sets bits 3 through 10 of word 0.
     */
    public void set(int trueStart, int trueEnd) {
	int trueStartBits = trueStart & 0x1F;
	int trueEndBits = trueEnd & 0x1F;
	if (((trueEnd - trueStart) > 32) ||
	    ((trueEndBits <= trueStartBits) && (trueStart != trueEnd))) {
	    // partial first word
	    int startInt = trueStart >> 5; 
	    int endInt = trueEnd >> 5; 
	    ensureCapacity(endInt);
	    for (int i = trueStartBits; i < 32; i++) {
		m_bits[startInt] |= (1 << i);
	    }
	    // fill in full words
	    for (int i = startInt + 1; i < endInt; i++) {
		m_bits[i] = 0xFFFFFFFF;
	    }
	    for (int i = 0; i <= trueEndBits; i++) {
		m_bits[endInt] |= (1 << i);
	    }
	} else {
	    // Single-word run: sets bits trueStartBits through trueEndBits of word trueEnd>>5.
	    int endInt = trueEnd >> 5; 
	    ensureCapacity(endInt);
	    for (int i = trueStartBits; i <= trueEndBits; i++) {
		m_bits[endInt] |= (1 << i);
	    }
	}
    }

    /**
     * Returns set bits in ascending order and remembers the word and bit position between calls;
     * once exhausted it keeps returning -1.
     */
    public class Iterator {
	private int m_index;
	private int m_bit;

	public Iterator() {
	    m_index = 0;
	    m_bit = 0;
	}

	public int next() {
	    int value;
	    int word;
	    while (m_index < m_bits.length) {
		word = m_bits[m_index];
		if (word != 0) {
		    while (m_bit < 32) {
			if ((word & (1 << m_bit)) != 0) {
			    value = (m_index << 5) + m_bit;
			    // Steps past the returned bit so that the next call resumes after it.
			    m_bit++;
			    return value;
			}
			++m_bit;
		    }
		}
		m_bit = 0;
		m_index++;
	    }
	    return -1;
	}
    }

    /**
     * ORs in the complement of the other vector for words below maxFalse>>5. Words in that range
     * that the other vector does not cover become all ones. Example: maxFalse = 64 gives
     * arrayIndex 2, so words 0 and 1 are updated and word 2 is untouched.
     */
    public void unionLocalComplement(BitVector bitVector, int maxFalse) {
        assert bitVector != null :
            "BitVector::unionLocalComplement(): bitVector is null.";
        assert maxFalse >= 0 :
            "BitVector::unionLocalComplement(): upperBound is negative.";
        int arrayIndex = maxFalse >> 5;
        ensureCapacity(arrayIndex);
        int[] localBits = m_bits;
        int[] foreignBits = bitVector.m_bits;
        int length;
        if (arrayIndex < foreignBits.length) {
            length = arrayIndex;
        } else {
            length = foreignBits.length;
        }
        int i;
        for (i = 0; i < length; i++) {
            localBits[i] |= ~(foreignBits[i]);
        }
        // Words the foreign vector doesn't cover complement to all 1s:
        for (i = length; i < arrayIndex; i++) {
            localBits[i] = 0xFFFFFFFF;
        }
    }

    public int count() {
        int count = 0;
        int word;
        int i, bitIndex;
        for (i = 0; i < m_bits.length; i++) {
            word = m_bits[i];
            bitIndex = 0;
            for (int j = 0; j < 32; ++j) {
                // Masking with 0x1 after the arithmetic shift keeps only the tested bit, so the
                // sign bit counts once.
                count += ((word >> bitIndex) & 0x1);
                ++bitIndex;
            }
        }
        return count;
    }
}
