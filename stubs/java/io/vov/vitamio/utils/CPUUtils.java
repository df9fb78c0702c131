// Stand-in for Vitamio (io.vov.vitamio.utils.CPUUtils): what the device's processor allows the engine to do.
package io.vov.vitamio.utils;

import android.graphics.PixelFormat;
import android.os.Build;
import android.view.SurfaceHolder;

public class CPUUtils {

    /** The engine runs on ARM and x86 processors with a 32 or 64 bit ABI. */
    public static boolean isVitamioSupport() {
        for (String abi : Build.SUPPORTED_ABIS) {
            if (abi.startsWith("arm") || abi.startsWith("x86")) {
                return true;
            }
        }
        return false;
    }

    /** HD decoding needs a 64 bit processor. */
    public static boolean checkFeature() {
        return Build.SUPPORTED_64_BIT_ABIS.length > 0;
    }

    /** The surface format the engine draws in: full colour on 64 bit processors. */
    public static void setPixelFormat(SurfaceHolder holder) {
        holder.setFormat(checkFeature() ? PixelFormat.RGBA_8888 : PixelFormat.RGB_565);
    }
}
