/*
 * Round-trips objects through Java serialization and Base64 without line breaks, so the text fits
 * in one preference string.
 */
package com.tortavo.services;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Turns a Serializable into a Base64 string for the preferences and back. Null stays null.
 */
public class ObjectSerializer {

    /**
     * A field that cannot be serialized makes writeObject throw NotSerializableException, which
     * reaches the caller.
     */
    public static String serialize(Serializable object) throws IOException {
        if (object == null) return null;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(object);
        out.close();
        // NO_WRAP keeps the output on one line, and deserialize decodes with the same flag.
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    /** Returns null for null input and for a string that does not decode to an object. */
    public static Object deserialize(String str) {
        if (str == null) return null;
        try {
            // Base64.decode throws IllegalArgumentException on malformed text, which is caught
            // below together with the stream and class errors.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.NO_WRAP)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            return null;
        }
    }
}
