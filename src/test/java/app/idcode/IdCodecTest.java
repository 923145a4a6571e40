/*
 * Checks IdCodec's integer packing of error codes and the splitting of ids tagged with "@@",
 * including the empty and null cases.
 */
package app.idcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IdCodecTest {

    /** An error code packs the module (upper) and the reason (lower); the error screens unpack the reason. */
    @Test
    public void packsAndUnpacksErrorCodes() {
        // The module sits above five decimal digits: 102 × 100000 + 201 = 10200201.
        int code = IdCodec.combineIds(102, 201);
        assertEquals(10200201, code);
        assertEquals(201, IdCodec.lowerPart(code));
        // a lower part that is already a whole code stays as it is
        assertEquals(10200201, IdCodec.combineIds(105, code));
    }

    @Test
    public void raisesSmallSignInCodes() {
        assertEquals(10110005, IdCodec.encodeId(5));
        assertEquals(10112345, IdCodec.encodeId(12345));
    }

    @Test
    public void splitsTaggedIds() {
        // "@@" is the separator; the part before it is the id and the part after it is the tag.
        assertTrue(IdCodec.hasTag("ab@@cd"));
        assertEquals("7.ab", IdCodec.prefixWithId(7, "ab@@cd"));
        assertEquals("cd", IdCodec.extractTag("ab@@cd"));
        // A trailing separator gives an empty tag, not null.
        assertEquals("", IdCodec.extractTag("ab@@"));
        assertFalse(IdCodec.hasTag("abcd"));
        // With no separator only the number is left, with no dot.
        assertEquals("7", IdCodec.prefixWithId(7, "abcd"));
        // Null input gives "" rather than throwing.
        assertEquals("", IdCodec.extractTag(null));
    }
}
