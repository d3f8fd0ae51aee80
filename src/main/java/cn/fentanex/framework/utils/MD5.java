package cn.fentanex.framework.utils;

import java.math.BigInteger;
import java.security.MessageDigest;

public class MD5 {

    /**
     * The MD5 digest of the UTF-8 bytes of s, as 32 lower-case hex digits.
     */
    public static String MD5Encode(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
