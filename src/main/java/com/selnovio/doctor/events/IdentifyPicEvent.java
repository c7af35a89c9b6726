/*
 * Immutable message holding one boolean, set in the constructor and read through isAdd.
 */
package com.selnovio.doctor.events;

public class IdentifyPicEvent {

    private boolean isAdd;

    public boolean isAdd() {
        return isAdd;
    }

    public IdentifyPicEvent(boolean isAdd) {
        this.isAdd = isAdd;
    }
}
