package uk.co.beldanor.lib.interfaces;

/**
 * Told the number of passengers picked in the passenger dialog.
 */
public interface NoticeDialogInterface {

	/**
	 * A party that fits an ordinary car (up to four).
	 */
	void changeNumPassengers(int numPassengers);

	/**
	 * A larger party, which the listener confirms with the user before taking it.
	 */
	void showDialogPassengers(int numPassengers);
}
