package uk.co.beldanor.lib.apimobitexi.booking;

/**
 * Request body for reporting a wrong pickup position, which nothing sends.
 */
public class BookingWrongPositionRequestBody {
}
