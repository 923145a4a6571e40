/*
 * Writes the shared parts of an update request into an XmlSerializer that the caller has already
 * started; these helpers only write elements and never start or end the document. writeHeader
 * wraps four fields in a header element, and writeUploadInfo writes three elements with no parent,
 * which the caller places inside its own.
 */
package app.update.util;

import android.os.Build;

import app.update.model.UpdateInfo;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

/**
 * The parts that every request of the update server's XML protocol carries.
 */
public final class UpdateXmlWriter {
    private UpdateXmlWriter() {
    }

    /** &lt;header&gt;: platform, answer format, agent and client version. */
    public static void writeHeader(XmlSerializer serializer, UpdateInfo ui) throws IOException {
        serializer.startTag(null, "header");
        writeTag(serializer, "plat", ui.platform);
        writeTag(serializer, "format", "json");
        writeTag(serializer, "useragent", "tvupdate/2.0");
        writeTag(serializer, "client-version", ui.clientVersion);
        serializer.endTag(null, "header");
    }

    /** A text element; a null value is written empty. */
    public static void writeTag(XmlSerializer serializer, String name, String value) throws IOException {
        serializer.startTag(null, name);
        // Writing an empty string keeps the element: a null clientVersion, for example, gives an
        // empty client-version element instead of leaving it out.
        serializer.text(value == null ? "" : value);
        serializer.endTag(null, name);
    }

    /** The device that asks: model, Android version and package. */
    public static void writeUploadInfo(XmlSerializer serializer, UpdateInfo ui) throws IOException {
        writeTag(serializer, "model", Build.MODEL);
        writeTag(serializer, "androidversion", Build.VERSION.RELEASE);
        writeTag(serializer, "packagename", ui.packageName);
    }
}
