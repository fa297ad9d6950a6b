package com.renvetro.cititech.eae.services.util.security;

import com.renvetro.cititech.eae.services.TracerImpl;
import com.renvetro.cititech.services.ITracer;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintStream;
import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import java.util.Base64;

/**
 * Triple-DES encryption helpers working on Base64 encoded strings and files.
 */

public class EAESecurity {
    
    // Encryption key
    static Key mKey;
    // Key algorithm
    static String mKeyAlgorithm = "DESede";
    // Key algorithm and other parameters
    static String mCipherAlgorithm = "DESede/ECB/PKCS5Padding";
    // Encryption cipher
    static Cipher mCipher;
    // B64encoders/decoders
    static Base64.Decoder b64decoder;
    static Base64.Encoder b64encoder;

    /**
     * Set only by setSecurityFile, together with appEncKey.
     */
    private static String securityFile  = null; //the security file holding the encrypted application key
    /**
     * Stays null until setSecurityFile succeeds. Until then, the WithKeyFile methods throw.
     */
    private static String appEncKey = null; //an encryption key generated from security file
    /**
     * Key files are decrypted with this value when no other key is given, and main encrypts new
     * key files with it. Any other value makes existing key files unreadable. It must be at least
     * 24 characters.
     */
    private static String ccsKey="REPLACE_WITH_24_CHAR_KEY"; //a default key to encrypt/decrypt the appEncKey;
    private static ITracer tracer = new TracerImpl();

    /**
     * An initialization failure is only printed. Any key installed by an earlier call stays in
     * effect.
     */
    EAESecurity(String key) {
        try {
            initialize(key);
        } catch (Exception e) {
            System.out.println(e);
        }
    }


    /**
     * encrypt using the appEncKey gotten from the security file set by setSecurityFile() method
     *
     * @param clearText string input, clear text
     * @return String, encrypted text
     * @throws Exception
     */
   public static String encryptStringWithKeyFile( String clearText) throws Exception{

       if (appEncKey==null) {
           tracer.write("Security file is not set for ccs.security.key in configuration file!");
           throw new Exception("Security file is not set for ccs.security.key in bootstrap properties");
       }

       // This reinitializes the shared static key and cipher with appEncKey, replacing any key an
       // earlier call installed.
       return EAESecurity.encrypt(clearText, appEncKey);

   }
    /**
     * decrypt using the appEncKey gotten from the security file set by setSecurityFile() method
     *
     * @param encryStr input, encrypted text
     * @return String, clear text
     * @throws Exception
     */
    public static String decryptStringWithKeyFile( String encryStr) throws Exception{


        if (appEncKey==null) {
            tracer.write("Security file is not set for ccs.security.key in bootstrap properties");
            throw new Exception("Security file is not set for ccs.security.key in bootstrap properties");
        }

        return EAESecurity.decrypt(encryStr, appEncKey);
    }

    /**
    * set the securityFile and load the application key from it
    *
    * @param securityFile string input, path and file name for key file
    * @throws Exception
    */
   public static void setSecurityFile(String  securityFile) throws Exception {

       EAESecurity.securityFile = securityFile;
       // securityFile is assigned before the file is read. If reading or decrypting throws,
       // securityFile is already changed but appEncKey keeps its previous value.
       EAESecurity.appEncKey = getKeyFromKeyFile(EAESecurity.securityFile, ccsKey);

   }

   /**
    * get the key for decryption
    *
    * @param keyFile string input, path and file name for key file
    * @return String, decrypted key
    * @throws Exception
    */
   public static String getKeyFromKeyFile(String keyFile) throws Exception{

       return getKeyFromKeyFile(keyFile, ccsKey);
   }

   /**
    * get the key for decryption
    *
    * @param keyFile string input, path and file name for key file
    * @param key the key the key file is encrypted with
    * @return String, decrypted key
    * @throws Exception
    */
   public static String getKeyFromKeyFile(String keyFile, String key) throws Exception{
       // The decrypted content is later used as a key, so it must be at least 24 characters to be
       // usable.
       return decryptFile(keyFile, key);

   }


