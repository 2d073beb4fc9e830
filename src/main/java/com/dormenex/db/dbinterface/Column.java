/*
 * Marks a field as a table column and is kept at run time so reflection can read it; it carries
 * the column name, a default value and three flags that default to false.
 */
package com.dormenex.db.dbinterface;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 功能描述：数据库表字段注解
 *
 */

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Column {
    final String DEFAULT_VALUE = "NULL";

    String name();

    String defaultValue() default DEFAULT_VALUE;

    boolean add() default false;

    boolean delete() default false;

    boolean alert() default false;
}
