package uk.co.beldanor.lib.apimobitexi.booking;

/**
 * One element of the booking statuses list; no member of it is read.
 */
public class BookingStatus {
}
