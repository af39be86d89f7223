/*
 * Static helpers used across the service: random numbers and time, MD5 hashing of strings and
 * files, AES encryption of strings exchanged with the server, flattening nested MRGSMap data into
 * sorted HTTP query strings and parsing them back, and typed key-value storage through
 * MRGService.getSharedPreferences. The session id is the only mutable field and stays empty until
 * generateSessionId fills it with a fresh generateUniqueId value. Encryption runs encryptForMRGS →
 * encode → _encode, and decryption runs decryptFromMRGS → decode → _decode. Both directions derive
 * the same 32-byte AES key and pass zero-padded whole blocks to the cipher.
 */
package ru.pelraro.mrgservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import ru.pelraro.mrgservice.utils.MRGSStringUtils;
import ru.pelraro.mrgservice.utils.PermissionUtils;

/**
 * Статические вспомогательные методы MRGService
 */
public class MRGS {
	
	/**
	 * Empty until generateSessionId runs; getSessionId returns it as is and nothing here resets
	 * it.
	 */
	private static String SESSION_ID = "";
	/**
	 * Every setUserDefaults and getUserDefaults overload passes this same name to
	 * MRGService.getSharedPreferences.
	 */
	private static final String UserDefKey = "UserDefaultsKey";
	
    /**
     * Генератор случайных чисел
     * @param first int - первое число
     * @param second int - второе число
     * @return int
     */
    public static int random(int first, int second) {
        int r;

        // The result lies in [first, second) because nextInt's bound is exclusive, so random(3, 7)
        // gives 3, 4, 5 or 6; when second <= first the range is empty and first comes back, e.g.
        // random(5, 5) is 5.
        if (second > first) {
            Random rand = new Random();
            r = rand.nextInt(second - first);
            r += first;
        } else {
            r = first;
        }
        return r;
    }

    /**
     * Генерирует новый идентификатор сессии
     */
    static void generateSessionId() {
    	SESSION_ID = generateUniqueId();
    }

    /**
     * Идентификатор текущей сессии
     */
    static String getSessionId() {
    	return SESSION_ID;
    }

    /**
     * Текущее время в unix формате в секундах
     * @return unix time in seconds
     */
    public static int timeUnix() {
        // Seconds since the epoch, narrowed from long to int.
        return (int) (System.currentTimeMillis() / 1000);
    }

    /**
     * Текущий день месяца
     * @return int - текущий день месяца (1-31)
     */
    public static int day() {
        int day = 1;
        // Falls back to day 1 if the calendar lookup throws.
        try {
            day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        } catch (Throwable ignored) {
        }
        return day;
    }

    /**
     * Возвращает дату в input формате, используя паттерн format
     * @param format String - описание формата в виде паттерна
     * @return String - Дата в строковом представлении с описанием в формате format
     */
    public static String dateWithFormat(String format) {
        // Uses the default locale and time zone; an invalid pattern makes the constructor throw
        // IllegalArgumentException, which is not caught here.
        SimpleDateFormat currentDate = new SimpleDateFormat(format);
        return currentDate.format(new Date());
    }

    /**
     * Объединяет коллекцию object в строку sep
     * @param object Collection - коллекция для объединения
     * @param sep String - строка-разделитель
     * @return String
     */
    public static String join(Collection<Object> object, String sep) {
        String result;
        // A null collection gives ""; otherwise each element's toString form is joined with sep
        // only between elements, so [1, 2, 3] with "," gives "1,2,3" and an empty collection gives
        // "".
        if (object == null) {
            result = "";
        } else {
            StringBuilder buffer = new StringBuilder();
            Iterator<Object> it = object.iterator();
            while (it.hasNext()) {
                buffer.append(it.next());
                if (it.hasNext()) {
                    buffer.append(sep);
                }
            }
            result = buffer.toString();
        }
        return result;
    }

    /**
     * Генерация уникального идентификатора
     * @return String - 32 символьная строка уникальный идентификатор
     */
    public static String generateUniqueId() {
        UUID idOne = UUID.randomUUID();
        // The MD5 of the random UUID's text form, which md5 returns as 32 lowercase hex
        // characters.
        return md5("" + idOne);
    }

