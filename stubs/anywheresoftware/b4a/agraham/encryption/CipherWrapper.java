// Stand-in for the Encryption library's CipherWrapper; only its MessageDigestWrapper is used by the
// app (a java.security.MessageDigest).
package anywheresoftware.b4a.agraham.encryption;

import java.security.MessageDigest;

public class CipherWrapper {
    public static class MessageDigestWrapper {
        /** The digest of data with algorithm (e.g. "SHA-1", "MD5"). */
        public byte[] GetMessageDigest(byte[] data, String algorithm) throws Exception {
            return MessageDigest.getInstance(algorithm).digest(data);
        }
    }
}
