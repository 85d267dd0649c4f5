package com.drabenix.util;

/**
 * Immutable signed decimal number with arbitrary precision but limited range.
 * @see BigInteger
 */
public class BigDecimal extends Number implements Comparable
{
   //---------------------------------------------------------------------------
   // Object Overrides
   //---------------------------------------------------------------------------

   public BigDecimal(CharSequence decimal)
   {
      // An empty sequence fails at charAt(0) with IndexOutOfBoundsException before any format
      // check.
      int length = decimal.length();
      int index = 0;

      // Determine sign, handle as special case to simplify subsequent logic
      char firstCharacter = decimal.charAt(index);
      // A leading sign is consumed here so the scans below start at index. m_containsExplicitSign
      // records whether a sign was present.
      if(firstCharacter == '+')
      {
         m_sign = true;
         ++index;
         m_containsExplicitSign = true;
      }
      else if(firstCharacter == '-')
      {
         m_sign = false;
         ++index;
         m_containsExplicitSign = true;
      }
      else
      {
         // No sign: assume positive number
         m_sign = true;
         m_containsExplicitSign = false;
      }

      // Check special case of a sign with no digits
      if(index == length)
      {
         throw new NumberFormatException(decimal.toString());
      }

      // Find the position of the decimal point
      int decimalIndex;
      // Stops at the first '.', but also lets digits, exponent markers and signs through. With an
      // exponent and no point, decimalIndex runs to length.
      for(decimalIndex = index; decimalIndex < length; ++decimalIndex)
      {
         char next = decimal.charAt(decimalIndex);
         if(next == '.')
         {
            break;
         }
         else
            if((next != 'E')
               && (next != 'e')
               && (next != '+')
               && (next != '-')
               && !CharacterClasses.isDigit(next))
         {
            throw new NumberFormatException(decimal.toString());
         }
      }

      // Find exponent, if any
      int exponentIndex;
      // With no point the scan restarts at index. Otherwise it starts after the point and allows
      // only digits up to a marker, so a second '.' is rejected.
      for(exponentIndex = (decimalIndex == length)
            ? index
            : decimalIndex + 1; exponentIndex < length; ++exponentIndex)
      {
         char next = decimal.charAt(exponentIndex);
         if((next == 'e') || (next == 'E'))
         {
            break;
         }
         else
            if(!CharacterClasses.isDigit(next))
         {
            throw new NumberFormatException(decimal.toString());
         }
      }

      // Obtain the exponent, if any
      int exponent = 0;
      if(exponentIndex != length)
      {
         // A marker with nothing after it, such as "12e", is rejected.
         if((length - exponentIndex) == 1)
         {
            throw new NumberFormatException();
         }

         int exponentDigitIndex = exponentIndex;
         char firstExponentChar = decimal.charAt(exponentIndex + 1);
         if((firstExponentChar == '+') || (firstExponentChar == '-'))
         {
            ++exponentDigitIndex;
            if(exponentDigitIndex == length - 1)
            {
               throw new NumberFormatException();
            }
         }

         // Digits are read right to left while factor grows tenfold, so "e-25" gives 5*1 + 2*10 =
         // 25, negated below to -25. The loop stops before any sign. Very long exponents wrap int
         // silently.
         for(int i = length - 1, factor = 1; i > exponentDigitIndex; --i)
         {
            char next = decimal.charAt(i);
            if((next < '0') || (next > '9'))
            {
               throw new NumberFormatException();
            }
            exponent += (next - 48) * factor;
            // Shifts give 2*factor + 8*factor = 10*factor.
            factor = (factor << 1) + (factor << 3); // (factor * 10)
         }

         if(firstExponentChar == '-')
         {
            exponent = -exponent;
         }
      }

      // Handle the decimal point and exponent modifications to significand and
      // scale, as well as provide the significand BigInteger
      if(exponentIndex == length)
      {
         // Case: No exponent and no decimal point (work with significand
         // directly)
         if(decimalIndex == length)
         {
            // Plain integer: "123" gives significand 123 and scale 0.
            m_scale = 0;
            m_significand = new BigInteger(decimal, index, length - index);
         }
         else
         // Case: No exponent and decimal point (work with significand
         // directly)
         {
            // Rejects a lone ".".
            if(length < 2)
            {
               throw new NumberFormatException(decimal.toString());
            }

            // Scale is minus the count of fraction digits: "12.34" gives scale -2, and the
            // significand 1234 joins the digits on both sides of the point.
            m_scale = -(length - decimalIndex - 1);
            m_significand = new BigInteger(decimal, index, decimalIndex - index,
               decimalIndex + 1, length - decimalIndex - 1);
         }
      }
      else
         if(decimalIndex == length)
      {
         // Case: Exponent and no decimal point (allow BigInteger to do work
         // directly)
         m_scale = exponent;
         // Scale is the exponent: "15e2" gives significand 15 and scale 2, i.e. 1500.
         m_significand = new BigInteger(decimal, index, exponentIndex - index);
      }
      else
      // Case: Exponent and decimal point (handle by adjusting scale for
      // decimal point)
      {
         // Each fraction digit lowers the exponent by one: "1.5e3" gives scale 3 - 1 = 2 with
         // significand 15, i.e. 1500.
         m_scale = exponent - (exponentIndex - decimalIndex - 1);
         m_significand = new BigInteger(decimal, index, decimalIndex - index,
            decimalIndex + 1, exponentIndex - decimalIndex - 1);
      }

      // Statistics initialization
      m_numberOfIntegerDigits = (decimalIndex != length)
         ? decimalIndex - index
         : exponentIndex - index;
      // For "-12.34e-5" the counts are 2 integer digits, 2 fraction digits and 2 exponent
      // characters, since the exponent count includes its sign.
      m_numberOfFractionDigits = (decimalIndex != length)
         ? exponentIndex - decimalIndex - 1
         : 0;
      m_numberOfExponentDigits = (exponentIndex != length)
         ? length - exponentIndex - 1
         : 0;
   }