    /**
     * Initialise everything depending on the KEY being passed in
     *
     * @param key is the private information used in encrypt/decrypt
     */
    static void initialize(String key) throws Exception {

        // Check if length >= 24
        if (key.length() < 24) {
            // A null key throws NullPointerException above. Length is counted in characters, but
            // the spec below uses bytes in the platform default charset.
            tracer.write("key is too short! Key length must be 24 bytes");
            throw new Exception("key is too short! Key length must be 24 bytes");
        }
        // Encryption
        byte[] theKeyBytes = key.getBytes();
        // DESedeKeySpec reads only the first 24 bytes. Longer keys that match in those bytes act
        // as the same key.
        DESedeKeySpec theKeySpec = new DESedeKeySpec(theKeyBytes);
        SecretKeyFactory theKeyFactory = SecretKeyFactory.getInstance(mKeyAlgorithm);
        // Key, cipher and codecs are static and shared. Each keyed call overwrites them, and the
        // key-less encrypt/decrypt use whichever key was installed last.
        mKey = theKeyFactory.generateSecret(theKeySpec);

        mCipher = Cipher.getInstance(mCipherAlgorithm);

        // The MIME encoder wraps output at 76 characters with CRLF. The MIME decoder ignores line
        // separators, which is why the file readers can rejoin lines and append a trailing
        // separator.
        b64decoder = Base64.getMimeDecoder();
        b64encoder = Base64.getMimeEncoder();
    }

    /**
     * Take a string, encrypt it, and return the result base64 encoded
     *
     * @param aStr The data to be encrypted
     * @return aStr The data once encrypted and base 64 encoded
     */
    public static String encrypt(
            String aStr) throws Exception {
        // Requires an earlier initialize; otherwise mCipher is null.
        mCipher.init(Cipher.ENCRYPT_MODE, mKey);
        String nStr = "";
        // Both directions use UTF-8, so non-ASCII text survives a round trip. PKCS5 padding fills
        // 8-byte blocks: 5 bytes encrypt to 8, and 8 bytes encrypt to 16.
        byte[] clearBytes = aStr.getBytes("UTF8");
        byte[] encryptedBytes = mCipher.doFinal(clearBytes);
        nStr = b64encoder.encodeToString(encryptedBytes);

        return nStr;
    }

    /**
     * Take an Base64 encoded string, decode and then unencrypt it
     *
     * @param aStr The data to be unencrypted
     * @return aStr The data once decrypted
     */
    public static String decrypt(
            String aStr) throws Exception {
        mCipher.init(Cipher.DECRYPT_MODE, mKey);
        byte[] bytevalue;
        String nStr = "";

        bytevalue = b64decoder.decode(aStr);
        // A wrong key usually fails here with a padding error, but it can also produce garbled
        // text.
        bytevalue = mCipher.doFinal(bytevalue);
        nStr = new String(bytevalue, "UTF8");
        return nStr;
    }

    /**
     * Take an Base64 encoded string, decode and then unencrypt it
     * @param aKey the key to decrypt with
     * @param aStr The data to be unencrypted
     * @return aStr The data once decrypted
     */
    public static String decrypt(
            String aStr,
            String aKey) throws Exception {
        // This replaces the shared key for all later key-less calls.
        initialize(aKey);
        mCipher.init(Cipher.DECRYPT_MODE, mKey);
        byte[] bytevalue;
        String nStr = "";

        bytevalue = b64decoder.decode(aStr);
        bytevalue = mCipher.doFinal(bytevalue);
        nStr = new String(bytevalue, "UTF8");
        return nStr;
    }

    /**
     * Take a string, encrypt it, and return the result base64 encoded
     *
     * @param aStr The data to be encrypted
     * @param aKey The key to encrypt with
     * @return aStr The data once encrypted and base 64 encoded
     */
    public static String encrypt(
            String aStr,
            String aKey) throws Exception {

        // This replaces the shared key for all later key-less calls.
        initialize(aKey);
        return encrypt(aStr);
    }

    /**
     * Encrypt a file using the key given
     * @param inFile File to be encrypted
     * @param outFile Output file
     * @param aKey Ascii ASCII key
     */
    public static void encryptFile(
            String inFile,
            String outFile,
            String aKey) throws Exception {

        initialize(aKey);

        BufferedReader inputFile = null;
        String tmpLine = null;
        StringBuffer nStr = null;
        // The output file is created or truncated before the input is read, so a missing input
        // leaves an empty output file.
        PrintStream theOutputFile = new PrintStream(new FileOutputStream(outFile));
        inputFile = new BufferedReader(new FileReader(inFile));
        nStr = new StringBuffer();
        boolean first = true;
        // Lines are rejoined with the platform separator and none is added after the last line. A
        // final line break in the input is not encrypted, and line ending style is normalized.
        while ((tmpLine = inputFile.readLine()) != null) {
            if (first == false)
                nStr.append(System.getProperty("line.separator"));
            else
                first = false;
            nStr.append(tmpLine);
        }
        // The output is MIME Base64 text with no trailing line break.
        theOutputFile.print(encrypt(nStr.toString()));
        theOutputFile.close();
    }

