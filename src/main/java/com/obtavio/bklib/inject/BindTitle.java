package com.obtavio.bklib.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Title bar of a BKActivity: its title and right icon (0: no icon). */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BindTitle {
    String title();

    int rightRes();
}
