package t3.utils.ai.password;

import com.thoughtworks.xstream.XStream;

import java.io.Serializable;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.Random;
import java.util.function.Consumer;
import java.util.function.Function;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.pmw.tinylog.Logger;

import t3.utils.security.CryptoHelper;

/**
 * Container for a password that is kept encrypted in memory and whose plain copies are cleared after use.
 *
 */
@SuppressWarnings("serial")
public class ProtectedPassword implements Serializable {
    private static final int DEFAULT_SIZE = 1;
    final byte[] encrypted;
    final byte[] iv;
    /** The helper the password was encrypted with; null means the program's default helper. */
    private final transient CryptoHelper crypto;

    public ProtectedPassword() {
        encrypted = new byte[0];
        iv = new byte[0];
        crypto = null;
    }

    /**
     * Decrypts the source and encrypts it again under a new IV; the temporary plain copy is
     * overwritten with '*' by the delegated constructor.
     */
    public ProtectedPassword(ProtectedPassword source) {
        this(source.getPlainChars(), true);
    }

    /**
     * Keeps the given arrays as they are; the IV must be the one the ciphertext was encrypted
     * with.
     */
    public ProtectedPassword(byte[] e, byte[] i) {
        encrypted = e;
        iv = i;
        crypto = null;
    }

    public ProtectedPassword(char[] a) {
        this(a, true);
    }

    public ProtectedPassword(char[] a, boolean reset) {
        this(a, CryptoHelper.getInstance(), reset);
    }

    /**
     * Each instance gets its own random 16-byte IV. With reset true, the caller's array is
     * overwritten with '*' after encryption; a null array is left alone.
     */
    public ProtectedPassword(char[] a, CryptoHelper crypto, boolean reset) {
        final SecureRandom sr = new SecureRandom();
        iv = new byte[16];
        sr.nextBytes(iv);
        encrypted = crypto.encrypt(a, iv);
        this.crypto = crypto;
        if (reset) {
            if (a != null) {
                Arrays.fill(a, '*');
            }
        }
    }

    private CryptoHelper helper() {
        return crypto != null ? crypto : CryptoHelper.getInstance();
    }

    public boolean isNotEmpty() {
        // The casts are needed because useChars takes a raw Function and returns Object.
        return (Boolean) useChars((Function<char[], Boolean>) a -> a != null && a.length > 0);
    }

    /**
     * Decrypts the password into a new char array.
     *
     * @return char[]
     */
    protected char[] getPlainChars() {
        // An empty ciphertext, as made by the no-argument constructor, yields an empty array
        // without calling decrypt.
        if (encrypted.length == 0) {
            return "".toCharArray();
        }
        return helper().decrypt(encrypted, iv);
    }

    /**
     * Access the password while in the Function,and ensure that the array is erased
     * when the function call exits either through regular return, or an Exception.
     *
     * @param function the function used to access the password
     * @return the returned function value
     */
    public Object useChars(Function function) {
        // The function must not keep the array: it is overwritten with '*' as soon as the function
        // returns or throws.
        final char[] chars = getPlainChars();
        try {
            return function.apply(chars);
        } finally {
            if (chars != null && chars.length > 0) {
                Arrays.fill(chars, '*');
            }
        }
    }

    /**
     * @param consumer the consumer to use
     */
    public void useChars(Consumer consumer) {
        useChars((Function<char[], Object>) a -> {
            consumer.accept(a);
            return null;
        });
    }

    /**
     * @return the password as a plain string
     */
    public String toPlainString() {
        Logger.debug("");
        // Only the temporary array is cleared; the returned String keeps the plain text.
        return (String) useChars((Function<char[], String>) String::new);
    }

    public byte[] getEncrypted() {
        return encrypted;
    }

    public byte[] getIv() {
        return iv;
    }

    /**
     * Registers the XStream converter and alias for this type.
     */
    public static void registerConverters(XStream xs) {
        xs.registerConverter(new ProtectedPasswordConverter());
        // "PWD" is the element name XStream writes and expects for this type, so renaming it
        // changes how saved data is read.
        xs.alias("PWD", ProtectedPassword.class);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        // Compares decrypted content, because two instances of the same password hold different
        // IVs. Both copies are blanked with spaces afterwards.
        final char[] a = this.getPlainChars();
        final char[] b = ((ProtectedPassword) o).getPlainChars();
        try {
            return Arrays.equals(a, b);
        } finally {
            if (a != null) {
                Arrays.fill(a, ' ');
            }
            if (b != null) {
                Arrays.fill(b, ' ');
            }
        }
    }

    @Override
    public int hashCode() {
        // Hashes the plain bytes, so passwords that are equal under equals get equal hashes.
        // intValue keeps the low-order 32 bits of the 20-byte SHA-1 digest.
        final char[] chars = this.getPlainChars();
        if (chars == null) {
            return 0;
        }
        final Digest digest = new SHA1Digest();
        final byte[] bytes = helper().toBytes(chars);
        Arrays.fill(chars, '*');
        digest.update(bytes, 0, bytes.length);
        Arrays.fill(bytes, (byte) 0);
        final byte[] digestBytes = new byte[digest.getDigestSize()];
        digest.doFinal(digestBytes, 0);
        return new BigInteger(digestBytes).intValue();
    }

    // random password stuff
    protected static final char[] SYMBOLS = (""
            + "ABCDEFGHIJKLMNOPQRSTUVWXYZ"
            + "abcdefghijklmnopqrstuvwxyz"
            + "0123456789"
            + "!@#$%^&*()_+-=.,/';:?><~*/-+"
    ).toCharArray();

    /**
     * Generates a random password of a given length, using letters, digits and symbols.
     *
     * @param r      the source of randomness
     * @param length the length,in chars,of the generated password
     * @return a new ProtectedPassword
     */
    public static ProtectedPassword randomPassword(Random r, int length) {
        // A length of 0 gives an empty but still encrypted password, and a negative length throws.
        // Characters listed twice in SYMBOLS, such as '*' and '/', are picked twice as often.
        final char[] result = new char[length];
        for (int i = 0; i < length; ++i) {
            // pick a random symbol
            result[i] = SYMBOLS[r.nextInt(SYMBOLS.length)];
        }
        // reset is true, so the generated plain array is overwritten once it is encrypted.
        return new ProtectedPassword(result, true);
    }

    @Override
    public String toString() {
        // Shows only the Base64 ciphertext. An empty password gives "".
        return Base64.getEncoder().encodeToString(encrypted);
    }

}
