package com.app.library.widget.adress;

import java.util.List;

/**
 * 给 Selector 提供每一级的数据：tab 是第几级（从 0 开始），code 是上一级选中项的编码（第 0 级为 null），
 * 数据到了用 dataReceiver.send 交回；交回空列表表示没有下一级，选择就此结束。
 */
public interface DataProvider {
    /**
     * If the user moves to another level before send is called, Selector drops the data.
     */
    void provideData(int tab, String code, DataReceiver dataReceiver);

    interface DataReceiver {
        void send(List<ISelectAble> data);
    }
}
