package com.dormenex.client.observer.bean;

public class CartChangeEvent {
}
