package com.drabenix.util.io;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Writes and reads strings, null included, in the externalized forms.
 */
public final class SerializationHelper
{
    private SerializationHelper ()
    {
    }

    /**
     * Writes the length (-1 for null) and then each character.
     */
    public static void writeString (String string, ObjectOutput out) throws IOException
    {
        out.writeInt (string == null ? -1 : string.length ());
        if (string != null)
        {
            out.writeChars (string);
        }
    }

    public static String readString (ObjectInput in) throws IOException
    {
        int length = in.readInt ();
        if (length < 0)
        {
            return null;
        }
        char[] chars = new char[length];
        for (int i = 0; i < length; i++)
        {
            chars[i] = in.readChar ();
        }
        return new String (chars);
    }
}
