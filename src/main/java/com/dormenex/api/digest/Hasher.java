package com.dormenex.api.digest;

/**
 * 信息摘要计算接口
 */
public interface Hasher {
    /**
     * 计算信息摘要。
     *
     * @param data 原始数据
     * @return 16进制的格式，发生异常时，返回null
     */
    public String hash(String data);
}
