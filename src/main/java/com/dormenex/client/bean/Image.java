package com.dormenex.client.bean;

public class Image {
}