    /**
     * Возвращает MD5 input строки
     * @param input String - Строка, md5 которой нужно получить
     * @return String
     */
    public static String md5(String input) {
        String md5 = "";
        // Any exception, including the NullPointerException from a null input, is swallowed and
        // leaves the result as "". getBytes uses the platform default charset.
        try {
            MessageDigest digest = MessageDigest.getInstance("md5");
            digest.update(input.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte a : digest.digest()) {
                // Each of the 16 digest bytes becomes two hex digits, lowercased afterwards,
                // giving 32 characters.
                sb.append(String.format("%02X", a & 0xff));
            }
            md5 = sb.toString().toLowerCase();
        } catch (Exception ignore) {
        }
        return md5;
    }

    /**
     * Streams the file through MD5 in 1024-byte chunks and returns lowercase hex; unlike md5,
     * failures such as a missing file propagate to the caller.
     */
    public static String getMD5Checksum(String filename) throws Exception {
        InputStream fis = new FileInputStream(filename);
        byte[] buffer = new byte[1024];
        MessageDigest complete = MessageDigest.getInstance("MD5");
        int numRead;
        do {
            numRead = fis.read(buffer);
            // read returns -1 only at end of stream; a zero-length read adds nothing and the loop
            // keeps going.
            if (numRead > 0) {
                complete.update(buffer, 0, numRead);
            }
        } while (numRead != -1);
        fis.close();
        byte[] b = complete.digest();
        String result = "";
        for (byte aB : b) {
            // Adding 0x100 forces three hex digits so substring(1) keeps exactly two with a
            // leading zero: byte 0x0A gives 266, "10a", then "0a".
            result += Integer.toString((aB & 0xff) + 0x100, 16)
                    .substring(1);
        }
        return result;
    }

    /**
     * MD5 файла по полному пути
     * @param path // path to file
     * @return md5 file
     */
    public static String md5File(String path) {
        String md5 = "";

        // Failures are logged and turned into "" instead of being thrown.
        try {
            md5 = getMD5Checksum(path);
        } catch (Exception e) {
            Log.e(MRGSLog.LOG_TAG, e.getMessage(), e);
        }

        return md5;
    }

    public static String getLastPathComponent(String path) {
        String lastFileName = "";
        // Examples: "a/b/c.txt" gives "c.txt", "a/b/" gives "" because of the trailing slash, and
        // "name" with no slash gives "name".
        if (path == null || path.equals("")) {
            lastFileName = "";
        } else if (path.charAt(path.length() - 1) == '/') {
            lastFileName = "";
        } else {
            String[] components = path.split("/");
            if (components.length == 0) {
                lastFileName = "";
            } else {
                lastFileName = (components[components.length - 1]);
            }

        }
        return lastFileName;
    }


    // Блок шифрования и дешифрования
    public static byte[] sha256(byte[] password) throws NoSuchAlgorithmException {
        // Used by _encode and _decode to turn a key of any other length into exactly 32 bytes.
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        md.update(password);
        return md.digest();

    }

    public static byte[] appendBytes(byte[] byte1, byte[] byte2) {
        byte[] data = new byte[byte1.length + byte2.length];
        System.arraycopy(byte1, 0, data, 0, byte1.length);
        System.arraycopy(byte2, 0, data, byte1.length, byte2.length);
        return data;
    }

    private static byte[] _encode(byte[] clear, byte[] key) throws Exception {
        byte[] cipherText;
        // A key of exactly 32 bytes is used as is; any other length is replaced by its SHA-256, so
        // AES always gets a 256-bit key.
        if (32 != key.length) {
            key = sha256(key);
        }
        int len = clear.length;
        // NOPADDING accepts only whole 16-byte blocks, so 1 to 16 zero bytes are always appended:
        // 20 bytes grow to 32, and exactly 16 bytes grow to 32 with a full zero block.
        int bytestoappend = (len / 16 + 1) * 16;
        byte[] padded = appendBytes(clear, new byte[bytestoappend - len]);
        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/NOPADDING");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec);
        cipherText = new byte[cipher.getOutputSize(bytestoappend)];
        // update encrypts the blocks and doFinal continues at offset ctLength; the output is as
        // long as the padded input.
        int ctLength = cipher.update(padded, 0, padded.length, cipherText, 0);
        cipher.doFinal(cipherText, ctLength);
        return cipherText;
    }

