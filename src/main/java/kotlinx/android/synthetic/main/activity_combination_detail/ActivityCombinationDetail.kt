// Hand-written stand-in for the view accessors that the kotlin-android-extensions compiler plugin
// generates for layout activity_combination_detail (the plugin can't run beside kapt under Maven); only the ids the code uses.
package kotlinx.android.synthetic.main.activity_combination_detail

import com.selnovio.doctor.R

/**
 * Each read calls findViewById again and nothing is cached. The !! throws a NullPointerException
 * when the current content has no such id, for example before setContentView.
 */
val android.app.Activity.ll_add: android.widget.LinearLayout get() = findViewById(R.id.ll_add)!!
val android.app.Activity.ll_bottom: android.widget.LinearLayout get() = findViewById(R.id.ll_bottom)!!
val android.app.Activity.progress_bar: android.widget.ProgressBar get() = findViewById(R.id.progress_bar)!!
val android.app.Activity.recycler: com.airbnb.epoxy.EpoxyRecyclerView get() = findViewById(R.id.recycler)!!
val android.app.Activity.status_layout_view: com.app.base.view.StatusLayoutView get() = findViewById(R.id.status_layout_view)!!
val android.app.Activity.tv_save: android.widget.TextView get() = findViewById(R.id.tv_save)!!
