/*
 * Holds no fields, so its type alone is the message.
 */
package com.selnovio.doctor.events;

public class PatientListRefreshEvent {
}
