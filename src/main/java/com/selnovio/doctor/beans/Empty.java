/*
 * Declares no fields or methods, so instances carry no data.
 */
package com.selnovio.doctor.beans;

public class Empty {
}
