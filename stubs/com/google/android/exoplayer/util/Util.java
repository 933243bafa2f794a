// Stand-in for ExoPlayer version 1 (com.google.android.exoplayer, not served): its utilities; only SDK_INT.
package com.google.android.exoplayer.util;

import android.os.Build;

public final class Util {

    public static final int SDK_INT = Build.VERSION.SDK_INT;

    private Util() {
    }
}
