/*
 * Packs a string into a single-entry ZIP archive and returns it as Base64 text, and reverses that,
 * so output from compress passed to uncompress gives back the original string. Both methods catch
 * every exception, print it, and return null instead of throwing.
 */
package com.renvetro.cititech.eae.util.string;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class Compressor {


    public static String compress(String inputString) {
        String returnValue = null;

        try {
            // Encodes with the platform default charset, as uncompress does when rebuilding the
            // string, so both must run under the same default.
            byte buf[] = inputString.getBytes();
            ByteArrayOutputStream baos = new ByteArrayOutputStream(1024*8);
            ZipOutputStream zos = new ZipOutputStream(baos);
            ZipEntry ze = new ZipEntry("AccountList");
            zos.putNextEntry(ze);
            zos.write(buf, 0, buf.length);
            // Closing finishes the archive by writing the trailing ZIP records, so reading baos
            // before this would give incomplete bytes.
            zos.close();
            returnValue = Base64Encoder.encode(baos.toByteArray());
        } catch  (Exception e) {
            System.out.println("Error Compressring the string: " + e.getMessage());
            e.printStackTrace();
            returnValue = null;
        }
        return returnValue;
    }
    
    public static String uncompress(String inputString) {
        String returnValue = null;
        int bytesRead = 0;
        try {
            byte buf[] = Base64Decoder.decodeToBytes(inputString);
            ByteArrayInputStream bais = new ByteArrayInputStream(buf, 0, buf.length);
            ZipInputStream zis = new ZipInputStream(bais);
            // Only the first entry is read; if there is none this is null, the next line throws,
            // and the method returns null.
            ZipEntry ze = zis.getNextEntry();
            System.out.println(ze.getName());
            ByteArrayOutputStream baos = new ByteArrayOutputStream(1024*32);
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the entry, which ends the loop.
            while ((bytesRead = zis.read(buffer)) > 0) {
                baos.write(buffer, 0, bytesRead);
            }
            returnValue = new String(baos.toByteArray());
        } catch  (Exception e) {
            System.out.println("Error Uncompressring the string: " + e.getMessage());
            e.printStackTrace();
            returnValue = null;
        }
        return returnValue;
    }


}
