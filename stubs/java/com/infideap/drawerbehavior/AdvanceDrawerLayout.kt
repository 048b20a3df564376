// Stand-in for com.infideap.drawerbehavior.AdvanceDrawerLayout (com.infideap.drawerbehavior:
// drawer-behavior), which is not served here: a plain DrawerLayout that keeps the looks it is
// given per drawer gravity and applies only the drawer elevation.
package com.infideap.drawerbehavior

import android.content.Context
import android.util.AttributeSet
import androidx.drawerlayout.widget.DrawerLayout

class AdvanceDrawerLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    DrawerLayout(context, attrs, defStyle) {
    val customBehavior = HashSet<Int>()
    val radius = HashMap<Int, Float>()
    val viewScale = HashMap<Int, Float>()
    val viewElevation = HashMap<Int, Float>()
    var contrastThreshold = 0f
        private set

    fun useCustomBehavior(gravity: Int) {
        customBehavior.add(gravity)
    }

    fun setRadius(gravity: Int, radius: Float) {
        this.radius[gravity] = radius
    }

    fun setViewScale(gravity: Int, scale: Float) {
        viewScale[gravity] = scale
    }

    fun setViewElevation(gravity: Int, elevation: Float) {
        viewElevation[gravity] = elevation
    }

    fun setDrawerElevation(gravity: Int, elevation: Float) {
        drawerElevation = elevation
    }

    fun setContrastThreshold(threshold: Float) {
        contrastThreshold = threshold
    }
}
