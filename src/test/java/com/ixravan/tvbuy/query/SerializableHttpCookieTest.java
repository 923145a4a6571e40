/*
 * Round-trips a java.net.HttpCookie through Java serialization, wrapped in SerializableHttpCookie.
 * The wrapper is written to an in-memory byte array and read back. HttpCookie itself does not
 * implement Serializable, so the wrapper has to carry the cookie's fields. The asserts check that
 * name, value, domain, path and max age each survive.
 */
package com.ixravan.tvbuy.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpCookie;

public class SerializableHttpCookieTest {

    /** A cookie written out and read back is the same cookie. */
    @Test
    public void aCookieSurvivesSerialization() throws Exception {
        HttpCookie cookie = new HttpCookie("sid", "a1b2");
        cookie.setDomain(".example.com");
        cookie.setPath("/");
        cookie.setMaxAge(3600);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream flushes its buffer, which is why the try block ends before the bytes
        // are taken.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(new SerializableHttpCookie(cookie));
        }
        HttpCookie back = ((SerializableHttpCookie) new ObjectInputStream(
                new ByteArrayInputStream(bytes.toByteArray())).readObject()).getCookie();
        assertNotNull("cookie after deserialization", back);
        assertEquals("sid", back.getName());
        assertEquals("a1b2", back.getValue());
        assertEquals(".example.com", back.getDomain());
        assertEquals("/", back.getPath());
        assertEquals(3600, back.getMaxAge());
    }
}
