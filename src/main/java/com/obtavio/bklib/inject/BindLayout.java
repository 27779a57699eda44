/*
 * Runtime-retained so BKActivity and BKFragment can read the layout id by reflection.
 */
package com.obtavio.bklib.inject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface BindLayout {
    int layout();
}
