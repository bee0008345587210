/*
 * Runs the main screen as three swipeable tabs by filling lists inherited from
 * BasisMainVpActivity. initView inflates the layout first, then adds fragments, labels, selected
 * icons and unselected icons in the same order, so index 0 always means the first tab. On each
 * start it empties the img_cache folder, and it passes activity results on to the first tab's
 * fragment.
 */
package com.kx.idphoto.ui

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.kx.idphoto.R
import com.kx.idphoto.ui.fragment.MeFragment
import com.kx.idphoto.ui.fragment.OneFragment
import com.kx.idphoto.ui.fragment.TwoFragment
import com.yc.basis.ui.BasisMainVpActivity
import com.yc.basis.utils.DrawableUtil
import com.yc.basis.utils.File10Util
import com.yc.basis.widget.ViewPagerFixed
import java.io.File

class MainActivity : BasisMainVpActivity() {
    /**
     * Each lookup runs on first access, so it works only after setContentView in initView has
     * inflated the layout.
     */
    private val tv_main_one: TextView by lazy { findViewById(R.id.tv_main_one) }
    private val tv_main_three: TextView by lazy { findViewById(R.id.tv_main_three) }
    private val tv_main_two: TextView by lazy { findViewById(R.id.tv_main_two) }
    private val vp_main: ViewPagerFixed by lazy { findViewById(R.id.vp_main) }

    override fun initView() {
        setContentView(R.layout.activity_main)

        pager = vp_main
        mData.add(OneFragment())
        mData.add(TwoFragment())
        mData.add(MeFragment())
        textViews.add(tv_main_one)
        textViews.add(tv_main_two)
        textViews.add(tv_main_three)
        drawablesY.add(DrawableUtil.getDrawable(R.drawable.zhengjianzhao_s))
        drawablesY.add(DrawableUtil.getDrawable(R.drawable.xiangce_s))
        drawablesY.add(DrawableUtil.getDrawable(R.drawable.wode_s))
        drawablesN.add(DrawableUtil.getDrawable(R.drawable.zhengjianzhao))
        drawablesN.add(DrawableUtil.getDrawable(R.drawable.xiangce))
        drawablesN.add(DrawableUtil.getDrawable(R.drawable.wode))
        colorN = resources.getColor(R.color.color_CCCCCC)
        colorY = resources.getColor(R.color.main_color)

        // Only direct entries of the folder are deleted, and a false result from File.delete is
        // ignored.
        deleteFileCache("img_cache")
    }


    override fun baseClick(v: View) {

    }

    /**
     * 删除某目录下所有的文件
     * @param name  文夹名称
     */
    private fun deleteFileCache(name: String) {
        try {
            val file = File(File10Util.getBasePath(name))
            if (file.exists()) {
                val files = file.listFiles()
                // listFiles returns null when the path is not a directory. The loop then throws,
                // and the catch below only logs it.
                for (file1 in files) {
                    file1.delete()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result goes only to OneFragment, whatever the request code.
        mData[0].onActivityResult(requestCode, resultCode, data)
    }
}
