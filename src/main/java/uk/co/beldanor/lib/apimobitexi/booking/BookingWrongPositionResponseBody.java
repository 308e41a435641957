package uk.co.beldanor.lib.apimobitexi.booking;

/**
 * Reply to a wrong position report, which nothing sends.
 */
public class BookingWrongPositionResponseBody {
}
