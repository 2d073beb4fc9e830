// Stand-in for MagicIndicator's commonnavigator.model.PositionData: where a title sits.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

public class PositionData {
	public int mLeft;
	public int mTop;
	public int mRight;
	public int mBottom;
	public int mContentLeft;
	public int mContentRight;
}
