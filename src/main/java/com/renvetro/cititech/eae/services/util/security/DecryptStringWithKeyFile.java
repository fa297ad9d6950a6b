package com.renvetro.cititech.eae.services.util.security;

/**
 * This is a simple program that can decrypt a string as provided by the -Dstring property 
 * into a plain text string. The encryption key is read from the file specified as
 * -DkeyFile or a default "security.dat" in current directory.
 * <p/>
 * To run:
 * java -Dstring=<string_to_decrypt> -DkeyFile=<path_to_ccs_keyFile>
 * com.renvetro.cititech.eae.services.util.security.DecryptStringWithKeyFile
 * <p/>
 */

public class DecryptStringWithKeyFile {
    public static void main(String[] args) {
        String keyFileName = null;
        String decodeString = null;

        // The string to decode
        decodeString = System.getProperty("string", null);

        if (decodeString == null) {
            System.err.println("Please specify a value for -Dstring");
            System.exit(1);
        }

        // The key file is decrypted with the built-in default key, and its clear text becomes the
        // key for the string.
        keyFileName = System.getProperty("keyFile", "security.dat");
        
        String s =null;

        // On failure, the stack trace is printed and then "null". The exit status is not changed.
        try {
            s = EAESecurity.decrypt(decodeString, EAESecurity
                    .getKeyFromKeyFile(keyFileName));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // print it out
        System.out.println();
        System.out.println(s);
    }
}
