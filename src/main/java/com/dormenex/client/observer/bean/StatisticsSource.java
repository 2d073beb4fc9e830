/*
 * Pairs a name string with a JiuZhangSource object.
 */
package com.dormenex.client.observer.bean;

import com.dormenex.statistics.bean.JiuZhangSource;

public class StatisticsSource {

    public String name;
    public JiuZhangSource source;
}
