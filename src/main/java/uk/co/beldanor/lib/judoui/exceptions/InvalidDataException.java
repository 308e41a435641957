package uk.co.beldanor.lib.judoui.exceptions;

/**
 * Card details that cannot be sent as entered.
 */
public class InvalidDataException extends Exception {
}
