/*
 * Lets a java.net.HttpCookie pass through Java object serialization by writing its attributes one
 * by one in writeObject and building a fresh cookie from them in readObject. The two methods must
 * handle the same fields in the same order. getCookie hides whether the instance was built
 * directly or read from a stream.
 */
package com.ixravan.tvbuy.query;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.HttpCookie;

public class SerializableHttpCookie implements Serializable {
    /**
     * Default serialization skips this field, so on an instance read from a stream it stays null
     * and only deserializedCookie holds data.
     */
    private transient final HttpCookie cookie;
    private transient HttpCookie deserializedCookie;

    public SerializableHttpCookie(HttpCookie cookie) {
        this.cookie = cookie;
    }

    /**
     * Prefers the cookie rebuilt by readObject. Otherwise it returns the one passed to the
     * constructor.
     */
    public HttpCookie getCookie() {
        HttpCookie bestCookie = cookie;
        if (deserializedCookie != null) {
            bestCookie = deserializedCookie;
        }
        return bestCookie;
    }

    /**
     * Field order here is the stream format. Any change must be mirrored step for step in
     * readObject.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        HttpCookie bestCookie = getCookie();
        out.writeObject(bestCookie.getName());
        out.writeObject(bestCookie.getValue());
        out.writeObject(bestCookie.getComment());
        out.writeObject(bestCookie.getCommentURL());
        out.writeObject(bestCookie.getDomain());
        out.writeLong(bestCookie.getMaxAge());
        out.writeObject(bestCookie.getPath());
        out.writeObject(bestCookie.getPortlist());
        out.writeInt(bestCookie.getVersion());
        out.writeBoolean(bestCookie.getSecure());
        out.writeBoolean(bestCookie.getDiscard());
        out.writeBoolean(bestCookie.isHttpOnly());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // The first two objects read are the name and the value, in the order writeObject wrote
        // them. The maxAge long, version int and three booleans follow further on.
        deserializedCookie = new HttpCookie((String) in.readObject(), (String) in.readObject());
        deserializedCookie.setComment((String) in.readObject());
        deserializedCookie.setCommentURL((String) in.readObject());
        deserializedCookie.setDomain((String) in.readObject());
        deserializedCookie.setMaxAge(in.readLong());
        deserializedCookie.setPath((String) in.readObject());
        deserializedCookie.setPortlist((String) in.readObject());
        deserializedCookie.setVersion(in.readInt());
        deserializedCookie.setSecure(in.readBoolean());
        deserializedCookie.setDiscard(in.readBoolean());
        deserializedCookie.setHttpOnly(in.readBoolean());
    }
}
