/*
 * Packs files into a zip archive and extracts an archive onto disk, copying data through a
 * 2048-byte buffer in both directions. zip writes each input file as one entry named by its
 * absolute path. unzipfromFile reads entries in archive order. It makes folders for directory
 * entries and writes every other entry to the path it names, which resolves against the working
 * directory when the name is relative.
 */
package com.drabenix.util.common;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    /**
     * Returns true whenever it finishes, and any failure is thrown as an IOException instead. An
     * empty array yields an archive with no entries.
     */
    public static boolean zip(File zipFile, File[] filesToZip) throws IOException {

        byte[] buffer = new byte[2048];

        FileOutputStream fileOutputStream = new FileOutputStream(zipFile);
        ZipOutputStream zipOutputStream = new ZipOutputStream(new BufferedOutputStream(fileOutputStream));
        try {

            for (int index = 0; index < filesToZip.length; index++) {

                File currentFile = filesToZip[index];
                InputStream inputStream = new FileInputStream(currentFile);
                try {
                    // Naming the entry by the absolute path keeps each file's full path in the
                    // archive, not just its file name.
                    ZipEntry entry = new ZipEntry(currentFile.getAbsolutePath());
                    zipOutputStream.putNextEntry(entry);
                    int len = 0;
                    // read returns -1 at end of file, so the loop stops there.
                    while ((len = inputStream.read(buffer)) > 0) {
                        zipOutputStream.write(buffer, 0, len);
                    }
                    zipOutputStream.closeEntry();
                } finally {
                    inputStream.close();
                }
            }
        } finally {
            // Closing the zip stream finishes the archive and also closes the buffered and file
            // streams it wraps.
            zipOutputStream.close();
            fileOutputStream.flush();
            fileOutputStream.close();
        }

        return true;

    }

    /**
     * Returns a raw List of File objects, one per non-directory entry, in archive order, and an
     * empty list for an archive with no file entries.
     */
    public static List unzipfromFile(File zippedFile) throws IOException {
        byte[] buffer = new byte[2048];
        FileInputStream fileInputStream = new FileInputStream(zippedFile);
        // create a ZipInputStream to read the zip file
        ZipInputStream zipInputStream =
            new ZipInputStream(new BufferedInputStream(fileInputStream));

        // create an object for ZipEntry class.
        // A ZipEntry represents a file entry in the zip file
        ZipEntry entry = null;
        List fileList = new ArrayList();
        try {
            // read zip entry one-by-one
            while ((entry = zipInputStream.getNextEntry()) != null) {
                // get the name of file entry
                File outFile = new File(entry.getName());
                if (entry.isDirectory()) {
                    outFile.mkdirs();
                    continue;
                }
                fileList.add(outFile);
                // The entry's folders are made first, in case they are gone.
                if (outFile.getParentFile() != null) {
                    outFile.getParentFile().mkdirs();
                }

                OutputStream out = new FileOutputStream(outFile);
                try {
                    int len = 0;
                    // Each read gives only bytes of the current entry and ends at that entry's
                    // end, so each output file gets just its own data.
                    while ((len = zipInputStream.read(buffer)) > 0) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    out.close();
                }

            }
        } finally {
            // This also closes the wrapped file input stream.
            zipInputStream.close();
        }
        return fileList;
    }

    
}
