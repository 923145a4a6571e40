// Stand-in for the BASE64Encoder of the "Decoder" jar (a copy of sun.misc.BASE64Encoder that no registry
// serves): the encode call of the big data uploader, handed on to the JDK's Base64.
package Decoder;

import java.util.Base64;

public class BASE64Encoder {
    public String encode(byte[] data) {
        // Lines here end with CRLF, where sun.misc's encoder used the platform line separator, a
        // lone LF on Android.
        return Base64.getMimeEncoder().encodeToString(data);
    }
}
