// Hand-written stand-in for the view accessors that the kotlin-android-extensions compiler plugin
// generates for layout activity_inquiry_record (the plugin can't run beside kapt under Maven); only the ids the code uses.
package kotlinx.android.synthetic.main.activity_inquiry_record

import com.selnovio.doctor.R

/**
 * No caching: each read is a new findViewById, and a missing id throws.
 */
val android.app.Activity.lay_inquiry_record_list: com.scwang.smartrefresh.layout.SmartRefreshLayout get() = findViewById(R.id.lay_inquiry_record_list)!!
val android.app.Activity.rcv_inquiry_record: android.support.v7.widget.RecyclerView get() = findViewById(R.id.rcv_inquiry_record)!!
