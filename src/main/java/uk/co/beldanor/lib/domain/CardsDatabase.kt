/*
 * Contract for a store that returns its Card records as a mutable ArrayList.
 */
package uk.co.beldanor.lib.domain

import java.util.ArrayList

import uk.co.beldanor.lib.db.entities.Card

interface CardsDatabase {
    fun getCardsArray(): ArrayList<Card>

}
