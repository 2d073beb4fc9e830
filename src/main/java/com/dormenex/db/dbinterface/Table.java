/*
 * Marks a class as a table and is kept at run time for reflection; the name defaults to the
 * literal string "NULL" and both flags default to false.
 */
package com.dormenex.db.dbinterface;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 功能描述：数据库表注解
 *
 */
//此注解只能用于类上
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface Table {
    final String DEFAULT_VALUE = "NULL";

    // Table的名字
    String name() default DEFAULT_VALUE;

    boolean delete() default false;

    boolean update() default false;
}