    public static byte[] encode(byte[] data, byte[] key) {
        byte[] cipherText = null;
        // Errors are logged and null is returned, so callers must check for null.
        try {
            cipherText = _encode(data, key);
        } catch (Exception t) {
            Log.e(MRGSLog.LOG_TAG, t.getMessage(), t);
        }
        return cipherText;
    }

    public static String encryptForMRGS(String data) {
        String result = null;
        // Returns null when MRGSStringUtils.isEmpty accepts the input; otherwise the
        // default-charset bytes are encrypted with the key from MRGSDefine and Base64-encoded
        // without line breaks.
        if (!MRGSStringUtils.isEmpty(data)) {
            byte[] bytesEncoded = encode(data.getBytes(), MRGSDefine.show_encript_string(MRGSDefine.SERVER_ENCRYPT).getBytes());
            result = Base64.encodeToString(bytesEncoded, Base64.NO_WRAP);
        }
        return result;
    }

    public static String decryptFromMRGS(String data) {
        String result = null;
        // Mirrors encryptForMRGS: Base64-decode, decrypt with the same key and rebuild the string
        // in the default charset; null on empty input or a failed decrypt.
        if (!MRGSStringUtils.isEmpty(data)) {
            byte[] bytesData = Base64.decode(data, Base64.NO_WRAP);
            byte[] bytesDecoded = decode(bytesData, MRGSDefine.show_encript_string(MRGSDefine.SERVER_ENCRYPT).getBytes());
            if (bytesDecoded != null) {
                result = new String(bytesDecoded);
            }
        }
        return result;
    }

    private static byte[] _decode(byte[] cipherText, byte[] key) throws Exception {
        int ctLength = 0;
        // Must derive the key exactly as _encode does, or ciphertext from encode cannot be
        // decrypted here.
        if (32 != key.length) {
            key = sha256(key);
        }
        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/NOPADDING");
        cipher.init(Cipher.DECRYPT_MODE, keySpec);
        byte[] finalBytes = new byte[cipher.getOutputSize(cipherText.length)];
        ctLength += cipher.update(cipherText, 0, cipherText.length, finalBytes, 0);
        ctLength += cipher.doFinal(finalBytes, ctLength);
        // Scans back from the end for the last non-zero byte to strip _encode's zero padding; the
        // end index below simplifies to i + 1. For 32 decrypted bytes whose last 12 are zero, i
        // stops at 19 and 20 bytes are returned. Zero bytes that ended the original data are
        // stripped as well.
        int i = ctLength;
        while (i > 0) {
            i--;
            if (0 != finalBytes[i]) {
                break;
            }
        }
        return copyOfRange(finalBytes, 0, finalBytes.length - (finalBytes.length - i) + 1);
    }

    private static byte[] copyOfRange(byte[] src, int start, int end) {
        // Clamps the length so the copy never reads past src.
        int len = end - start;
        if (start + len > src.length) {
            len = src.length - start;
        }
        byte[] dst = new byte[len];
        System.arraycopy(src, start, dst, 0, len);
        return dst;
    }

    public static byte[] decode(byte[] data, byte[] key) {
        byte[] plainBytes = null;
        try {
            // Errors are logged and null is returned.
            plainBytes = _decode(data, key);
        } catch (Exception t) {
            Log.e(MRGSLog.LOG_TAG, t.getMessage(), t);
        }
        return plainBytes;
    }

