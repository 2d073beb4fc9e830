package com.dormenex.api.result;

/**
 * 供某些接口使用，该接口的返回数据确实是空数据
 * 注意：与空map或者空list含义不同
 */
public class NullResult {

}
