// Stand-in for the Tencent IM SDK's TIMMessageDraft: the unsent content of a conversation.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMElem;

import java.util.ArrayList;
import java.util.List;

public class TIMMessageDraft {
	private final List<TIMElem> elems = new ArrayList<>();

	public void addElem(TIMElem elem) {
		elems.add(elem);
	}

	public List<TIMElem> getElems() {
		return elems;
	}
}
