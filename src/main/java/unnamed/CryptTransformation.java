package unnamed;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import jp.co.welrenix.battlecats.Transformation;

/**
 * Encrypts or decrypts with javax.crypto. The spec buffer holds a transformation such as
 * "AES/CBC/PKCS5Padding"; its first part names the key algorithm. The key buffer holds the key,
 * followed by the IV (one cipher block) when the spec names a mode other than ECB. A spec naming
 * no cipher, an unusable key and a failed final block throw IllegalArgumentException, the way
 * every Transformation reports failures.
 */
public class CryptTransformation extends Transformation
{
    private final Cipher cipher;

    public CryptTransformation(ByteBuffer cipherSpec, ByteBuffer key, boolean encrypt)
    {
        String spec = new String(bytesOf(cipherSpec), StandardCharsets.US_ASCII);
        byte[] keyBytes = bytesOf(key);
        String[] parts = spec.split("/");
        try
        {
            cipher = Cipher.getInstance(spec);
            int ivLength = parts.length > 1 && !parts[1].equalsIgnoreCase("ECB") ? cipher.getBlockSize() : 0;
            int keyLength = keyBytes.length - ivLength;
            SecretKeySpec secretKey = new SecretKeySpec(keyBytes, 0, keyLength, parts[0]);
            int mode = encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
            if (ivLength > 0)
            {
                cipher.init(mode, secretKey, new IvParameterSpec(keyBytes, keyLength, ivLength));
            }
            else
            {
                cipher.init(mode, secretKey);
            }
        }
        catch (GeneralSecurityException | IllegalArgumentException e)
        {
            throw new IllegalArgumentException(spec + ": " + e, e);
        }
    }

    @Override
    public byte[] transform(ByteBuffer input, boolean finish)
    {
        byte[] bytes = bytesOf(input);
        try
        {
            byte[] output = finish ? cipher.doFinal(bytes) : cipher.update(bytes);
            return output == null ? new byte[0] : output;
        }
        catch (GeneralSecurityException e)
        {
            throw new IllegalArgumentException(e.toString(), e);
        }
    }
}
