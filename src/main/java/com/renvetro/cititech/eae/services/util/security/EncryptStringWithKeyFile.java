package com.renvetro.cititech.eae.services.util.security;

/**
 * This is a simple program that can encrypt a plain text string as presented by the -Dstring
 * property. For example:
 * java -Dstring="Platform" com.renvetro.cititech.eae.services.util.security.EncryptStringWithKeyFile 
 * 
 * The encrypted string is then shown on the command prompt. The encryption uses a key file provided by
 * another property -DkeyFile. If a -DkeyFile property value is provided, it will be used as the name of 
 * the keyFile. Otherwise, the default keyFile "security.dat" would be used as default encryption key file.
 */

public class EncryptStringWithKeyFile {
    public static void main(String[] args) {
        String plainText = null;
        String keyFileName = null;

        // The string to encrypt
        plainText = System.getProperty("string", null);
        if (plainText == null) {
            System.err.println("Please specify a value for -Dstring");
            System.exit(1);
        }

        // The key file is decrypted with the built-in default key, and its clear text becomes the
        // encryption key.
        keyFileName = System.getProperty("keyFile", "security.dat");

        // Encrypt it
        String s = null;
        
        // On failure, a stack trace and then "null" are printed. The exit status is not changed.
        // The printed result may span several 76-character lines.
        try {
            s = EAESecurity.encrypt(plainText, EAESecurity
                    .getKeyFromKeyFile(keyFileName));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // print the encrypted string
        System.out.println();
        System.out.println(s);
    }
}
