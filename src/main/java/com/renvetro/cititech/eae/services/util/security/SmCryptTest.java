package com.renvetro.cititech.eae.services.util.security;

/**
 * Options are matched with indexOf, so "-e" and "e" behave the same. Checks run in the order e, d,
 * f, g, h, i, j, so "-fe" encrypts a string.
 */
class SmCryptTest {
    /**
     * usage:
     *
     * -e encrypt
     * -d decrypt
     * -f encrypt file
     * -g decrypt file
     * -h encrypt string to file
     * -i decrypt file to console
     * -j clear text of encrypted file to console
     *
     * for encryyption:
     * key: length must be 24-byte long
     *
     * @param args args[0] e,d,f,g,h,i,j
     * args[1]     string or input file
     * args[2]     key or output file
     * args[3]     key, for f, g and h
     */
    public static void main(String[] args) throws Exception {
        // f, g and h take an output file before the key
        int needed = args.length > 0 && (args[0].indexOf("f") != -1 || args[0].indexOf("g") != -1
                || args[0].indexOf("h") != -1) ? 4 : 3;
        // Options containing f, g or h need 4 arguments, and all others need 3. An unknown option
        // with enough arguments does nothing.
        if (args.length < needed) {
            System.out.println("Usage: SmCryptTest -e|-d text key | -i|-j file key | -f|-g in out key | -h text out key");
            return;
        }

        if (args[0].indexOf("e") != -1) {
            System.out.println(EAESecurity.encrypt(args[1], args[2]));
        } else if (args[0].indexOf("d") != -1) {
            System.out.println(EAESecurity.decrypt(args[1], args[2]));
        } else if (args[0].indexOf("f") != -1) {
            EAESecurity.encryptFile(args[1], args[2], args[3]);
        } else if (args[0].indexOf("g") != -1) {
            // The decrypted text is written to args[2]; the returned copy is discarded.
            EAESecurity.decryptFile(args[1], args[2], args[3]);
        } else if (args[0].indexOf("h") != -1) {
            EAESecurity.encrypt(args[1], args[2], args[3]);
        } else if (args[0].indexOf("i") != -1) {
            // The colons make leading or trailing whitespace and line breaks in the clear text
            // visible.
            System.out.println(":" + EAESecurity.decryptFile(args[1], args[2]) + ":");
        } else if (args[0].indexOf("j") != -1) {
            System.out.println(":" +
                    EAESecurity.getClearTextFromEncryptedFile(args[1], args[2]) +
                    ":");
        }
    }

}
