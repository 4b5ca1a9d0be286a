/*
 * Stand-in for com.rt.BASE64Encoder, which no registry serves: standard Base64 of the given bytes.
 */
package com.rt;

public class BASE64Encoder {
    public String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
