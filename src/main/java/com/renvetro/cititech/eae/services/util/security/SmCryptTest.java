package com.renvetro.cititech.eae.services.util.security;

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
     */
    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.out.println("Usage: EAESecurity -e|-d text");
            return;
        }

        if (args[0].indexOf("e") != -1) {
            System.out.println(EAESecurity.encrypt(args[1], args[2]));
        } else if (args[0].indexOf("d") != -1) {
            System.out.println(EAESecurity.decrypt(args[1], args[2]));
        } else if (args[0].indexOf("f") != -1) {
            EAESecurity.encryptFile(args[1], args[2], args[3]);
        } else if (args[0].indexOf("g") != -1) {
            EAESecurity.decryptFile(args[1], args[2], args[3]);
        } else if (args[0].indexOf("h") != -1) {
            EAESecurity.encrypt(args[1], args[2], args[3]);
        } else if (args[0].indexOf("i") != -1) {
            System.out.println(":" + EAESecurity.decryptFile(args[1], args[2]) + ":");
        } else if (args[0].indexOf("j") != -1) {
            System.out.println(":" +
                    EAESecurity.getClearTextFromEncryptedFile(args[1], args[2]) +
                    ":");
        }
    }

}
