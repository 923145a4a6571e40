/*
 * Holds the fields of one 48-byte NTP packet, with timestamps as double seconds on the packet's
 * own scale. The no-argument constructor prepares a client request that NtpClient writes byte by
 * byte using writeTimestamp. The byte-array constructor decodes a reply in the same layout,
 * reading delay and dispersion as 16.16 fixed point and timestamps as 32.32 fixed point. toString
 * renders the fields for display, and the private helpers turn bytes into unsigned values and
 * timestamps into dates.
 */
package sta.stats;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class NtpPacket {

    /**
     LeapIndicator(2bit):2比特，表示闰秒标识；
     VN(3bit):3比特，表示NTP/SNTP版本号，目前版本号是3；
     Mode(3bit):3比特，表示NTP工作模式；
     Stratum(8bit):8比特，表示系统时钟的层数，取值范围为1~16，它定义了时钟的等级；
     Poll(8bit):轮询时间(包间间隔)，表示连续信息间的最大间隔；
     Precision(8bit):表示本地时钟精度，并以秒为单位，即2^n；
     RootDelay(32bit):表示本地到主参考时钟源的往返时间，并以秒为单位；
     RootDispersion(32bit):表示系统时钟相对于主参考时钟的最大误差，以秒为单位；
     ReferenceIdentifier:表示特殊参考时钟源的标识；
     ReferenceTimestamp(64bit):表示系统时钟最后一次被设定或更新的时间；
     OriginTimestamp(64bit):表示NTP请求报文离开发送端时发送端的本地时间；
     ReceiveTimestamp(64bit):表示NTP请求报文到达接收端时接收端的本地时间
     TransmitTimestamp(64bit):表示应答报文离开应答者时应答者的本地时间
     */
    public byte leapIndicator = 0;
    /**
     * With these defaults a request is all zeros apart from version 3. The request constructor
     * changes only mode and transmitTimestamp.
     */
    public byte version = 3;
    public byte mode = 0;
    public short stratum = 0;
    public byte poll = 0;
    public byte precision = 0;
    public double rootDelay = 0;
    public double rootDispersion = 0;
    public byte[] referenceId = {0, 0, 0, 0};
    public double referenceTimestamp = 0;
    public double originateTimestamp = 0;
    public double receiveTimestamp = 0;
    public double transmitTimestamp = 0;

    /**
     * Mode 3 is client mode. The transmit timestamp is local time in seconds shifted by the same
     * constant that formatTimestamp subtracts.
     */
    public NtpPacket() {
        mode = 3;
        transmitTimestamp = (System.currentTimeMillis() / 1000.0) + 2208988800.0;
    }

    /**
     * buf must hold at least 48 bytes, since fields are read from fixed offsets up to 47 and a
     * shorter array throws.
     */
    public NtpPacket(byte[] buf) {
        // 表示闰秒标识
        // 作用是软件版本号，当前NTP版本号为3
        // 表示工作模式，不同的值表示不同的模式。对于客户端，正常模式时它的取值为3
        leapIndicator = (byte) ((buf[0] >> 6) & 0x3);
        version = (byte) ((buf[0] >> 3) & 0x7);
        mode = (byte) (buf[0] & 0x7);
        // 系统时钟的层数，取值范围为1~16，它定义了时钟的等级
        stratum = unsignedByte(buf[1]);
        // 轮询时间(包间间隔)
        // 本地时钟的精度
        poll = buf[2];
        precision = buf[3];

        // Bytes 4 to 7 form a 16.16 fixed-point value, weighted 256, 1, 1/256 and 1/65536; e.g. 00
        // 01 80 00 gives 1 + 128/256 = 1.5.
        double l = 0; // Contains sum of the next four elements
        l += buf[4] * 256.0;
        l += unsignedByte(buf[5]);
        l += (unsignedByte(buf[6]) / 256.0);
        l += (unsignedByte(buf[7]) / 65536.0);
        // 本地到主参考时钟源的往返时间，并以秒为单位
        rootDelay = l;

        // 系统时钟相对于主参考时钟的最大误差
        l = 0;
        l += unsignedByte(buf[8]) * 256.0;
        l += unsignedByte(buf[9]);
        l += (unsignedByte(buf[10]) / 256.0);
        l += (unsignedByte(buf[11]) / 65536.0);
        rootDispersion = l;

        // 参考时钟源的标识
        referenceId[0] = buf[12];
        referenceId[1] = buf[13];
        referenceId[2] = buf[14];
        referenceId[3] = buf[15];

        // 系统时钟最后一次被设定或更新的时间
        referenceTimestamp = readTimestamp(buf, 16);
        // 客户端请求离开客户端时的本地时间
        originateTimestamp = readTimestamp(buf, 24);
        // 响应报文到达客户端的本地时间
        receiveTimestamp = readTimestamp(buf, 32);
        // 响应报文离开响应服务器的本地时间
        transmitTimestamp = readTimestamp(buf, 40);
    }

    @Override
    public String toString() {
        // precision is a signed exponent, so a value of -20 is shown as 2^-20 seconds.
        String precisionStr = new DecimalFormat("").format(Math.pow(2, precision));

        String rootDelayStr = new DecimalFormat("0.00").format(rootDelay * 1000);
        String rootDispersionStr = new DecimalFormat("0.00").format(rootDispersion * 1000);

        String referenceIdentifierStr = "";
        // The reference id is shown as text for stratum 0 or 1, as dotted bytes for version 3 and
        // as a fraction of a second for version 4. Otherwise it is left empty.
        if (stratum == 0 || stratum == 1) {
            referenceIdentifierStr = new String(referenceId);
        } else if (version == 3) {
            referenceIdentifierStr = unsignedByte(referenceId[0])
                    + "." + unsignedByte(referenceId[1])
                    + "." + unsignedByte(referenceId[2])
                    + "." + unsignedByte(referenceId[3]);
        } else if (version == 4) {
            double timestamp = (unsignedByte(referenceId[0]) / 256.0) +
                    (unsignedByte(referenceId[1]) / 65536.0) +
                    (unsignedByte(referenceId[2]) / 16777216.0) +
                    (unsignedByte(referenceId[3]) / 4294967296.0);
            referenceIdentifierStr = "" + (timestamp);
        }

        return "Leap indicator: " + leapIndicator + " Version: " + version + " Mode: " + mode + " Stratum: " + stratum
                + " Poll: " + poll + " Precision: " + precision + " (" + precisionStr + " seconds)"
                + " Root delay: " + rootDelayStr + " ms" + " Root dispersion: " + rootDispersionStr + " ms"
                + " Reference identifier: " + referenceIdentifierStr + " Reference timestamp: "
                + formatTimestamp(referenceTimestamp) + " Originate timestamp: "
                + formatTimestamp(originateTimestamp) + " Receive timestamp:   "
                + formatTimestamp(receiveTimestamp) + " Transmit timestamp: "
                + formatTimestamp(transmitTimestamp);
    }

    /**
     * Reads 8 big-endian bytes, weighting byte i by 2^((3−i)·8), so the first four are whole
     * seconds and the last four a fraction; e.g. 00 00 00 05 80 00 00 00 gives 5.5.
     */
    private static double readTimestamp(byte[] buf, int offset) {
        double seconds = 0;
        double tmp = 0;
        for (int i = 0; i < 8; i++) {
            tmp = unsignedByte(buf[offset + i]);
            seconds += tmp * Math.pow(2, (3 - i) * 8);
        }
        return seconds;
    }

    /**
     * Writes the same layout greedily, starting from the most significant byte, and time must be
     * below 2^32 so each quotient fits a byte; e.g. 5.5 gives 00 00 00 05 80 00 00 00. The last
     * byte is then replaced by a random value from 0 to 254.
     */
    public static void writeTimestamp(byte[] buf, int offset, double time) {
        int tmp = 0;
        for (int i = 0; i < 8; i++) {
            double base = Math.pow(2, (3 - i) * 8);
            tmp = (int) (time / base);
            buf[offset + i] = (byte) tmp;

            // Subtracting the unsigned value actually stored keeps the remainder right even when
            // the byte reads as negative in Java.
            time = time - (unsignedByte(buf[offset + i]) * base);
        }
        buf[offset + 7] = (byte) (Math.random() * 255.0);
    }

    private static String formatTimestamp(double timestamp) {
        // A zero timestamp means an unset field and is shown as "0".
        if (timestamp == 0) {
            return "0";
        }

        double utc = 0;
        // Shifts seconds back to Unix-epoch milliseconds for Date. The date is formatted in the
        // default time zone, with the fractional part appended after it.
        utc = (timestamp - 2208988800.0) * 1000.0;

        String milliseconds = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss").format(new Date((long) utc));
        double decimals = (double) (long) timestamp;
        decimals = timestamp - decimals;
        String decimalStr = new DecimalFormat("").format(decimals);
        return milliseconds + decimalStr;
    }

    /**
     * Returns 0 to 255; e.g. (byte) 0xF0, which Java reads as -16, gives 0x70 + 0x80 = 240.
     */
    private static short unsignedByte(byte bValue) {
        if ((bValue & 0x80) == 0x80) {
            return (short) ((bValue & 0x7f) + 0x80);
        } else {
            return bValue;
        }
    }
}
