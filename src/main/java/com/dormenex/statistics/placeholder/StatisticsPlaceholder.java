package com.dormenex.statistics.placeholder;

/**
 * Declares an empty public class with no fields, methods or behavior.
 */
public class StatisticsPlaceholder {
}
