/*
 * loadBitmap and createSquareCanvas each draw a drawable onto a new ARGB_8888 bitmap through a
 * Canvas; selectedStopMarker builds on createSquareCanvas and draws the stop number centred on
 * top, and toBitmapDescriptor turns such bitmaps into marker icons. decodePolyline turns an
 * encoded line into LatLng points, and showAttendanceSheet only queues a ShowPhoneDialogAction.
 */
package app.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.attendance.StudentMutableAttendance
import app.presenter.MapPresenter
import app.presenter.ShowPhoneDialogAction
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.prinora.school.R

/** The map's own helpers: marker bitmaps and the attendance dialog's student action. */

/** A drawable drawn into a bitmap of its own size. */
fun loadBitmap(context: Context, @DrawableRes drawableId: Int): Bitmap {
    // The !! throws when the id gives no drawable, and a drawable with no intrinsic size (-1)
    // makes createBitmap throw.
    val drawable = AppCompatResources.getDrawable(context, drawableId)!!
    val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    drawable.setBounds(0, 0, canvas.width, canvas.height)
    drawable.draw(canvas)
    return bitmap
}

fun toBitmapDescriptor(bitmap: Bitmap): BitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap)

/** A square bitmap, [sizeId] on each side, with [backgroundId] drawn on it; and its canvas. */
fun createSquareCanvas(context: Context, @DimenRes sizeId: Int, @DrawableRes backgroundId: Int): Pair<Canvas, Bitmap> {
    val size = context.resources.getDimensionPixelOffset(sizeId)
    val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    val background = AppCompatResources.getDrawable(context, backgroundId)!!
    background.setBounds(0, 0, size, size)
    background.draw(canvas)
    return Pair(canvas, bitmap)
}

/** The marker of the selected stop: its number on the large background. */
fun selectedStopMarker(context: Context, stopNumber: Int): Bitmap {
    val background = createSquareCanvas(context, R.dimen.marker_my_stop_size, R.drawable.marker_my_stop_background)
    val canvas = background.first
    val paint = Paint()
    paint.color = ContextCompat.getColor(context, R.color.white)
    paint.textAlign = Paint.Align.CENTER
    paint.typeface = ResourcesCompat.getFont(context, R.font.avenir_font)
    paint.textSize = context.resources.getDimension(R.dimen.marker_stop_number_size)
    val xPos = (canvas.width / 2).toFloat()
    // The square's middle serves for y too; ascent is negative, so subtracting half of descent
    // plus ascent lowers the baseline, e.g. width 100, ascent -30, descent 8 gives 50 - (-22)/2 =
    // 61.
    val yPos = ((canvas.width / 2).toFloat() - (paint.descent() + paint.ascent()) / 2)
    canvas.drawText(stopNumber.toString(), xPos, yPos, paint)
    return background.second
}

/** A student tapped in an attendance dialog: offers to call the parent. */
fun MapPresenter.showAttendanceSheet(attendance: StudentMutableAttendance) {
    // Only queues the action; nothing is shown by this call itself.
    activeQueue.queueTask(ShowPhoneDialogAction(this, attendance))
}

/** The points of an encoded polyline (precision 5); empty when it cannot be read. */
fun decodePolyline(encoded: String): List<LatLng> {
    val points = ArrayList<LatLng>()
    var index = 0
    var lat = 0
    var lng = 0
    // The next signed difference: 5-bit chunks, each offset by 63, the lowest bit carrying the sign.
    fun nextDelta(): Int {
        // Starting at 1 and adding each chunk minus 1 cancels the continuation bits; a single
        // chunk 'A' (65) gives b = 1 and result 2.
        var result = 1
        var shift = 0
        var b: Int
        do {
            b = encoded[index++].code - 63 - 1
            result += b shl shift
            shift += 5
        } while (b >= 0x1f)
        // The low bit marks a negative value: result 1 gives -1 and result 2 gives 1, so "A@"
        // decodes to a latitude step of +1 and a longitude step of -1.
        return if (result and 1 != 0) (result shr 1).inv() else result shr 1
    }
    try {
        while (index < encoded.length) {
            lat += nextDelta()
            lng += nextDelta()
            // lat and lng stay integer sums of the deltas and are scaled only here, so no rounding
            // builds up; "A@" gives (0.00001, -0.00001).
            points.add(LatLng(lat * 1e-5, lng * 1e-5))
        }
    } catch (e: IndexOutOfBoundsException) {
        // A value cut short, e.g. "A" whose longitude is missing, reads past the end; the whole
        // list is dropped, not just its tail.
        return emptyList()
    }
    return points
}