    /**
     * Преобразование map в строку HTTP запроса формата GET/POST
     *
     * @param data        MRGSMap - словарь для преобразования
     * @param keyTemplate String - шаблон ключей
     * @return String - строка в формате HTTP GET/POST
     */
    public static String formatForHTTP(MRGSMap data, String keyTemplate) {
        // A null map yields an empty query.
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        List<Map.Entry> list = new LinkedList<Map.Entry>();
        for (Map.Entry it : data.entrySet()) {
            list.add(it);
        }
        // Sorting keys case-insensitively makes the same data always produce the same parameter
        // order.
        Collections.sort(list, new Comparator<Map.Entry>() {
            @Override
            public int compare(Map.Entry first, Map.Entry second) {
                return first.getKey().toString().compareToIgnoreCase(second.getKey().toString());
            }
        });

        for (Map.Entry it : list) {
            Object key = it.getKey();
            Object keyObject = it.getValue();
            String encoded_key = MRGSURLEncoder.encodeUTF8(key.toString());
            // Keys that encode to an empty string are skipped.
            if (encoded_key.equals("")) {
                continue;
            }
            // Only values stored as MRGSMap recurse, using "template[key]" as the new prefix, or
            // just the key at top level; entrySet hands back stored values, bypassing the
            // conversion in MRGSMap.get.
            if (keyObject instanceof MRGSMap) {
                String tempPrefix;
                if (keyTemplate != null) {
                    tempPrefix = String.format("%s[%s]", keyTemplate, encoded_key);
                } else {
                    tempPrefix = encoded_key;
                }
                sb.append(formatForHTTP((MRGSMap) keyObject, tempPrefix));
            } else if (keyObject instanceof List) {
                sb.append(appendListParams(keyTemplate != null ? String.format("%s[%s]", keyTemplate, encoded_key) : encoded_key, (List) keyObject));
            } else if (keyObject instanceof String || keyObject instanceof Integer
                    || keyObject instanceof Long || keyObject instanceof Double
                    || keyObject instanceof Float || keyObject instanceof Boolean) {
                // Scalars become key=value or template[key]=value, both parts URL-encoded; values
                // of any other type are logged at verbose level and dropped.
                String encoded_object = MRGSURLEncoder.encodeUTF8(keyObject.toString());
                try {
                    if (keyTemplate != null) {
                        sb.append(String.format("%s[%s]=%s", keyTemplate, encoded_key, encoded_object));
                        sb.append('&');
                    } else {
                        sb.append(String.format("%s=%s", encoded_key, encoded_object));
                        sb.append('&');
                    }
                } catch (Throwable ex) {
                    MRGSLog.error("Error in formatting string " + ex.getMessage(), ex);
                }
            } else {
                MRGSLog.v("keyObject unknown instanceof");
            }
        }
        // Every pair ends with '&' and only the top-level call, where keyTemplate is null, trims
        // the last one, because nested results are concatenated into the parent. Example: {b: 1,
        // a: {c: 2}} builds "a[c]=2&" + "b=1&", returned as "a[c]=2&b=1".
        if (sb.length() > 0 && keyTemplate == null) {
            return sb.substring(0, sb.length() - 1);
        } else {
            return sb.toString();
        }
    }

    public static MRGSMap fromHTTP(String query) {
        String[] separated = query.split("(\\?)|(&)");
        Pattern p = Pattern.compile("https?://.*");
        MRGSMap map = new MRGSMap();
        for (String value : separated) {
            Matcher m = p.matcher(value);
            if (m.matches()) {
                map.put("url", value);
            } else {
                String[] keyValuePair = value.split("=");
                if (keyValuePair.length == 2) {
                    map.put(keyValuePair[0], keyValuePair[1]);
                }
            }
        }
        return map;
    }

