/*
 * Hosts a two-tab pager showing MedicineFragment and CombinationFragment, with a search icon and
 * an add button that opens a popup menu. initUI builds matching fragment and title lists and
 * passes them to CommonFragmentAdapter on the child fragment manager. It then binds the pager to
 * the tab layout. Each menu choice first runs CabinetManager's doctor certificate check. It opens
 * the pharmacy screen or the recommended-drug screen only when that check returns true.
 */
package com.selnovio.doctor.fragment.medicine

import android.support.annotation.MenuRes
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.view.menu.MenuBuilder
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.PopupMenu
import android.view.View
import com.app.base.BaseFragment
import com.app.base.CommonFragmentAdapter
import com.app.im.db.model.login.LoginManager
import com.selnovio.doctor.R
import com.selnovio.doctor.activity.pharmacy.PharmacyMainActivity
import com.selnovio.doctor.activity.recommenddrug.SelectRecommendDrugActivity
import com.selnovio.doctor.fragment.combination.CombinationFragment
import com.selnovio.doctor.manager.CabinetManager

@Deprecated("废弃使用")
class MedicineTabFragment : BaseFragment() {

    /**
     * Created in initUI; because it is lateinit, reading it before initUI has run throws.
     */
    private lateinit var mCommonFragmentAdapter: CommonFragmentAdapter

    override fun initUI() {
        val fragments = ArrayList<Fragment>()
        fragments.add(MedicineFragment())
        fragments.add(CombinationFragment.newInstance())

        // Titles pair with fragments by index, so both lists must keep the same order and length.
        val titles = ArrayList<String>()
        titles.add("常用药")
        titles.add("常用药组合")

        mCommonFragmentAdapter = CommonFragmentAdapter(childFragmentManager, fragments, titles)

        // Every view is looked up through ?. calls; if the root view is null, the pager, tabs and
        // listeners are silently left unset.
        val tabLayout = view?.findViewById<TabLayout>(R.id.tab_layout_medicine)
        val viewPager = view?.findViewById<ViewPager>(R.id.view_pager)
        val tvAddMedicine = view?.findViewById<AppCompatTextView>(R.id.tv_add_medicine)

        tabLayout?.setupWithViewPager(viewPager)
        viewPager?.adapter = mCommonFragmentAdapter

        val ivSearch = view?.findViewById<AppCompatImageView>(R.id.iv_search)
        ivSearch?.setOnClickListener {
            // requireActivity() throws when the fragment is detached, and the boolean result of
            // the check is ignored here.
            CabinetManager.getInstance().checkDoctorCertificateInfo(requireActivity())
        }

        tvAddMedicine?.setOnClickListener {
            showMenu(it, R.menu.popup_com_drug_menu)
        }
    }

    private fun showMenu(v: View, @MenuRes menuRes: Int) {
        val popup = PopupMenu(requireContext(), v)
        val inflater = popup.menuInflater

        inflater.inflate(menuRes, popup.menu)
        // The click listener is attached only when the menu is a MenuBuilder; otherwise the popup
        // still shows, but choosing an item does nothing.
        if (popup.menu is MenuBuilder) {
            popup.setOnMenuItemClickListener { item ->
                if (item.itemId == R.id.item_durg) {
                    if (CabinetManager.getInstance().checkDoctorCertificateInfo(activity)) {
                        PharmacyMainActivity.open(v.context)
                    }
                } else if (item.itemId == R.id.item_durg_team) {
                    if (CabinetManager.getInstance().checkDoctorCertificateInfo(activity)) {
                        val medRecId = "xxxxx"
                        SelectRecommendDrugActivity.open(
                            v.context,
                            medRecId,
                            LoginManager.getInstance().loginInfo.memberId,
                            1000,
                            "快递邮寄"
                        )
                    }
                }
                // Every item click is reported as handled, including ids that match neither
                // branch.
                true
            }
        }
        popup.show()
    }

    /**
     * The returned layout must contain the ids looked up in initUI, or the matching setup steps
     * are skipped.
     */
    override fun setLayoutViewId(): Int {
        return R.layout.fragment_medicine_tab
    }
}
