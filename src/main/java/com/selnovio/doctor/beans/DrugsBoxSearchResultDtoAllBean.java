/*
 * Holds two lists of flexible adapter items with a separate count for each; lists stay null and
 * counts zero until their setters run.
 */
package com.selnovio.doctor.beans;

import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

public class DrugsBoxSearchResultDtoAllBean {

  private List<AbstractFlexibleItem> mMac;
  private List<AbstractFlexibleItem> mExpress;
  private int mMacCount;
  private int mExpressCount;

  public List<AbstractFlexibleItem> getMac() {
    return mMac;
  }

  /**
   * Stores the caller's list reference without copying; the counts are set apart and never derived
   * from list sizes.
   */
  public void setMac(List<AbstractFlexibleItem> mac) {
    mMac = mac;
  }

  public List<AbstractFlexibleItem> getExpress() {
    return mExpress;
  }

  public void setExpress(List<AbstractFlexibleItem> express) {
    mExpress = express;
  }

  /**
   * Returns the count stored by setMacCount.
   */
  public int getBocCount() {
    return mMacCount;
  }

  public void setMacCount(int macCount) {
    mMacCount = macCount;
  }

  public int getExpressCount() {
    return mExpressCount;
  }

  public void setExpressCount(int expressCount) {
    mExpressCount = expressCount;
  }
}
