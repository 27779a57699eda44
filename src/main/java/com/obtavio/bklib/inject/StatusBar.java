/*
 * Runtime-retained; color is a colour resource id, blackFont requests dark icons.
 */
package com.obtavio.bklib.inject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface StatusBar {
    boolean blackFont();

    int color();
}
