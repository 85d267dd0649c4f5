package com.drabenix.util;

/**
 * A hashtable that maps from ints to ints.
 * This hashtable does not delete entries.
 * Each bucket of the hashtable uses an array of ints rather than a linked list
 *
 */
public class IntMap
{
  /**
   * The key of pair i sits at index 2i+1 and its value at 2i+2.
   */
  private int[][] m_buckets;            // first position of each array is the tally of key/value pairs
  private int m_modulo;
  private int m_size;

  private static final int HASH_SIZE = 64;
  private static final int BUCKET_SIZE = 9;   // one slot for the tally, plus 4 key/value pairs


  public IntMap()
  {
    this(HASH_SIZE);
  }

  private IntMap(int a_hashSize)
  {
    // The mask below needs a power of two. The check runs only with assertions enabled.
    assert isPowerOf2(a_hashSize) : "IntMap(): hashSize is not a power of 2.";

    m_buckets = new int[a_hashSize][];
    m_modulo = a_hashSize - 1;
  }

  public final int getSize()
  {
    return m_size;
  }

  /**
   * a_noResultValue is returned when the key is absent, since any int may be a stored value.
   */
  public final int get(int a_key, int a_noResultValue)
  {
    // Masking picks the bucket from the low bits, which also keeps negative keys in range: 130 &
    // 63 = 2, and -1 & 63 = 63.
    int keyModulo = a_key & m_modulo;

    int[] bucket = m_buckets[keyModulo];

    int result = a_noResultValue;

    if (bucket != null)
    {
      // get the tally of how many key/value pairs are in this array
      final int count = bucket[0];

      // loop through each key,value pair, looking for the key, index starts at 1 because the tally is stored at index 0
      for (int i = 0, index = 1; i < count; i++, index += 2)
      {
        if (bucket[index] == a_key)
        {
          result = bucket[index + 1];
          break;
        }
      }
    }

    return result;
  }

  public final void put(int a_key, int a_value)
  {
    int keyModulo = a_key & m_modulo;

    int[] bucket = m_buckets[keyModulo];
    int count;

    // if there isn't a bucket, then allocate one and code as if the tally was 0.
    // if there is a bucket look to see if the key is already in the bucket
    if (bucket == null)
    {
      bucket = new int[BUCKET_SIZE];
      m_buckets[keyModulo] = bucket;
      count = 0;
    }
    else
    {
      count = bucket[0];
      for (int i = 0; i < count; i++)
      {
        int keyIndex = (i << 1) + 1;

        if (bucket[keyIndex] == a_key)
        {
          // An existing key is overwritten in place, and m_size is unchanged.
          bucket[keyIndex + 1] = a_value;

          // if the key is in the bucket already, then the operation is done
          return;
        }
      }
    }

    // compute the location for the new key/value pair
    int newKeyIndex = (count << 1) + 1;

    // do we need to grow the bucket?
    if (newKeyIndex >= bucket.length)
    {
      // allocate a bigger array, we need two more slots for the key and the value and we already have one more slot because
      // the tally of key/value pairs is stored in the first slot, so we subtract 1
      int[] newBucket = new int[bucket.length + BUCKET_SIZE - 1];
      // Each growth adds 8 slots, room for four more pairs: 9, then 17, then 25. A fifth pair
      // would land at index 9 of a 9-slot bucket, which triggers the first growth.
      System.arraycopy(bucket, 0, newBucket, 0, bucket.length);
      bucket = newBucket;
      m_buckets[keyModulo] = bucket;
    }

    // insert the key/value and increment the tally by one
    bucket[0]++;
    bucket[newKeyIndex] = a_key;
    bucket[newKeyIndex + 1] = a_value;
    m_size++;
  }

  /**
   * True when at most one of the 32 bits is set, so 0 also passes.
   */
  private static final boolean isPowerOf2(int a_value)
  {
    boolean setBitFound = false;
    int checkBit = 1;

    for (int i = 0; i < 32; i++)
    {
      if ((a_value & checkBit) != 0)
      {
        if (setBitFound)
        {
          return false;
        }
        setBitFound = true;
      }

      checkBit <<= 1;
    }

    return true;
  }
}