   public static final boolean isValid(CharSequence charSequence)
   {
      return isValid(charSequence, 0, charSequence.length());
   }

   /**
    * Reports whether the slice of length characters starting at offset reads as a decimal,
    * returning false instead of throwing.
    */
   public static boolean isValid(CharSequence charSequence, int offset, int length)
   {
      int end = offset + length;
      
      // An empty slice is never valid.
      if(length == 0)
      {
         return false;
      }

      int startingOffset;

      char firstCharacter = charSequence.charAt(offset);
      if(firstCharacter == '+')
      {
         startingOffset = offset + 1;
         if((length == 1) || (charSequence.charAt(offset) == '-')) // sign specified with no digit
         {
            return false;
         }
      }
      else if(firstCharacter == '-')
      {
         startingOffset = offset + 1;
         if((length == 1)) // sign specified with no digit
         {
            return false;
         }
      }
      else
      {
         if (!CharacterClasses.isDigit(firstCharacter))
         {
            if(firstCharacter == '.')
            {
               if(length == 1)
               {
                  return false;
               }
            }
         }
         startingOffset = offset;
      }

      // Finds the first exponent marker in the slice; -1 below means there is none.
      int ePosition = offset;
      for(; ePosition < end; ++ePosition)
      {
         char next = charSequence.charAt(ePosition);
         if((next == 'e') || (next == 'E'))
         {
            break;
         }
      }

      if(ePosition == end)
         ePosition = -1;

      // The end of the mantissa: the exponent marker, or the end of the slice.
      int valLength = (ePosition == -1)? end : ePosition;


      // The exponent, after an optional sign, must itself pass BigInteger.isValid.
      if(ePosition != -1)
      {
         // there is an exponent.  Make sure the length is sufficient for non-nil exponent.
         if(end <= ++ePosition)
            return false;

         if (!BigInteger.isValid(charSequence, ePosition , end - ePosition))
            return false;
      }

      int decimalPosition = offset;
      for(; decimalPosition < end; ++decimalPosition)
      {
         char next = charSequence.charAt(decimalPosition);
         if(next == '.')
            break;
      }

      // With no decimal point, the whole mantissa after the sign is checked as one run of digits.
      if(decimalPosition == end)
      {
         // no decimal point, parse the rest to be a large number
         return isDigits(charSequence, startingOffset, valLength - startingOffset);
      }

      if(decimalPosition == (valLength - 1))
      {
         // decimal point is the last character, parse the rest to be a large number less the decimal pt.
         return isDigits(charSequence, startingOffset, valLength - startingOffset - 1);
      }

      if (decimalPosition == 0)
      {
         // leading decimal point is rejected
         return false;
      }

      // The digits on both sides of the point must each be one digit or more, with no sign.
      boolean firstTest = isDigits(charSequence, startingOffset, decimalPosition - startingOffset);
      if(firstTest)
         return isDigits(charSequence, decimalPosition + 1 , (ePosition != -1)? ePosition - decimalPosition - 2 : valLength - decimalPosition - 1);

      return false;
   }

