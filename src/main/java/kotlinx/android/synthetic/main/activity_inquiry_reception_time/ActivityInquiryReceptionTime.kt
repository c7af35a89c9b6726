// Hand-written stand-in for the view accessors that the kotlin-android-extensions compiler plugin
// generates for layout activity_inquiry_reception_time (the plugin can't run beside kapt under Maven); only the ids the code uses.
package kotlinx.android.synthetic.main.activity_inquiry_reception_time

import com.selnovio.doctor.R

/**
 * Every accessor looks the view up on each read and throws through !! when the id is missing, for
 * example before setContentView.
 */
val android.app.Activity.lay_reception_time_second: android.widget.LinearLayout get() = findViewById(R.id.lay_reception_time_second)!!
val android.app.Activity.reception_time_add_text_view: android.widget.TextView get() = findViewById(R.id.reception_time_add_text_view)!!
val android.app.Activity.reception_time_first_edit_image: android.widget.ImageView get() = findViewById(R.id.reception_time_first_edit_image)!!
val android.app.Activity.reception_time_first_text: android.widget.TextView get() = findViewById(R.id.reception_time_first_text)!!
/**
 * Repeated reads repeat the lookup, so keep the result in a local when reading it often.
 */
val android.app.Activity.reception_time_second_drop_image: android.widget.ImageView get() = findViewById(R.id.reception_time_second_drop_image)!!
val android.app.Activity.reception_time_second_edit_image: android.widget.ImageView get() = findViewById(R.id.reception_time_second_edit_image)!!
val android.app.Activity.reception_time_second_text: android.widget.TextView get() = findViewById(R.id.reception_time_second_text)!!
