/*
 * Stand-in for ARouter's @Route (com.alibaba:arouter-api). The real router finds its route table
 * by scanning the APK's dex files, which never works in the host; here the path is kept at run
 * time so the ARouter stand-in can find the activity carrying it.
 */
package com.alibaba.android.arouter.facade.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Route {
    String path();
}