   /** Whether the slice holds one digit or more and nothing else. */
   private static boolean isDigits(CharSequence charSequence, int offset, int length)
   {
      for(int i = offset; i < offset + length; ++i)
         if(!CharacterClasses.isDigit(charSequence.charAt(i)))
            return false;
      return length > 0;
   }

   public String toString()
   {
      int number = m_significand.getNumberOfDigits();
      int length = number + (m_sign? 0 : 1);
      char[] buffer;
      
      // Zero with no fraction part prints as "0", whatever its sign and exponent.
      if(m_scale >= 0 && isZero())
         return "0";
      // Case: no fraction part (pad with trailing zeros)
      if(m_scale >= 0)
      {
         // A non-negative scale appends that many zeros: significand 15 with scale 2 prints
         // "1500".
         buffer = new char[length + m_scale];
         int offset;
         if(m_sign)
            offset = 0;
         else
         {
            buffer[0] = '-';
            offset = 1;
         }

         m_significand.fillString(buffer, offset, number);

         for(int i = offset + number; i < buffer.length; ++i)
            buffer[i] = '0';
      }
      else
         // Case: magnitude below one (pad with leading zeros)
         if(-m_scale >= number)
      {
         // All digits fall after the point: significand 15 with scale -3 prints "0.015", with
         // zeros filling the gap between "0." and the digits.
         if(m_sign)
         {
            // number < 1
            buffer = new char[2 - m_scale];
            buffer[0] = '0';
            buffer[1] = '.';
            // Digits start at 2 - scale - number, which is 2 + 3 - 2 = 3 for the example above, so
            // one zero goes at index 2.
            int offset = 2 - m_scale - number;

            for(int i = 2; i < offset; ++i)
               buffer[i] = '0';

            m_significand.fillString(buffer, offset, buffer.length - offset);
         }
         else
         {
            // -1 < number < 0
            buffer = new char[3 - m_scale];
            buffer[0] = '-';
            buffer[1] = '0';
            buffer[2] = '.';
            int offset = 3 - m_scale - number;

            for(int i = 3; i < offset; ++i)
               buffer[i] = '0';

            m_significand.fillString(buffer, offset, buffer.length - offset);
         }
      }
      else
         // Case: No need for padding with zeros
         if(m_sign)
      {
         // The point splits the digits: significand 123 with scale -1 gives intLength 2 and prints
         // "12.3".
         int intLength = number + m_scale;
         buffer = new char[number + 1];
         m_significand.fillString(buffer, 0, intLength);
         buffer[intLength] = '.';
         m_significand.fillString(buffer, intLength + 1, buffer.length - intLength - 1, intLength);
      }
      else
      {
         int intLength = number + m_scale;
         buffer = new char[number + 2];
         buffer[0] = '-';
         m_significand.fillString(buffer, 1, intLength);
         buffer[intLength + 1] = '.';
         m_significand.fillString(buffer, intLength + 2, buffer.length - intLength - 2, intLength);
      }
      return new String(buffer);
   }

   //---------------------------------------------------------------------------
   // Number Overrides
   //---------------------------------------------------------------------------

   public final double doubleValue()
   {
      // Converts via the decimal text, so the result follows Double.valueOf parsing of toString().
      return Double.valueOf(toString()).doubleValue();
   }

   public final float floatValue()
   {
      return Float.valueOf(toString()).floatValue();
   }

   public final int intValue()
   {
      // Each positive scale step multiplies by 10 and wraps on int overflow. A negative scale
      // drops the fraction digits first, truncating toward zero, so 1.9 gives 1.
      int intValue = getIntegerSignificand().intValue();
      for(int i = 0; i < m_scale; ++i)
         intValue *= 10;

      return m_sign? intValue : -intValue;
   }

   public final long longValue()
   {
      // Starts from the integer digits' long value, then scales as in intValue() using long
      // arithmetic.
      long longValue = getIntegerSignificand().longValue();
      for(int i = 0; i < m_scale; ++i)
         longValue *= 10;

      return m_sign? longValue : -longValue;
   }

   //---------------------------------------------------------------------------
   // Comparable Implementation
   //---------------------------------------------------------------------------

   public final int compareTo(Object object)
   {
      // An argument that is not a BigDecimal throws ClassCastException.
      return compareTo((BigDecimal) object);
   }

   //---------------------------------------------------------------------------
   // BigDecimal Implementation
   //---------------------------------------------------------------------------

