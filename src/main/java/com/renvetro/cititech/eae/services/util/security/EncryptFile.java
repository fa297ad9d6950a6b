package com.renvetro.cititech.eae.services.util.security;

/**
 * This is a simple program that can encrypt any string/file
 * <p/>
 * To run:
 * <p/>
 * java -Dkey="userKey" -DinFile="input file name" -DoutFile="output file name" EncryptFile
 * <p/>
 * The key can be any alphanumeric but must be 24-byte long
 * <p/>
 */

public class EncryptFile {
    public static void main(String[] args) {

        try {
            // The keyword
            String key = System.getProperty("key", null);
            // The input file name
            String inFile = System.getProperty("inFile", null);
            // The output file name
            String outFile = System.getProperty("outFile", null);

            // Check if all set
            if ((key == null) || (inFile == null) || (outFile == null)) {
                // Usage goes to standard output while the key note goes to standard error.
                System.out.println("Usage: java -Dkey=\"userKey\" -DinFile=\"encryptedFile\" -DoutFile=\"outputFile\" com.renvetro.cititech.eae.services.util.security.EncryptFile");
                System.err.println("The key can be any alphanumeric but must be 24-byte long");
                System.exit(1);
            }
            // A key under 24 characters or an unreadable input is caught below.
            EAESecurity.encryptFile(inFile, outFile, key);
        } catch (Exception e) {
            // Report any exception
            System.err.println(e.toString());
            // Failure exits with status 1, and success exits explicitly with 0. The output is
            // Base64 without a trailing line break.
            System.err.println("Encryption failed");
            System.exit(1);
        }
        // Successful completion
        System.exit(0);
    }

}
