/*
 * Row holder that binds no data. Its delete icon opens a popup menu. Each click builds a new
 * PopupMenu anchored on the clicked view, tries to switch on item icons, inflates the circle
 * delete menu and shows it.
 */
package com.app.knowledge.holder.circle;

import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;

import com.app.base.mvp.base.BaseHolderRV;
import com.app.knowledge.R;

import java.lang.reflect.Method;

public class CircleDoctorContentHolder extends BaseHolderRV
{
    public static final int LAYOUT_ID= R.layout.item_circle_doctor_content_rv_view;

    private AppCompatImageView mIvDel;

    public CircleDoctorContentHolder(View itemView, Fragment fragment)
    {
        super(itemView, fragment);
    }

    @Override
    protected void initUI()
    {
        mIvDel= (AppCompatImageView) mItemView.findViewById(R.id.iv_del);
        mIvDel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                PopupMenu popupMenu = new PopupMenu(mContext, view);
                // PopupMenu hides item icons by default. When the menu is a MenuBuilder, its
                // non-public setOptionalIconsVisible method is called through reflection to show
                // them. The name check and the catch keep another menu class or a missing method
                // from crashing the click; the menu then just shows without icons.
                if (popupMenu.getMenu().getClass().getSimpleName().equalsIgnoreCase("MenuBuilder"))
                {
                    try
                    {
                        Method method = popupMenu.getMenu().getClass().getDeclaredMethod("setOptionalIconsVisible", boolean.class);
                        method.setAccessible(true);
                        method.invoke(popupMenu.getMenu(), true);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                // Items are inflated after the icon switch and before show, so they are present
                // when the popup opens.
                popupMenu.getMenuInflater().inflate(R.menu.popup_menu_del_circle, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Returning false reports every item click as not handled.
                        return false;
                    }
                });
                popupMenu.show();
            }
        });
    }

    @Override
    protected void bindData()
    {

    }
}
