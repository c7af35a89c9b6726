/*
 * Response model for a list of child areas, each a code and a name. Each entry is exposed through
 * the ISelectAble interface so an address picker can show it.
 */
package com.selnovio.doctor.beans;

import com.app.library.widget.adress.ISelectAble;
import com.app.mylibrary.NewResponeBean;

import java.util.List;

/**
 * 下级地区（areas/getAreaByParentId）
 */
public class AreasBean extends NewResponeBean {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    /**
     * 地区，作为地址选择器的一项
     */
    public static class ResultBean implements ISelectAble {
        private String code;
        private String name;

        /**
         * Satisfies ISelectAble by returning the stored code, which is null until set.
         */
        @Override
        public String getCode() {
            return code;
        }

        @Override
        public String getName() {
            return name;
        }
    }
}
