/*
 * Holds goods shelf states keyed by code, with lookup from a code back to its state.
 */
package com.selnovio.doctor.enums;

public interface CardPickStatusEnum {

    enum GoodsState {
        ON_SHELVES(2),  //上架
        OFF_SHELVES(1),    //下架
        APPLYING(0);   //申请中

        private int code;

        GoodsState(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Comparing the Integer parameter with == against an int unboxes it, so a null code throws
         * NullPointerException. Any unmatched code, for example 5, returns OFF_SHELVES.
         */
        public static GoodsState getStatusEnum(Integer code) {

            GoodsState[] values = GoodsState.values();
            for (GoodsState value : values) {
                if (code == value.getCode()) {
                    return value;
                }
            }

            return GoodsState.OFF_SHELVES;
        }
    }


}
