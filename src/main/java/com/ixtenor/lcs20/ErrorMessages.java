/*
 * Maps the numeric result codes 0 to 14 used by registration and license calls to message text.
 * Each code constant also serves as an index into errorMessage. The static block fills that array
 * once, at class load, by unmasking one stored string per slot through fromXorChars.
 */
package com.ixtenor.lcs20;

public class ErrorMessages {

    public static final int REG_SUCCESS = 0;
    public static final int REG_RESEND_LICENSE = 1;
    public static final int REG_INVALID_KEY = 2;
    public static final int REG_WRONG_VERSION = 3;
    public static final int REG_WRONG_PRODUCT = 4;
    public static final int LICENSE_DATABASE_ERROR = 5;
    public static final int SEND_EMAIL_ERROR = 6;
    public static final int INVALID_LICENSE_FORMAT = 7;
    public static final int INVALID_COMPUTER_ID = 8;
    public static final int COMMUNICATION_ERROR = 9;
    public static final int REG_LICENSE_HALTED = 10;
    public static final int UPDATE_LICENSE_FAIL = 11;
    public static final int ALREADY_UP_TO_DATE = 12;
    public static final int LICENSE_EXPIRED = 13;
    public static final int DEMO_LICENSE_UNAVAILABLE = 14;
    
    /**
     * Indexed directly by the constants above and of length 15, so any code outside 0..14 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final String[] errorMessage;
    
    static {
        // Sized as the highest code plus one; a new code needs a larger array as well as its own
        // slot.
        String lcs20CallbackErrorMessage[] = new String[15];

        lcs20CallbackErrorMessage[REG_SUCCESS] = fromXorChars("");
        lcs20CallbackErrorMessage[REG_RESEND_LICENSE] = fromXorChars("");
        lcs20CallbackErrorMessage[REG_INVALID_KEY] = fromXorChars("");
        lcs20CallbackErrorMessage[REG_WRONG_VERSION] = fromXorChars("");
        lcs20CallbackErrorMessage[REG_WRONG_PRODUCT] = fromXorChars("");
        lcs20CallbackErrorMessage[LICENSE_DATABASE_ERROR] = fromXorChars("");
        lcs20CallbackErrorMessage[SEND_EMAIL_ERROR] = fromXorChars("");
        lcs20CallbackErrorMessage[INVALID_LICENSE_FORMAT] = fromXorChars("");
        lcs20CallbackErrorMessage[INVALID_COMPUTER_ID] = fromXorChars("");
        lcs20CallbackErrorMessage[COMMUNICATION_ERROR] = fromXorChars("");
        lcs20CallbackErrorMessage[REG_LICENSE_HALTED] = fromXorChars("");
        lcs20CallbackErrorMessage[UPDATE_LICENSE_FAIL] = fromXorChars("");
        lcs20CallbackErrorMessage[ALREADY_UP_TO_DATE] = fromXorChars("");
        lcs20CallbackErrorMessage[LICENSE_EXPIRED] = fromXorChars("");
        lcs20CallbackErrorMessage[DEMO_LICENSE_UNAVAILABLE] = fromXorChars("");
        
        errorMessage = lcs20CallbackErrorMessage;

    }

    // Unmasks a stored string by XOR-ing each char with a repeating 5-value key
    static private String fromXorChars(String s) {

        char[] chars = s.toCharArray();

        int off;
        for (off = 0; off < chars.length; off++) {

            // The key byte depends on the position mod 5. For index 7, 7 % 5 = 2, so that char is
            // XOR-ed with 44; index 10 starts the cycle again with 89.
            chars[off] ^= (off % 5 == 0 ? 89 : (off % 5 == 1 ? 124 : (off % 5 == 2 ? 44 : (off % 5 == 3 ? 52 : 2))));

        }

        // Interning makes equal messages share one String instance.
        return new String(chars).intern();

    }

}
