// Stand-in for the TakePhoto library's constants (com.jph.takephoto.uitl.TConstant): the FileProvider authority.
package com.jph.takephoto.uitl;

import android.content.Context;

public class TConstant {

    /** The authority of the app's FileProvider: the package name plus ".fileprovider". */
    public static String getFileProviderName(Context context) {
        return context.getPackageName() + ".fileprovider";
    }
}
