/*
 * Method annotation kept at run time so reflection can read it, with an optional string value that
 * defaults to empty.
 */
package com.melvavio.neofp.service.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Inherited
@Documented
public @interface Tx {
	String value() default "";
}
