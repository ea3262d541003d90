package com.braravel.scancodepay;

import java.nio.ByteBuffer;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Time-based one-time codes (RFC 6238): six digits from an HMAC-SHA1 of the minute, keyed by the
 * time seed that the server gave, so that the server can check a payment code.
 */
class OtpGenerator {
    /**
     * A code holds for a whole minute: 125000 ms gives counter 2, the same as 120000 ms.
     */
    private static final long STEP = 60 * 1000;
    private final String timeSeed;

    OtpGenerator(String timeSeed) {
        this.timeSeed = timeSeed;
    }

    /**
     * time is in milliseconds; pass ServerClock.now() so codes agree with the server's.
     */
    String generateCode(long time) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(timeSeed.getBytes("UTF-8"), "HmacSHA1"));
            // The counter goes in as 8 big-endian bytes, as RFC 6238 asks.
            byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(time / STEP).array());
            // The last nibble picks where to read; at most 15, so offset + 3 stays inside the
            // 20-byte SHA-1 hash.
            int offset = hash[hash.length - 1] & 0x0F;
            // The top bit is masked off so the number is never negative.
            int binary = ((hash[offset] & 0x7F) << 24) | ((hash[offset + 1] & 0xFF) << 16)
                    | ((hash[offset + 2] & 0xFF) << 8) | (hash[offset + 3] & 0xFF);
            // Pads to six digits: 42 gives "000042".
            return String.format("%06d", binary % 1000000);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
