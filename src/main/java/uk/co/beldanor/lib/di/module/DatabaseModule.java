/*
 * Creates one AmberDataHelper per AmberAppScope and binds it as both CardsDatabase and
 * DigitalGiftsDatabase, so card storage and digital gift storage go through the same helper
 * object.
 */
package uk.co.beldanor.lib.di.module;

import dagger.Module;
import dagger.Provides;

import uk.co.beldanor.lib.db.AmberDataHelper;
import uk.co.beldanor.lib.di.AmberAppScope;
import uk.co.beldanor.lib.domain.CardsDatabase;
import uk.co.beldanor.lib.domain.digitalgifts.DigitalGiftsDatabase;

@Module
public class DatabaseModule
{
    @Provides
    @AmberAppScope
    public AmberDataHelper amberDataHelper()
    {
        return new AmberDataHelper();
    }


    @Provides
    @AmberAppScope
    public CardsDatabase cardsDatabase(AmberDataHelper helper)
    {
        return helper;
    }

    @Provides
    @AmberAppScope
    public DigitalGiftsDatabase digitalGiftsDatabase(AmberDataHelper helper)
    {
        return helper;
    }

}
