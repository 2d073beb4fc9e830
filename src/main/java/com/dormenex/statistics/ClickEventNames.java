/*
 * Holds constant lookup tables that turn numeric or string codes into the click event names that
 * get reported, grouped by screen in nested interfaces. Interface fields are implicitly public,
 * static and final, but only the references are final, so the maps and arrays themselves can still
 * be changed. Each map is an anonymous HashMap subclass filled by put calls in an instance
 * initializer, so get on an absent key returns null, while an array index out of range throws.
 */
package com.dormenex.statistics;

import java.util.HashMap;
import java.util.Map;

public class ClickEventNames {
	public interface ReviewButtonNames {
		public static Map<Integer, String> reviewStatusNames = new HashMap<Integer, String>() {
			// The anonymous subclass inherits Serializable from HashMap, so it declares its own
			// version id, and every map below repeats this for the same reason.
			private static final long serialVersionUID = 1L;
			{
				put(1, "Reviewcenter_button-waiting review");
				put(2, "Reviewcenter_button-waiting append review");
				put(3, "Reviewcenter_button-review finished");
			}
		};
	}

	public interface PageSelectNames {
		public static Map<String, String> selectNames = new HashMap<String, String>() {
			private static final long serialVersionUID = 1L;
			{
				// Keys are strings, not integers, so callers must pass the code as text; keys 1,
				// 9, 10 and 30 all give the same brand name.
				put("1", "Page_select-Brands");
				put("2", "Page_select_order_type");
				put("3", "Page_select_producing_area");
				put("4", "Page_select-price");
				put("5", "Page_select-type");
				put("6", "Page_select-kind");
				put("7", "Page_select-country");
				put("8", "Page_select_standard");
				put("9", "Page_select-Brands");
				put("10", "Page_select-Brands");
				put("11", "Page_select-occasion");
				put("12", "Page_select-grade");
				put("30", "Page_select-Brands");
			}
		};
	}

	public interface ClassifyButtonNames {
		/**
		 * Seven names read by position, at indexes 0 to 6.
		 */
		public static String[] classifyNames = { "Classify_button-key choose",
				"Classify_button-spirits", "Classify_button-wine",
				"Classify_button-oreign",
				"Classify_button-hbp", "Classify_button-food",
				"Classify_button-vesse" };

		/**
		 * Nine entries read by position; only indexes 1, 7 and 8 are non-empty and each of them
		 * ends in a dash, while the rest are empty strings.
		 */
		public static String[] classifySubNames = {
				"",
				"Classify_button-key choose-",
				"",
				"",
				"", "", "", "Classify_button-food-", "Classify_button-vesse-",

		};
		// 品牌
		public static Map<Integer, String> classifyBrandNames = new HashMap<Integer, String>() {
			private static final long serialVersionUID = 1L;
			{
				put(2, "Classify_button-spirits-brand");
				put(3, "Classify_button-wine-brand");
				put(4, "Classify_button-oreign-brand");
			}
		};
		// 价格
		public static String[] classifyPriceNames = {
				"Classify_button-spirits-price",
				"Classify_button-wine-price", "Classify_button-oreign-price" };
		/**
		 * Holds the same three names as the price array above but keyed 2 to 4, so key n here
		 * matches array index n minus 2; key 3 and index 1 both give the wine price name.
		 */
		public static Map<Integer, String> classifyPriceMap = new HashMap<Integer, String>() {
			private static final long serialVersionUID = 1L;
			{
				put(2, "Classify_button-spirits-price");
				put(3, "Classify_button-wine-price");
				put(4, "Classify_button-oreign-price");
			}
		};
		// 类型
		public static String[] classifyTypeNames = {
				"Classify_button-wine-type", "Classify_button-oreign-type" };
		/**
		 * Mirrors the type array in the same way: key 3 or 4 here matches array index 0 or 1.
		 */
		public static Map<Integer, String> classifyTypeMap = new HashMap<Integer, String>() {
			private static final long serialVersionUID = 1L;
			{
				put(3, "Classify_button-wine-type");
				put(4, "Classify_button-oreign-type");
			}
		};
		// 属性
		public static Map<Integer, String> classifyAttributeMap = new HashMap<Integer, String>() {
			private static final long serialVersionUID = 1L;
			{
				// Keys skip 4 and 5 and jump from 10 to 30, so get on those gaps returns null.
				put(2, "Classify_button-spirits-odor");
				put(3, "Classify_button-spirits-place");
				put(6, "Classify_button-wine-varieties");
				put(7, "Classify_button-wine-country");
				put(8, "Classify_button-guige");
				put(9, "Classify_button-hbp-hbrand");
				put(10, "Classify_button-hbp-bbrand");
				
				put(30, "Classify_button-hbp-pbrand");
			}
		};
		// 一级分类的banner
		public static String[] classifyBannerNames = { "", "",
				"Classify_button-spirits-brand", "Classify_button-wine-banner",
				"Classify_button-oreign-banner", "",
				"Classify_button-hbp-banner" };

