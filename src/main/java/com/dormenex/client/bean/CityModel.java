package com.dormenex.client.bean;

public class CityModel {
}
