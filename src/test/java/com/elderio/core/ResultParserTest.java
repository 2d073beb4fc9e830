/*
 * Checks ResultParser on two small nested types whose JSON keys fastjson's JSONField maps to
 * fields. Empty input and EmptyResult both parse to null. verify removes null entries from lists
 * at the top level and inside nested items.
 */
package com.elderio.core;

import com.alibaba.fastjson.annotation.JSONField;
import com.dormenex.api.net.ResultParser;
import com.dormenex.api.result.EmptyResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ResultParserTest {
	public static class Item {
		@JSONField(name = "tags")
		public List<String> mTags;
	}

	public static class Page {
		@JSONField(name = "items")
		public List<Item> mItems;
	}

	@Test
	public void emptyAnswersAndEmptyResultParseToNull() throws Exception {
		assertNull(ResultParser.parse("", Page.class));
		assertNull(ResultParser.parse("{\"items\":[]}", EmptyResult.class));
	}

	@Test
	public void verifyDropsNullItemsAtEveryLevel() throws Exception {
		// The input has one null item and one null tag; after verify, one item is left with tags
		// [a].
		Page page = ResultParser.parse("{\"items\":[null,{\"tags\":[\"a\",null]}]}", Page.class);
		ResultParser.verify(page);
		assertEquals(1, page.mItems.size());
		assertEquals(Arrays.asList("a"), new ArrayList<>(page.mItems.get(0).mTags));
	}
}
