package uk.co.beldanor.lib.apimobitexi.booking;

/**
 * Reply to the driver info call, which nothing makes.
 */
public class BookingDriverInfoResponseBody {
}
