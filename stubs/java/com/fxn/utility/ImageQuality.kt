// Stand-in for com.fxn.utility.ImageQuality of the image picker com.fxn769:pix, which is not
// served here: only the value the app passes.
package com.fxn.utility

enum class ImageQuality { HIGH }
