package com.dormenex.client.widget.stickygridheaders;

import android.widget.BaseAdapter;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

/**
 * Grid adapter whose items are grouped under headers by getHeaderId; getHeaderView draws a
 * group's header.
 */
public abstract class StickyGridAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
}
