package com.brivivex.easydrumpads_beatsynths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

class UnzipFile {

    /**
     * Extracts every entry of the archive at zipFile into location, with its folders, overwriting
     * files of the same name. newFile checks each entry name before anything is written for it.
     */
    static void unzip(String zipFile, File location) throws IOException {

            int size;
            byte[] buffer = new byte[1024];

            // Both streams are closed also when an entry fails.
            try (ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile))) {
                ZipEntry ze = zin.getNextEntry();
                while (ze != null) {

                    File newFile = newFile(location, ze);
                    // A folder entry is made as a folder, and a file's folders before the file.
                    if (ze.isDirectory()) {
                        newFile.mkdirs();
                    } else {
                        newFile.getParentFile().mkdirs();
                        try (FileOutputStream fout = new FileOutputStream(newFile)) {
                            // read returns -1 at the end of the current entry, which ends this loop;
                            // getNextEntry then moves to the next entry.
                            while ((size = zin.read(buffer)) > 0) {
                                fout.write(buffer, 0, size);
                            }
                        }
                    }

                    ze = zin.getNextEntry();
                }
                zin.closeEntry();
            }

    }

    // Rejects entries whose resolved path escapes the target directory
    private static File newFile(File destinationDir, ZipEntry zipEntry) throws IOException {
        File destFile = new File(destinationDir, zipEntry.getName());

        String destDirPath = destinationDir.getCanonicalPath();
        String destFilePath = destFile.getCanonicalPath();

        // Appending the separator stops a sibling such as "dir2" from passing a prefix check
        // against "dir".
        if (!destFilePath.startsWith(destDirPath + File.separator)) {
            throw new IOException("Entry is outside of the target dir: " + zipEntry.getName());
        }

        return destFile;
    }
}
