// Hand-written stand-in for the view accessors that the kotlin-android-extensions compiler plugin
// generates for layout fragment_combination (the plugin can't run beside kapt under Maven); only the ids the code uses.
package kotlinx.android.synthetic.main.fragment_combination

import com.selnovio.doctor.R

/**
 * view!! throws before onCreateView has returned a view and after onDestroyView. Each read repeats
 * the lookup.
 */
val android.support.v4.app.Fragment.progress_bar: android.widget.ProgressBar get() = view!!.findViewById(R.id.progress_bar)!!
val android.support.v4.app.Fragment.recycler: com.airbnb.epoxy.EpoxyRecyclerView get() = view!!.findViewById(R.id.recycler)!!
val android.support.v4.app.Fragment.refresh: com.scwang.smartrefresh.layout.SmartRefreshLayout get() = view!!.findViewById(R.id.refresh)!!
val android.support.v4.app.Fragment.status_layout_view: com.app.base.view.StatusLayoutView get() = view!!.findViewById(R.id.status_layout_view)!!
