package com.dormenex.api.result;

public class ProductDetailResult {
    public static class AllowanceList {
    }
    public static class ClubDiscountTipHelper {
    }
    public static class ImageItem {
    }
    public static class LargessItem {
    }
    public static class PriceHelper {
    }
    public static class PromotionItem {
    }
    public static class RelatedProductsBo {
    }
    public static class ServiceItem {
    }
    public static class StoreDetail {
    }
}