    private static String appendListParams(String encoded_key, List data) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.size(); i++) {
            // Each element is addressed by index, e.g. "tags[0]".
            String array_key = String.format("%s[%d]", encoded_key, i);
            Object object_array = data.get(i);
            // Map elements are flattened one level, sorted like formatForHTTP, into key[i][k]=v
            // using each value's toString form; elements of other types are skipped but still use
            // up their index.
            if (object_array instanceof MRGSMap) {
                List<Map.Entry> list = new LinkedList<Map.Entry>();
                for (Map.Entry it : ((MRGSMap) object_array).entrySet()) {
                    list.add(it);
                }
                Collections.sort(list, new Comparator<Map.Entry>() {

                    @Override
                    public int compare(Map.Entry first, Map.Entry second) {
                        return first.getKey().toString().compareToIgnoreCase(second.getKey().toString());
                    }
                });

                for (Map.Entry it : list) {
                    sb.append(array_key);
                    String in_key = MRGSURLEncoder.encodeUTF8(it.getKey().toString());
                    String in_object = MRGSURLEncoder.encodeUTF8(it.getValue().toString());
                    sb.append(String.format("[%s]=%s", in_key, in_object));
                    sb.append("&");
                }
            } else if (object_array instanceof String || object_array instanceof Number || object_array instanceof Boolean) {
                sb.append(String.format("%s=%s", array_key, MRGSURLEncoder.encodeUTF8(object_array.toString())));
                sb.append("&");
            }
        }
        // Non-empty output always ends with '&'; the top-level formatForHTTP call trims it.
        return sb.toString();
    }


    public static boolean setUserDefaults(String key, int value) {
        // commit writes synchronously and returns whether it succeeded; unlike the getters, the
        // setters do not catch exceptions.
        SharedPreferences.Editor prefsPrivateEditor = MRGService.getSharedPreferences(UserDefKey).edit();
        prefsPrivateEditor.putInt(key, value);
        return prefsPrivateEditor.commit();
    }

    public static boolean setUserDefaults(String key, long value) {
        SharedPreferences.Editor prefsPrivateEditor = MRGService.getSharedPreferences(UserDefKey).edit();
        prefsPrivateEditor.putLong(key, value);
        return prefsPrivateEditor.commit();
    }

    public static boolean setUserDefaults(String key, boolean value) {
        SharedPreferences.Editor prefsPrivateEditor = MRGService.getSharedPreferences(UserDefKey).edit();
        prefsPrivateEditor.putBoolean(key, value);
        return prefsPrivateEditor.commit();
    }

    public static boolean setUserDefaults(String key, float value) {
        SharedPreferences.Editor prefsPrivateEditor = MRGService.getSharedPreferences(UserDefKey).edit();
        prefsPrivateEditor.putFloat(key, value);
        return prefsPrivateEditor.commit();
    }

    public static boolean setUserDefaults(String key, String value) {
        SharedPreferences.Editor prefsPrivateEditor = MRGService.getSharedPreferences(UserDefKey).edit();
        prefsPrivateEditor.putString(key, value);
        return prefsPrivateEditor.commit();
    }

    public static int getUserDefaults(String key, int defaultValue) {
        int value = defaultValue;
        // Any Throwable yields defaultValue, e.g. the ClassCastException SharedPreferences throws
        // when the key was stored as another type.
        try {
            value = MRGService.getSharedPreferences(UserDefKey).getInt(key, defaultValue);
        } catch (Throwable e) {
            MRGSLog.error("Exception ", e);
        }
        return value;
    }

    public static long getUserDefaults(String key, long defaultValue) {
        long value = defaultValue;
        try {
            value = MRGService.getSharedPreferences(UserDefKey).getLong(key, defaultValue);
        } catch (Throwable e) {
            MRGSLog.error("Exception ", e);
        }
        return value;
    }

    public static boolean getUserDefaults(String key, boolean defaultValue) {
        boolean value = defaultValue;
        try {
            value = MRGService.getSharedPreferences(UserDefKey).getBoolean(key, defaultValue);
        } catch (Throwable e) {
            MRGSLog.error("Exception ", e);
        }
        return value;
    }

    public static float getUserDefaults(String key, float defaultValue) {
        float value = defaultValue;
        try {
            value = MRGService.getSharedPreferences(UserDefKey).getFloat(key, defaultValue);
        } catch (Throwable e) {
            MRGSLog.error("Exception ", e);
        }
        return value;
    }

    public static String getUserDefaults(String key, String defaultValue) {
        String value = defaultValue;
        try {
            value = MRGService.getSharedPreferences(UserDefKey).getString(key, defaultValue);
        } catch (Throwable e) {
            MRGSLog.error("Exception ", e);
        }
        return value;
    }


    /**
     * Проверяет разрешение приложения.
     *
     * @param context    Context
     * @param permission String - разрешение которое хотим проверить.
     * @return True если permission есть.
     */
    public static boolean checkPermission(Context context, String permission) {
        // Returns PermissionUtils.checkSelfPermission's answer for the same context and
        // permission.
        return PermissionUtils.checkSelfPermission(context, permission);
    }

}
