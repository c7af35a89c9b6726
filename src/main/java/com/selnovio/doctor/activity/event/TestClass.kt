/*
 * Holds one mutable integer in a companion object, readable and writable through the class name.
 */
package com.selnovio.doctor.activity.event

//伴生对象
class TestClass {
  companion object {
    var test = 123
  }
}
