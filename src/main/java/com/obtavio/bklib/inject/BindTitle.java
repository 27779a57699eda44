/*
 * Runtime-retained; rightRes 0 leaves the title bar without a right icon.
 */
package com.obtavio.bklib.inject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface BindTitle {
    String title();

    int rightRes();
}
