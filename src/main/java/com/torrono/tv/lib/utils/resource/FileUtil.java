/*
 * Copies a named asset from the app's assets to a destination path by streaming it through a 1 KB
 * buffer, replacing any file already there.
 */
package com.torrono.tv.lib.utils.resource;

import com.torrono.tv.lib.utils.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FileUtil {

    public static void copyAssetsFileToAppFiles(String fileName, String dst) {
        InputStream is = null;
        FileOutputStream fos = null;

        // Every exception is printed and swallowed, so callers cannot tell whether the copy
        // succeeded.
        try {
            is = AppContext.getContext().getAssets().open(fileName);//文件名

            File file = new File(dst);

            if (file.exists()) {
                file.delete();
            }

            fos = new FileOutputStream(file);
            int byteCount;
            byte[] buffer = new byte[1024];
            // read returns -1 at end of stream, and only byteCount bytes of each chunk are
            // written, so a short final read adds no stale buffer bytes.
            while ((byteCount = is.read(buffer)) != -1) {
                fos.write(buffer, 0, byteCount);
            }
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