    /**
     * Decrypt an encrypted file using the key given
     * @param inFile File to be decrypted
     * @param aKey Ascii ASCII key
     * @return String, the decrypted content
     */
    public static String decryptFile(
            String inFile,
            String aKey) throws Exception {
        BufferedReader inputFile = null;
        String tmpLine = null;
        StringBuffer nStr = null;

        initialize(aKey);

        inputFile = new BufferedReader(new FileReader(inFile));
        nStr = new StringBuffer();
        boolean first = true;
        while ((tmpLine = inputFile.readLine()) != null) {
            if (first == false)
                nStr.append(System.getProperty("line.separator"));
            else
                first = false;

            nStr.append(tmpLine);
        }
        // The trailing separator is harmless because the MIME decoder skips it.
        nStr.append(System.getProperty("line.separator"));

        return (decrypt(nStr.toString()));
    }
    /**
     * Decrypt an encrypted file using the key given
     * @param inFile File to be decrypted
     * @param outFile Output file
     * @param aKey Ascii ASCII key
     * @return String, the decrypted content
     */
    public static String decryptFile(
            String inFile,
            String outFile,
            String aKey) throws Exception {
        BufferedReader inputFile = null;
        String tmpLine = null;
        StringBuffer nStr = null;

        // The output file is created or truncated before the key is checked, so a bad key or input
        // leaves an empty file.
        PrintStream theOutputFile = new PrintStream(new FileOutputStream(outFile));

        initialize(aKey);
        inputFile = new BufferedReader(new FileReader(inFile));
        nStr = new StringBuffer();
        boolean first = true;
        while ((tmpLine = inputFile.readLine()) != null) {
            if (first == false)
                nStr.append(System.getProperty("line.separator"));
            else
                first = false;
            nStr.append(tmpLine);
        }
        nStr.append(System.getProperty("line.separator"));

        String retstring = (decrypt(nStr.toString()));
        // One line separator is appended to the file copy only. The returned string lacks it.
        theOutputFile.print(retstring + System.getProperty("line.separator"));
        theOutputFile.close();
        return (retstring);
    }

    /**
     * Read an encrypted file and return its decrypted clear text.
     *
     * @param inFile
     * @param aKey
     * @return java.lang.String
     * @exception java.lang.Exception
     */
    public static String getClearTextFromEncryptedFile(
            String inFile,
            String aKey) throws Exception {

        BufferedReader inputFile = null;
        String tmpLine = null;
        StringBuffer nStr = null;

        // Identical in effect to decryptFile(inFile, aKey).
        initialize(aKey);

        inputFile = new BufferedReader(new FileReader(inFile));
        nStr = new StringBuffer();
        boolean first = true;
        while ((tmpLine = inputFile.readLine()) != null) {
            if (first == false)
                nStr.append(System.getProperty("line.separator"));
            else
                first = false;

            nStr.append(tmpLine);
        }
        nStr.append(System.getProperty("line.separator"));

        return (decrypt(nStr.toString()));
    }

    /**
     * Take a string, encrypt it, and write the base64 encoded result to a file
     *
     * @param aStr The data to be encrypted
     * @param outFile The file to write to
     * @param aKey The key to encrypt with
     */
    public static void encrypt(
            String aStr,
            String outFile,
            String aKey) throws Exception {
        // Encryption runs first, so the output file is only created if it succeeds.
        String nStr = encrypt(aStr, aKey);

        PrintStream theOutputFile = new PrintStream(new FileOutputStream(outFile));
        theOutputFile.print(nStr);
        theOutputFile.close();
    }

    // Generates a new application key and writes it, encrypted with the default key, to security.dat
    public static void main(String[] args) {
        String testString = null;

        SecureRandom random = new SecureRandom();
        // Each part is 1 to 11 characters ("-1234567890" is 11), so the total length varies.
        // initialize accepts the result as a key only at 24 characters or more.
        String part1 = Integer.toString(random.nextInt());
        String part2 = Integer.toString(random.nextInt());
        String part3 = Integer.toString(random.nextInt());
        String part4 = Integer.toString(random.nextInt());
        testString = part1 + part2 + part3 + part4;

        try {
            // This writes security.dat to the working directory, the default key file of the
            // WithKeyFile tools.
            encrypt(testString, "security.dat", EAESecurity.ccsKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
