// Stand-in for the maker's courseware download library (com.obdera.classroom.cwarepackage): unpacks a
// downloaded courseware zip into the folder it was downloaded to.
package com.obdera.classroom.cwarepackage.unzip;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class CwareUnzipper {

    /** 1 when every entry was written and the zip removed, 0 when the zip could not be read. */
    public static int unzip(Context context, String zipPath, String cwId, String key) {
        File zip = new File(zipPath);
        File dir = zip.getParentFile();
        try {
            ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
            try {
                byte[] buffer = new byte[8192];
                for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                    File target = new File(dir, entry.getName());
                    if (entry.isDirectory()) {
                        target.mkdirs();
                        continue;
                    }
                    target.getParentFile().mkdirs();
                    OutputStream out = new FileOutputStream(target);
                    try {
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        out.close();
                    }
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return 0;
        }
        zip.delete();
        return 1;
    }
}
