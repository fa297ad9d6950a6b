package com.renvetro.cititech.eae.services.util.security;

/**
 * This is a simple program that can decrypt any file
 * <p/>
 * To run:
 * <p/>
 * java -Dkey="userKey" -DinFile="input file name" -DoutFile="output file name" DecryptFile
 * <p/>
 * The key can be any alphanumeric but must be 24-byte long
 * <p/>
 */

public class DecryptFile {
    /**
     * Inputs come from system properties, not args.
     */
    public static void main(String[] args) {

        try {
            // The keyword to get
            String key = System.getProperty("key", null);
            // The input file
            String inFile = System.getProperty("inFile", null);
            // The output file
            String outFile = System.getProperty("outFile", null);

            // Check if all set
            if ((key == null) || (inFile == null) || (outFile == null)) {
                System.err.println("Usage: java -Dkey=\"userKey\" -DinFile=\"encryptedFile\" " +
                        "-DoutFile=\"outputFile\" com.renvetro.cititech.eae.services.util.security.DecryptFile");
                System.err.println("The key can be any alphanumeric but must be 24-byte long");
                // Exit status 1 is used only for missing properties.
                System.exit(1);
            }
            // Failures here, including a key under 24 characters, are printed to standard output
            // and main returns normally. The output file gets the clear text plus one line
            // separator.
            EAESecurity.decryptFile(inFile, outFile, key);
        } catch (Exception e) {
            // Print if any exceptions
            System.out.println(e.toString());
        }
    }

}