		/**
		 * The values are strings, so the leading zeros in the value for key 5 are kept as written.
		 */
		public static Map<Integer, String> charsetCodes = new HashMap<Integer, String>() {
			private static final long serialVersionUID = 1L;
			{
				put(1, "1246");
				put(2, "1252");
				put(3, "1253");
				put(4, "1254");
				put(5, "000");
				put(6, "1255");
				put(7, "1257");
				put(8, "1256");
			}
		};
	}

	public interface RecommendButtonNames {
		/**
		 * Twenty-four names where index i carries the suffix i plus 1, so index 0 is Recommend-1
		 * and index 23 is Recommend-24.
		 */
		public static String[] recommendNames = {
				"Details_Page_Recommend-1",
				"Details_Page_Recommend-2",
				"Details_Page_Recommend-3",
				"Details_Page_Recommend-4",
				"Details_Page_Recommend-5",
				"Details_Page_Recommend-6",
				"Details_Page_Recommend-7",
				"Details_Page_Recommend-8",
				"Details_Page_Recommend-9",
				"Details_Page_Recommend-10",
				"Details_Page_Recommend-11",
				"Details_Page_Recommend-12",
				"Details_Page_Recommend-13",
				"Details_Page_Recommend-14",
				"Details_Page_Recommend-15",
				"Details_Page_Recommend-16",
				"Details_Page_Recommend-17",
				"Details_Page_Recommend-18",
				"Details_Page_Recommend-19",
				"Details_Page_Recommend-20",
				"Details_Page_Recommend-21",
				"Details_Page_Recommend-22",
				"Details_Page_Recommend-23",
				"Details_Page_Recommend-24"
				};
		
		/**
		 * 评价筛选
		 */
		public static Map<Integer, String> reviewFilterNames = new HashMap<Integer, String>() {
			private static final long serialVersionUID = 1L;
			{
				// Keys count down by one from 999999999 to 999999994, one per filter name.
				put(999999999, "Reviews_button-all reviews");
				put(999999998, "Reviews_button-review share");
				put(999999997, "Reviews_button-append reviews");
				put(999999996, "Reviews_button-good reviews");
				put(999999995, "Reviews_button-middle reviews");
				put(999999994, "Reviews_button-bad reviews");
				
			}
		};
	}

	public interface SpikeButtonNames {
		/**
		 * Twenty-four names where index i carries the suffix time followed by i, covering indexes
		 * 0 to 23.
		 */
		public static String[] spikeNames = {
				"Page_Spike_Button-time0",
				"Page_Spike_Button-time1",
				"Page_Spike_Button-time2",
				"Page_Spike_Button-time3",
				"Page_Spike_Button-time4",
				"Page_Spike_Button-time5",
				"Page_Spike_Button-time6",
				"Page_Spike_Button-time7",
				"Page_Spike_Button-time8",
				"Page_Spike_Button-time9",
				"Page_Spike_Button-time10",
				"Page_Spike_Button-time11",
				"Page_Spike_Button-time12",
				"Page_Spike_Button-time13",
				"Page_Spike_Button-time14",
				"Page_Spike_Button-time15",
				"Page_Spike_Button-time16",
				"Page_Spike_Button-time17",
				"Page_Spike_Button-time18",
				"Page_Spike_Button-time19",
				"Page_Spike_Button-time20",
				"Page_Spike_Button-time21",
				"Page_Spike_Button-time22",
				"Page_Spike_Button-time23"};
	}
}
