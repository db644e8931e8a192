package com.elsavia.tagent;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The file of flushed events, one encrypted flush a line, kept per host of baseUrl until an
 * upload of it succeeds.
 */
final class FileStorage {
    /** The storage's owner, the agent. */
    interface Listener {
    }

    /** AES with the backend's key, Base64 without line breaks; "" when encrypting fails. */
    static final class Encryptor {
        private final String key;

        Encryptor(String key) {
            this.key = key;
        }

        String encrypt(String content) {
            try {
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
                return Base64.encodeToString(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
            } catch (Exception e) {
                return "";
            }
        }
    }

    final Encryptor encryptor;
    String baseUrl;
    Listener listener;
    private final Context context;

    FileStorage(Context context, TagentBackend backend) {
        this.context = context;
        this.encryptor = new Encryptor(backend.key);
    }

    /**
     * Appends the bytes as one line; false when the file can't be written.
     */
    boolean writeFile(byte[] bytes) {
        try (FileOutputStream out = new FileOutputStream(file(), true)) {
            out.write(bytes);
            out.write('\n');
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Every stored line, oldest first; empty when nothing is stored or the file can't be read.
     */
    List<String> readList() {
        try {
            return file().exists() ? Files.readAllLines(file().toPath()) : new ArrayList<String>();
        } catch (IOException e) {
            return new ArrayList<String>();
        }
    }

    /**
     * Drops what is stored, once an upload of it has been accepted.
     */
    void clear() {
        file().delete();
    }

    private File file() {
        return new File(context.getFilesDir(), "tagent_" + Uri.parse(baseUrl).getHost());
    }
}
