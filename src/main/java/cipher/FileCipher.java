package cipher;

import hk.obnelor.elibraryplusreader.utils.FileHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a downloaded book the way the reader's FileHelper.decryptFile reads it: a random 16-byte
 * IV, then AES/CBC/PKCS5Padding under the reader's e-book key.
 */
public final class FileCipher {
    private FileCipher() {
    }

    /** Writes source encrypted to target, deletes source and returns target. */
    public static File encryptFile(File source, File target) throws IOException, GeneralSecurityException {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(FileHelper.INSTANCE.getEBOOK_ENCRYPT_KEY(), "AES"), new IvParameterSpec(iv));
        try (InputStream input = new FileInputStream(source); OutputStream output = new FileOutputStream(target)) {
            output.write(iv);
            try (OutputStream encrypted = new CipherOutputStream(output, cipher)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = input.read(buffer)) != -1) {
                    encrypted.write(buffer, 0, read);
                }
            }
        }
        source.delete();
        return target;
    }
}
