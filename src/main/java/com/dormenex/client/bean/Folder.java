package com.dormenex.client.bean;

public class Folder {
}
