// Hand-written stand-in for the view accessors that the kotlin-android-extensions compiler plugin
// generates for layout activity_invitation_code (the plugin can't run beside kapt under Maven); only the ids the code uses.
package kotlinx.android.synthetic.main.activity_invitation_code

import com.selnovio.doctor.R

/**
 * Each read repeats findViewById. The !! throws a NullPointerException before setContentView or
 * for a missing id.
 */
val android.app.Activity.btn_link: android.widget.Button get() = findViewById(R.id.btn_link)!!
val android.app.Activity.iv_code: android.widget.ImageView get() = findViewById(R.id.iv_code)!!
val android.app.Activity.iv_question: android.widget.ImageView get() = findViewById(R.id.iv_question)!!
val android.app.Activity.progress_bar: android.widget.ProgressBar get() = findViewById(R.id.progress_bar)!!
