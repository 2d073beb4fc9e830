package com.dormenex.client.util;

public class YYDBHelper {
}
