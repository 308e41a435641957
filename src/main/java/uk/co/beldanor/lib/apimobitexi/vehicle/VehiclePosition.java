package uk.co.beldanor.lib.apimobitexi.vehicle;

/**
 * One vehicle in the locate-all reply; no member of it is read.
 */
public class VehiclePosition {
}
