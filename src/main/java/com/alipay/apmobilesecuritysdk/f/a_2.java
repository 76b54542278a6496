/*
 * Stores and reads encrypted string values under a key, using two backings: a SharedPreferences
 * file, and a JSON object held under a file key. Each value is encrypted or decrypted with
 * security.DataCipher.getKey() on its way in or out, and all failures are swallowed so callers
 * only see a value or null. The JSON reader and writer lock on a_2.class. The writer reads the
 * current JSON, merges one entry and then stores the merged text in a system property and a hidden
 * file on external storage.
 */
package com.alipay.apmobilesecuritysdk.f;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class a_2
{

    /**
     * Returns null for a null context, a blank filePrefix or cacheKey, a missing or blank stored
     * value, or any Throwable from the read or the decryption; otherwise it returns the decrypted
     * text.
     */
    public static String a(Context context, String filePrefix, String cacheKey)
    {
        if (context == null || checks.ViewBindings.isBlank(filePrefix) || checks.ViewBindings.isBlank(cacheKey))
        {
            return null;
        }
        try
        {
            // Mode 0 is Context.MODE_PRIVATE.
            SharedPreferences sp = context.getSharedPreferences(filePrefix, 0);
            // The empty default makes a missing key fall into the blank check below and return
            // null.
            String _result = sp.getString(cacheKey, "");
            if (checks.ViewBindings.isBlank(_result))
            {
                return null;
            }
            return security.DataCipher.decrypt(security.DataCipher.getKey(), _result);
        }
        catch (Throwable e)
        {
        }
        return null;
    }

    /**
     * Holds the same class lock as the three-argument writer, so within one process a read never
     * sees a half-finished merge.
     */
    public static String a(String fileKey, String cacheKey)
    {
        synchronized (a_2.class)
        {
            if (checks.ViewBindings.isBlank(fileKey) || checks.ViewBindings.isBlank(cacheKey))
            {
                return null;
            }
            try
            {
                // The whole JSON object for fileKey comes back as one string; blank means nothing
                // is stored yet.
                String _value = com.bumptech.glide.c_2.G(fileKey);
                if (checks.ViewBindings.isBlank(_value))
                {
                    return null;
                }
                JSONObject jsonObject = new JSONObject(_value);
                // getString throws when cacheKey is absent, and the catch below turns that into
                // null.
                String _result = jsonObject.getString(cacheKey);
                if (checks.ViewBindings.isBlank(_result))
                {
                    return null;
                }
                return security.DataCipher.decrypt(security.DataCipher.getKey(), _result);
            }
            catch (Throwable e)
            {
            }
            return null;
        }
    }

    /**
     * Encrypts cacheValue and hands a single-entry map to b_2.b under filePrefix; argument checks
     * and failures are handled the same way as in the reader above.
     */
    public static void a(Context context, String filePrefix, String cacheKey, String cacheValue)
    {
        if (checks.ViewBindings.isBlank(filePrefix) || checks.ViewBindings.isBlank(cacheKey) || context == null)
        {
            return;
        }
        try
        {
            String _encryptValue = security.DataCipher.encrypt(security.DataCipher.getKey(), cacheValue);
            Map<String, String> map = new HashMap<String, String>();
            map.put(cacheKey, _encryptValue);
            com.facebook.imagepipeline.nativecode.b_2.b(context, filePrefix, map);
        }
        catch (Throwable e)
        {
        }
    }

    /**
     * Read-modify-write: only cacheKey is replaced and other entries under fileKey are kept, so
     * the lock is needed to stop two writers losing each other's entries.
     */
    public static void a(String fileKey, String cacheKey, String cacheValue)
    {
        synchronized (a_2.class)
        {
            if (checks.ViewBindings.isBlank(fileKey) || checks.ViewBindings.isBlank(cacheKey))
            {
                return;
            }
            try
            {
                String _value = com.bumptech.glide.c_2.G(fileKey);
                JSONObject jsonObject = new JSONObject();
                // Text that is not valid JSON is dropped and replaced by an empty object, which
                // discards any earlier entries.
                if (checks.ViewBindings.isNotBlank(_value))
                {
                    try
                    {
                        jsonObject = new JSONObject(_value);
                    }
                    catch (Exception e)
                    {
                        jsonObject = new JSONObject();
                    }
                }
                String _encryptValue = security.DataCipher.encrypt(security.DataCipher.getKey(), cacheValue);
                jsonObject.put(cacheKey, _encryptValue);
                String contents = jsonObject.toString();
                try
                {
                    // A failure here, for example a SecurityException, is ignored so the file
                    // write still runs.
                    System.setProperty(fileKey, contents);
                }
                catch (Throwable e)
                {
                }
                if (checks.ViewBindings.isExternalStorageAvailable())
                {
                    // The target is .SystemConfig/fileKey under external storage, and it is
                    // overwritten with the merged JSON.
                    String filePath = ".SystemConfig" + File.separator + fileKey;
                    File file = null;
                    try
                    {
                        if (checks.ViewBindings.isExternalStorageAvailable())
                        {
                            file = new File(
                                Environment.getExternalStorageDirectory(), filePath);
                            // The parent directory is created only on the first write, when the
                            // file does not exist yet.
                            if (!file.exists())
                            {
                                file.getParentFile().mkdirs();
                            }
                            // Passing false truncates the file, so it holds only the latest merged
                            // JSON.
                            FileWriter writer = new FileWriter(file, false);
                            try
                            {
                                writer.write(contents);
                            }
                            finally
                            {
                                // The writer is closed even when write throws; that exception then
                                // reaches the catch below.
                                writer.close();
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        // A failed file write leaves only the system property holding the new
                        // contents.
                        file = null;
                    }
                }
            }
            catch (Throwable e)
            {
            }
        }
    }

}