   /**
    * Obtain read only sign of big decimal.
    * @return <code>true</code> if the big decimal is positive, otherwise <code>false</code>.
    */
   public final boolean getSign()
   {
      return m_sign;
   }

   public final int getNumberOfIntegerDigits()
   {
      return m_numberOfIntegerDigits;
   }

   public final int getNumberOfFractionDigits()
   {
      return m_numberOfFractionDigits;
   }

   public final int getNumberOfExponentDigits()
   {
      return m_numberOfExponentDigits;
   }

   public final boolean containsExplicitSign()
   {
      return m_containsExplicitSign;
   }

   //---------------------------------------------------------------------------
   // Static Members
   //---------------------------------------------------------------------------

   /**
    * The big decimal containing maximum decimal value.
    */
   public static final BigDecimal MAX_VALUE = new BigDecimal("-0");

   /**
    * The big decimal containing minimum decimal value.
    */
   public static final BigDecimal MIN_VALUE = new BigDecimal("0");

   //---------------------------------------------------------------------------
   // Member Data
   //---------------------------------------------------------------------------

   /** The big integer significand for the big decimal. */
   private final BigInteger m_significand;

   /** The decimal scale (power of ten) for the big decimal. */
   private final int m_scale;

   /** The sign for the big decimal, <code>true</code> for positive. */
   private final boolean m_sign;

   /**
    * The number of decimal digits to the left of the decimal separator.
    * @see #getNumberOfIntegerDigits()
    */
   private final int m_numberOfIntegerDigits;
   /**
    * The number of decimal digits to the right of the decimal separator.
    * @see #getNumberOfFractionDigits()
    */
   private final int m_numberOfFractionDigits;
   /**
    * The number of characters following the exponent marker.
    * @see #getNumberOfExponentDigits()
    */
   private final int m_numberOfExponentDigits;
   /**
    * <code>true</code> means the decimal value contained an explicit sign.
    * @see #containsExplicitSign()
    */
   private final boolean m_containsExplicitSign;

   /**
    * The lower case exponent marker.
    */
   private static final char EXPONENT_LC = 'e';

   /**
    * The upper case exponent marker.
    */
   private static final char EXPONENT_UC = 'E';

   //---------------------------------------------------------------------------
   // Implementation
   //---------------------------------------------------------------------------

   /** The significand less the digits that a negative scale puts after the point. */
   private BigInteger getIntegerSignificand()
   {
      int length = m_significand.getNumberOfDigits() + Math.min(m_scale, 0);
      if(length <= 0)
         return new BigInteger("0");
      char[] digits = new char[length];
      m_significand.fillString(digits, 0, length);
      return new BigInteger(new String(digits));
   }

   /** Parsing strips leading zeros, so only zero has the single digit 0. */
   private boolean isZero()
   {
      return m_significand.getNumberOfDigits() == 1 && m_significand.intValue() == 0;
   }

   private int compareTo(BigDecimal compared)
   {
      // MAX_VALUE and MIN_VALUE are matched by identity, not by value, and rank above and below
      // every other instance.
      if(this == compared)
         return 0;
      else
         if(this == MAX_VALUE || compared == MIN_VALUE)
         return 1;
      else
         if(this == MIN_VALUE || compared == MAX_VALUE)
         return -1;
      else
         if(!m_sign && compared.m_sign)
         return -1;
      else
         if(m_sign && !compared.m_sign)
         return 1;
      else
      {
         // Digits plus scale is the position of the leading digit: 123 with scale -1 gives 2, and
         // 5 with scale 0 gives 1, so 12.3 ranks above 5 without comparing digits. Zero ranks
         // below every other magnitude.
         int thisDigits = m_significand.getNumberOfDigits();
         int comparedDigits = compared.m_significand.getNumberOfDigits();

         int thisDecimals = isZero()? Integer.MIN_VALUE : thisDigits + m_scale;
         int comparedDecimals = compared.isZero()? Integer.MIN_VALUE : comparedDigits + compared.m_scale;

         // A larger magnitude means greater when positive and smaller when negative, hence the
         // flip on m_sign.
         if(thisDecimals > comparedDecimals)
            return m_sign? 1 : -1;
         else
            if(thisDecimals < comparedDecimals)
            return m_sign? -1 : 1;
         else
         {
            // With equal leading positions, digits are compared over the longer length, and the
            // result flips for negatives.
            int compareTo = m_significand.compareDigits(
               compared.m_significand, Math.max(thisDigits, comparedDigits));
            return m_sign? compareTo : -compareTo;
         }
      }
   }
}
