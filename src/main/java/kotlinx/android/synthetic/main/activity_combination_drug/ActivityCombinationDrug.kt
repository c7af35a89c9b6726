// Hand-written stand-in for the view accessors that the kotlin-android-extensions compiler plugin
// generates for layout activity_combination_drug (the plugin can't run beside kapt under Maven); only the ids the code uses.
package kotlinx.android.synthetic.main.activity_combination_drug

import com.selnovio.doctor.R

/**
 * Looked up anew on every read. The !! throws when the activity's current layout lacks the id, for
 * example before setContentView.
 */
val android.app.Activity.progress_bar: android.widget.ProgressBar get() = findViewById(R.id.progress_bar)!!
val android.app.Activity.recycler: com.airbnb.epoxy.EpoxyRecyclerView get() = findViewById(R.id.recycler)!!
val android.app.Activity.refresh: com.scwang.smartrefresh.layout.SmartRefreshLayout get() = findViewById(R.id.refresh)!!
val android.app.Activity.status_layout_view: com.app.base.view.StatusLayoutView get() = findViewById(R.id.status_layout_view)!!
