package com.dormenex.client.bean;

public class AddressInfo {
    public static class CityList {
    }
    public static class DistrictList {
    }
    public static class ProvinceList {
    }
}
