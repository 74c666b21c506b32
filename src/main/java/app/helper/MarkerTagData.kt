/*
 * Describes a map marker: whether it is a stop, its number, the position drags snap back to, and
 * whether it is the last stop. createIcon draws its icon bitmap. The last stop gets a flag, drawn
 * on a special background when it is the selected stop. Other stops get the selected-stop marker
 * when they are the selected stop. Otherwise they get a numbered badge, with a highlighted
 * background when the selected flag is set.
 */
package app.helper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.google.android.gms.maps.model.LatLng
import com.prinora.school.R
import app.util.createSquareCanvas
import app.util.loadBitmap
import app.util.selectedStopMarker

data class MarkerTagData(
        val isStop: Boolean,
        val stopNumber: Int,
        val startPosition: LatLng,
        val isLastStop: Boolean
) {

    /**
     * selectedStopNumber wins over the selected flag, which only picks the highlighted or normal
     * icon for other stops. Example: a non-last stop 3 with selectedStopNumber 3 gets
     * selectedStopMarker whether selected is true or false.
     */
    @Suppress("LeakingThis")
    fun createIcon(context: Context, selectedStopNumber: Int, selected: Boolean): Bitmap {
        var myStopBitmap: Bitmap
        if (isLastStop) {
            if (stopNumber == selectedStopNumber) {
                val myStopBackground = createSquareCanvas(context, R.dimen.marker_my_stop_size, R.drawable.marker_my_stop_background)
                val myStopCanvas = myStopBackground.first
                myStopBitmap = myStopBackground.second

                // The !! makes a missing drawable throw instead of drawing nothing.
                val myStopIcon = AppCompatResources.getDrawable(context, R.drawable.ic_marker_flag_last_stop_my_stop)!!
                // Centers the flag on the background. On a 96-pixel canvas with a 40-pixel icon,
                // the margin is 48 - 20 = 28 pixels on each axis.
                val iconMarginLeft = myStopCanvas.width / 2f - myStopIcon.intrinsicWidth / 2f
                val iconMarginTop = myStopCanvas.height / 2f - myStopIcon.intrinsicHeight / 2f
                myStopCanvas.translate(iconMarginLeft, iconMarginTop)
                myStopIcon.setBounds(0, 0, myStopIcon.intrinsicWidth, myStopIcon.intrinsicHeight)
                myStopIcon.draw(myStopCanvas)
                // Undoing the translation returns the canvas to its original origin after the flag
                // is drawn.
                myStopCanvas.translate(-iconMarginLeft, -iconMarginTop)
            } else {
                myStopBitmap = if (selected) {
                    loadBitmap(context, R.drawable.ic_marker_flag_last_stop_selected)
                } else {
                    loadBitmap(context, R.drawable.ic_marker_flag_last_stop_normal)
                }
            }
        } else {
            if (selected) {
                if (stopNumber == selectedStopNumber) {
                    myStopBitmap = selectedStopMarker(context, stopNumber)
                } else {
                    // The highlighted badge is a square bitmap sized by marker_stop_size, with the
                    // selected background drawn over its whole area before the number.
                    val stopHeight = context.resources.getDimensionPixelOffset(R.dimen.marker_stop_size)
                    val myStopIcon = AppCompatResources.getDrawable(context, R.drawable.marker_stop_selected_background)!!
                    myStopBitmap = Bitmap.createBitmap(stopHeight, stopHeight, Bitmap.Config.ARGB_8888)
                    val tempCanvas = Canvas()
                    tempCanvas.setBitmap(myStopBitmap)
                    myStopIcon.setBounds(0, 0, stopHeight, stopHeight)
                    myStopIcon.draw(tempCanvas)
                    val paint = Paint()
                    paint.color = ContextCompat.getColor(context, R.color.white)
                    paint.textAlign = Paint.Align.CENTER
                    paint.typeface = ResourcesCompat.getFont(context, R.font.avenir_font)
                    paint.textSize = context.resources.getDimension(R.dimen.marker_stop_number_size)
                    val xPos = (tempCanvas.width / 2).toFloat()
                    // Ascent is negative, so subtracting half of descent plus ascent centers the
                    // glyphs vertically on the middle of the square; using the width works because
                    // the bitmap is square.
                    val yPos = ((tempCanvas.width / 2).toFloat() - (paint.descent() + paint.ascent()) / 2)
                    tempCanvas.drawText(stopNumber.toString(), xPos, yPos, paint)
                }
            } else {
                if (stopNumber == selectedStopNumber) {
                    myStopBitmap = selectedStopMarker(context, stopNumber)
                } else {
                    // Unselected, unhighlighted stops get the plain background, with the white
                    // stop number drawn at the same centered position as the highlighted badge.
                    val myStopBackground = createSquareCanvas(context, R.dimen.marker_stop_size, R.drawable.marker_stop_background)
                    val myStopCanvas = myStopBackground.first
                    myStopBitmap = myStopBackground.second

                    val paint = Paint()
                    paint.color = ContextCompat.getColor(context, R.color.white)
                    paint.textAlign = Paint.Align.CENTER
                    paint.typeface = ResourcesCompat.getFont(context, R.font.avenir_font)
                    paint.textSize = context.resources.getDimension(R.dimen.marker_stop_number_size)
                    val xPos = (myStopCanvas.width / 2).toFloat()
                    val yPos = ((myStopCanvas.width / 2).toFloat() - (paint.descent() + paint.ascent()) / 2)
                    myStopCanvas.drawText(stopNumber.toString(), xPos, yPos, paint)
                }
            }
        }
        return myStopBitmap
    }
}
