/*
 * Encrypts and decrypts text with AES in CBC mode with PKCS5 padding. The plain text is wrapped in
 * Base64 before encryption and unwrapped after decryption. Both directions build the key from the
 * password with getKey and use the same fixed IV, so a round trip needs the same password on both
 * sides. Hex helpers turn cipher bytes into uppercase text and back. main chains read, encrypt,
 * hex conversion and write to produce a file beside its input.
 */
package us.renbenix.edit.sdk.core.utils;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Describe: AESEncrypt
 * AES/CBC encryption of Base64-encoded text.
 * main(): [filePath] [key] encrypts the file content and writes the hex result to filePath_encrypt.
 */
public class AESEncrypt {

    private static final String UTF8 = "UTF-8";
    private static final String TAG = "AESEncrypt";

    /**
     * Reverses encrypt: it decrypts, reads the bytes as Base64 text with the platform default
     * charset, then decodes that and builds a String again with the default charset. An empty
     * string is returned when any caught crypto exception occurs.
     */
    public static String decrypt(byte[] encryptedByes, String key) {
        // An empty key throws NullPointerException with a message, so callers must pass a
        // non-empty key.
        if(key.length()==0){
            throw new NullPointerException("Please give Password");
        }
        try{
            final SecretKeySpec skey = getKey(key);
            byte[] raw = new byte[16];
            Arrays.fill(raw, (byte) 0);
            IvParameterSpec iv = new IvParameterSpec(raw);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skey, iv);
            byte[] decryptedBytes = cipher.doFinal(encryptedByes);
            String base64 = new String(decryptedBytes);
            return new String(Base64.decode(base64, Base64.NO_WRAP));
        }catch(InvalidKeyException e){
            e.printStackTrace();
        }catch(UnsupportedEncodingException e){
            e.printStackTrace();
        }catch(NoSuchAlgorithmException e){
            e.printStackTrace();
        }catch(BadPaddingException e){
            e.printStackTrace();
        }catch(NoSuchPaddingException e){
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the raw cipher bytes, or null when a crypto exception is caught; NO_WRAP keeps line
     * breaks out of the Base64 text.
     */
    public static byte[] encrypt(String stringToEncode, String password){
        //Base64
        String base64 = Base64.encodeToString(stringToEncode.getBytes(),Base64.NO_WRAP);
        SdkLog.d(TAG, "11111111 encodeToBase64="+base64.length()+"\n");
        // These checks run after Base64 encoding, so an empty input string produces an empty
        // Base64 string and reaches the text check.
        if(password.length()==0){
            throw new NullPointerException("Please give Password");
        }
        if(base64.length()==0){
            throw new NullPointerException("Please give text");
        }
        try{
            final SecretKeySpec skey = getKey(password);
            final byte[] clear = base64.getBytes(UTF8);
            byte[] raw = new byte[16];
            Arrays.fill(raw, (byte) 0);
            IvParameterSpec iv = new IvParameterSpec(raw);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skey, iv);
            final byte[] encrypted = cipher.doFinal(clear);
            return encrypted;
        }catch(InvalidKeyException e){
            e.printStackTrace();
        }catch(UnsupportedEncodingException e){
            e.printStackTrace();
        }catch(NoSuchAlgorithmException e){
            e.printStackTrace();
        }catch(BadPaddingException e){
            e.printStackTrace();
        }catch(NoSuchPaddingException e){
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The password's UTF-8 bytes are copied into a 32-byte array, giving an AES-256 key: a 5-byte
     * password fills the first 5 bytes and leaves 27 zeros after them, and bytes past the 32nd are
     * dropped.
     */
    private static SecretKeySpec getKey(String password) throws UnsupportedEncodingException {
        byte[] raw = new byte[32];
        Arrays.fill(raw, (byte) 0);
        byte[] pawAry = password.getBytes(UTF8);
        System.arraycopy(pawAry, 0, raw, 0,
                pawAry.length < 32 ? pawAry.length : 32);
        return new SecretKeySpec(raw, "AES");
    }

    /**
     * Masking with 0xFF keeps negative bytes in 0-255: byte -1 becomes ff, shown as FF, and byte
     * 10 becomes a, padded to 0A.
     */
    public static String parseByte2HexStr(byte buf[]) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < buf.length; i++) {
            String hex = Integer.toHexString(buf[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            sb.append(hex.toUpperCase());
        }
        return sb.toString();
    }

    /**
     * Two characters form each byte, high nibble first, so 0A gives 10; an odd trailing character
     * is ignored because the length is halved.
     */
    public static byte[] parseHexStr2Byte(String hexStr) {
        byte[] result = new byte[hexStr.length() / 2];
        char[] charAry = hexStr.toCharArray();
        for (int i = 0; i < result.length; i++) {
            int highDigit = toByte(charAry[2 * i]) << 4;
            int lowDigit = toByte(charAry[2 * i + 1]);
            result[i] = (byte) (highDigit | lowDigit);
        }
        return result;
    }

    private static byte toByte(char c) {
        // Only uppercase hexadecimal digits map to 0-15, matching the output of parseByte2HexStr;
        // any other character gives -1.
        byte b = (byte) "0123456789ABCDEF".indexOf(c);
        return b;
    }
    /**
     * Lines are joined without separators, so a file with lines a and b yields ab; a missing path
     * or a directory returns an empty string.
     */
    private static String read(String filePath){
        String text = "";
        try{
            File file = new File(filePath);
            if(file.isFile() &&file.exists()){
                InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(file), UTF8);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String lineTxt = null;
                while((lineTxt = bufferedReader.readLine())!=null){
                    text += lineTxt;
                }
                inputStreamReader.close();
            }
        }catch(Exception e){
            SdkLog.e(TAG, "Failed to read from file");
            e.printStackTrace();
        }
        return text;
    }
    /**
     * Creates the file if needed and overwrites any existing content with the UTF-8 text; errors
     * are logged, not thrown.
     */
    private static void write(String fileName,String content){
        try{
            File file = new File(fileName);
            if(!file.exists()){
                file.createNewFile();
            }
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new FileOutputStream(file),UTF8);
            BufferedWriter out = new BufferedWriter(outputStreamWriter);
            out.write(content);
            out.flush();
            out.close();
        }catch(Exception e){
            SdkLog.e(TAG,"write error happens");
            e.printStackTrace();
        }
    }
    /**
     * Expects a file path and a key, and writes the encrypted hex to the same path with _encrypt
     * appended.
     */
    public static void main(String [] args){
        if(args.length<2){
            SdkLog.d(TAG, "Missing parameters: use AESEncrypt stringToEncode key");
            return ;
        }
        String encodeFilePath = args[0];
        String key = args[1];
        SdkLog.d(TAG, "encodeFilePath="+encodeFilePath+"\n");
        String stringToEncode = read(encodeFilePath);
        SdkLog.d(TAG, "stringToEncode="+stringToEncode+"\n");
        String base64ToAes = parseByte2HexStr(encrypt(stringToEncode,key));
        SdkLog.d(TAG, "base64ToAes="+base64ToAes+"\n");
        write(encodeFilePath+"_encrypt",base64ToAes);
    }

    public static native String getPassword();
}
