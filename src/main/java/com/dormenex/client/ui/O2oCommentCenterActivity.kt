/*
 * Shows a comment center screen with three tab pages, each an O2oCommentCenterFragment built for
 * type 1, 2 or 3, in a ViewPager under a MagicIndicator title bar. onCreate inflates the layout,
 * reads the 1-based "type" extra, then binds views. The pager gets its titles and fragments before
 * the navigator is built. The navigator takes its tab count and labels from the same string array,
 * is bound to the pager, and finally moves the pager to the page for the requested type. The back
 * view finishes the activity.
 */
package com.dormenex.client.ui

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import com.dormenex.client.adapter.TabPagerAdapter
import com.dormenex.client.comm.AppContext
import com.dormenex.client.fragment.BaseFragment
import com.dormenex.client.fragment.O2oCommentCenterFragment
import com.dormenex.client.util.CommonUtils
import com.elderio.ui.R
import kotlinx.android.synthetic.main.o2o_activity_comment_center.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

/**
 *  o2o 评价中心页面
 */
class O2oCommentCenterActivity : BaseActivity(), View.OnClickListener {

    /**
     * Loaded once when the activity is constructed. Both the pager adapter and the navigator read
     * this list, so its length sets the navigator's tab count next to the three fragments.
     */
    private val tabTitles = AppContext.getInstance().resources.getStringArray(R.array.o2oCommentCenterTab).toList()

    /**
     * Built when the field is initialised, using this activity's supportFragmentManager.
     */
    private var pagerAdapter = TabPagerAdapter(supportFragmentManager)

    private lateinit var fragments: MutableList<BaseFragment>

    /**
     * Holds a 1-based tab type; setupIndicator turns it into a zero-based page index by
     * subtracting one.
     */
    private var tabType: Int = 0

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
        }

        /**
         * Intent extra key for the starting tab; for example, type 3 selects page index 2, the
         * fragment made with newInstance(3).
         */
        @JvmField
        val KEY_TYPE = "type"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.o2o_activity_comment_center)
        // Must run before bindView, because setupIndicator reads tabType to choose the
        // starting page.
        readExtras()
        bindView()

    }

    private fun readExtras() = intent.run {
       // With no extra, the value is 1, which opens the first page.
       tabType =  getIntExtra(KEY_TYPE, 1)
    }

    fun bindView() {
        mTitleBack.setOnClickListener(this)
        mTitleBack.visibility= View.VISIBLE
        setupPager()
        setupIndicator()
    }

    private fun setupPager() {
        mViewPager.setAdapter(pagerAdapter )
        fragments = ArrayList()
        fragments.add(O2oCommentCenterFragment.newInstance(1))
        fragments.add(O2oCommentCenterFragment.newInstance(2))
        fragments.add(O2oCommentCenterFragment.newInstance(3))
        pagerAdapter.setTitles( tabTitles)
        pagerAdapter.setFragments( fragments)
        // A limit equal to the page count (3) keeps every fragment loaded, so switching tabs does
        // not rebuild a page's view.
        mViewPager.setOffscreenPageLimit(pagerAdapter.count)
    }

    /**
     * 初始化磁吸式导航栏
     */
    private fun setupIndicator() {
        val commonNavigator = CommonNavigator(this)
        // Adjust mode spreads the titles across the full width instead of letting them scroll.
        commonNavigator.isAdjustMode = true
        val commonNavigatorAdapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int = tabTitles.size


            override fun getTitleView(context: Context, i: Int): IPagerTitleView {
                val selType = i
                val simplePagerTitleView = ColorTransitionPagerTitleView(context)
                simplePagerTitleView.normalColor = CommonUtils.getColorById(R.color.gray_33)
                simplePagerTitleView.selectedColor = CommonUtils.getColorById(R.color.red_fc)
                simplePagerTitleView.text = tabTitles[i]
                simplePagerTitleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                // Tapping a title only moves the pager; the binding made by ViewPagerHelper then
                // updates the title colours and the underline.
                simplePagerTitleView.setOnClickListener { mViewPager.setCurrentItem(selType) }

                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // MODE_WRAP_CONTENT sizes the underline to the width of the title text rather than
                // the whole tab.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT)
                indicator.setColors(CommonUtils.getColorById(R.color.red_fc))
                return indicator
            }

            override fun getTitleWeight(context: Context?, i: Int): Float {
                return super.getTitleWeight(context, i)
            }


        }
        commonNavigator.adapter = commonNavigatorAdapter
        mTitleIndicator.setNavigator(commonNavigator)
        ViewPagerHelper.bind(mTitleIndicator, mViewPager)
        // Runs after ViewPagerHelper.bind, so the indicator follows this jump to the requested
        // tab.
        mViewPager.setCurrentItem(tabType - 1)
    }


    /**
     * The back view is the only view given this listener, so no other ids are handled here.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.mTitleBack -> finish()
        }
    }

    override fun getPageName(): String {
        return "O2oCommentCenterActivity"
    }

}
