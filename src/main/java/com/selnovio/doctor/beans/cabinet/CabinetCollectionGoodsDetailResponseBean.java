/*
 * Response type that extends NewResponeBean with a single CabinetCollectionGoodsDetailBean result,
 * readable and writable through its accessors.
 */
package com.selnovio.doctor.beans.cabinet;

import com.app.mylibrary.NewResponeBean;

public class CabinetCollectionGoodsDetailResponseBean extends NewResponeBean {
    private CabinetCollectionGoodsDetailBean result;

    public CabinetCollectionGoodsDetailBean getResult() {
        return result;
    }

    public void setResult(CabinetCollectionGoodsDetailBean result) {
        this.result = result;
    }
}
