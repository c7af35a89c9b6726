package com.app.base.widget.eu.davidea.flexibleadapter.items;

/**
 * An item that tells whether it matches a filter constraint.
 */
public interface IFilterable<F> {

    /**
     * True if this item matches the constraint and should be kept.
     */
    boolean filter(F constraint);
}
