/*
 * init accepts a context and performs no work.
 */
package com.zenbevio.ex;

import android.content.Context;

public class ExHelper {
    public static void init(Context context) {
    }
}
