/*
 * Response type carrying a single string result as a NewResponeBean subclass.
 */
package com.selnovio.doctor.beans.combination

import com.app.mylibrary.NewResponeBean

data class DefaultBusinessIdBean(
  var result: String
):NewResponeBean()
