/*
 * Parses one raw HTTP or RTSP message from a byte buffer into its start line, header block and
 * body. parse is used by the constructor and by parseRTSPPacket. It needs both a recognised start
 * line and a CRLFCRLF header end, or it marks the packet invalid and keeps the whole buffer as raw
 * data. Headers are stored in parallel key and value vectors for valueOfHeader. Content-Type,
 * Content-Length, User-Agent and X-Apple-Session-ID also go into fields. setRawDataRest appends
 * later bytes to the body.
 */
package com.hpplay.happyplay;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HTTPPacket {
    private byte[] mRawData;
    private String mRequest = "";
    private String mHeaders = null;
    private String mDirectory=null;
    private String mHttpVersion = "HTTP/1.1";
    private String Authorization = null;
    private String mContent = null;
    /**
     * Taken from the Content-Length header; 0 when the header is absent.
     */
    private long mContent_Length = 0;
    private String mUser_Agent = null;
    private String mX_Apple_Session_ID = null;
    private String mContent_Type = "";
    private int mRawDataLength = 0;
    /**
     * The size passed to the last parse, headers and body together.
     */
    private int mLength = 0;
    private int mSize = 0;
    private boolean mHasHeader = false;
    private boolean mIsValid = true;
    /**
     * Parallel to mKeyvalue: index i in one matches index i in the other. Duplicate names are
     * kept, and lookups find the first.
     */
    private Vector<String> mKey;
    private Vector<String> mKeyvalue;

    public HTTPPacket() {
        mKey = new Vector<String>();
        mKeyvalue = new Vector<String>();
    }

    public HTTPPacket(final byte[] data, final int size) {
        this();
        parse(data, size);
    }

    /**
     * Parses one more request into this packet (the LeLink server keeps one packet per connection): the
     * text, or data when it is given.
     */
    public void parseRTSPPacket(final String packet, final byte[] data, final int size) {
        // When data is given, packet is ignored and size is capped at the array length. Otherwise
        // the text's default-charset bytes are parsed in full.
        byte[] bytes = data != null ? data : packet.getBytes();
        // User-Agent, the session ID field, mLength and mSize are not reset here, so a request
        // without those headers keeps the values of the previous one.
        mRawData = null;
        mRequest = "";
        mHeaders = null;
        mDirectory = "";
        mContent = null;
        mContent_Length = 0;
        mContent_Type = "";
        mRawDataLength = 0;
        mHasHeader = false;
        mIsValid = true;
        mKey.clear();
        mKeyvalue.clear();
        parse(bytes, data != null ? Math.min(size, bytes.length) : bytes.length);
    }

    /** The start line, for example "POST /play HTTP/1.1". */
    public String getReq() {
        return mRequest;
    }

    private void parse(final byte[] data, final int size) {
        mLength = size;
        String str = new String(data);
        // With MULTILINE, ^ matches at any line start, so a start line anywhere in the buffer is
        // enough to pass this check.
        String pattern = new String("(^HTTP)/+.*|(^EVENT)/+.*|"
                + "(^GET) /.*|(^POST) /.*|(^PUT) /.*|(^SETUP) .*/.*|(^GET_PARAMETER) .*/.*"
                + "|(^RECORD) .*/.*|(^SET_PARAMETER) .*/.*|(^FLUSH) .*/.*|(^TEARDOWN) .*/.*");
        final Pattern p0 = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE
                | Pattern.DOTALL);
        final Matcher matcher = p0.matcher(str);
        // Byte offset of the first CR in the first CRLFCRLF, or -1 if the header is not complete.
        final int index = indexOfHeaderEnd(data, size);
        if (matcher.find() && index >= 0) {
            // Example: size 100 with the header ending at 40 gives a 56-byte body copied from
            // offset 44.
            mRawDataLength = mLength - index - 4;
            mRawData = new byte[mRawDataLength];// page data
            System.arraycopy(data, index + 4, mRawData, 0, mLength - index - 4);
            mContent = new String(mRawData);
            byte[] newdata = new byte[index + 4];
            System.arraycopy(data, 0, newdata, 0, index + 4);
            // The header text keeps its terminating CRLFCRLF, which lets the header pattern below
            // match the last header line.
            mHeaders = new String(newdata);
            mHeaders = mHeaders.replace("\\r\\n\\r\\n", "\\r\\n");
            String[] sp = mHeaders.split("\\r\\n");
            if (sp.length > 0) {
                mRequest = sp[0];
                mHasHeader = true;
                String[] parts = mRequest.split(" ");
                if (parts.length > 1) {
                    // The second space-separated token of the start line, for example the request
                    // path.
                    mDirectory = parts[1];
                }
            }

            // Matches one "Name: value" line ending in CRLF; a line without ": " is not captured.
            pattern = new String("(.+): (.+)\\r\\n");
            final Pattern p = Pattern.compile(pattern, Pattern.MULTILINE);
            final Matcher m = p.matcher(mHeaders);
            while (m.find()) {
                // Names are compared case-sensitively, so "content-length" would not fill these
                // fields, though it is still stored below.
                if (m.group(1).contentEquals("Content-Type")) {
                    mContent_Type = m.group(2).trim();
                }
                if (m.group(1).contentEquals("Content-Length")) {
                    // A non-numeric value throws NumberFormatException out of parse.
                    mContent_Length = Long.valueOf(m.group(2).trim());
                }
                if (m.group(1).contentEquals("User-Agent")) {
                    mUser_Agent = m.group(2).trim();
                }
                if(m.group(1).contentEquals("X-Apple-Session-ID")) {
                    mX_Apple_Session_ID = m.group(2).trim();
                }
                mKey.add(m.group(1));
                mKeyvalue.add(m.group(2).trim());
            }
            // Appends a default session ID entry so valueOfHeader always finds one. The
            // mX_Apple_Session_ID field itself stays unset.
            if(null == valueOfHeader("X-Apple-Session-ID")) {
                mKey.add("X-Apple-Session-ID");
                mKeyvalue.add("00000000-0000-0000-0000-000000000000");
            }
            // groupCount is the number of groups in the pattern (2), not the number of headers
            // matched.
            mSize = m.groupCount();
        } else {
            // invalid request,maybe data
            mRawData = data;
            // The whole buffer is kept as raw data, but mRawDataLength stays 0 after a reset, so a
            // later setRawDataRest replaces it.
            mIsValid = false;
        }
    }

    private static int indexOfHeaderEnd(final byte[] data, final int size) {
        int limit = Math.min(size, data.length);
        // Stops four bytes before the limit, so the reads at i+1 to i+3 stay inside the buffer.
        for (int i = 0; i + 4 <= limit; i++) {
            if (data[i] == '\r' && data[i + 1] == '\n' && data[i + 2] == '\r' && data[i + 3] == '\n') {
                return i;
            }
        }
        return -1;
    }

    public boolean hasHTTPHeader() {
        return mHasHeader;
    }

    public boolean isValid() {
        return mIsValid;
    }

    public long getContent_Length() {
        return mContent_Length;
    }

    public int getRawDataLength() {
        return mRawDataLength;
    }

    /**
     * Appends rest to the body: a 56-byte body plus 20 bytes gives 76.
     */
    public void setRawDataRest(final byte[] rest) {
        if (mRawDataLength > 0) {
            byte[] tmpRawData = new byte[mRawDataLength];
            System.arraycopy(mRawData, 0, tmpRawData, 0, mRawDataLength);
            mRawData = null;
            mRawData = new byte[tmpRawData.length + rest.length];
            System.arraycopy(tmpRawData, 0, mRawData, 0,
                    tmpRawData.length);
        } else {
            mRawData = new byte[rest.length];
        }
        System.arraycopy(rest, 0, mRawData, mRawDataLength,
                rest.length);
        mRawDataLength += rest.length;
    }

    public String getUser_Agent() {
        return mUser_Agent;
    }

    public String getX_Apple_Session_ID() {
        return mX_Apple_Session_ID;
    }

    public String getContent_Type() {
        return mContent_Type;
    }

    public String getContent() {
        return mContent;
    }

    public String getRequest() {
        return mRequest;
    }

    public String getHeaders() {
        return mHeaders;
    }

    public String getVersion() {
        return mHttpVersion;
    }

    public String getDirectory() {
        return mDirectory;
    }

    /**
     * Fixed at 200; the status code is never parsed.
     */
    public int getCode() {
        return 200;
    }

    public int getCount() {
        return mSize;
    }

    public int getlength() {
        return mLength;
    }

    public byte[] getRawData() {
        return mRawData;
    }

    /**
     * Exact, case-sensitive match on the first header with that name; null if none.
     */
    public String valueOfHeader(final String name) {
        int index = mKey.indexOf(name);
        if (index == -1) {
            return null;
        } else {
            return mKeyvalue.elementAt(index);
        }
    }

    @Override
    public String toString() {
        return mHeaders;
    }
}
