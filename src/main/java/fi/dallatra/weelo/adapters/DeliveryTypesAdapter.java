/*
 * Lists AppData's delivery types as number " / " name, so typing either part finds the row; row
 * ids stay the position in the full list.
 */
package fi.dallatra.weelo.adapters;

import android.content.Context;

import fi.dallatra.openapiweelo.*;
import fi.dallatra.weelo.AppData;

public class DeliveryTypesAdapter extends FilterableListAdapter<DeliveryType> {

    public DeliveryTypesAdapter(Context context) {
        super(context);
        setItems(AppData.getInstance(context).getToimitustavat());
    }

    @Override
    protected String text(DeliveryType item) {
        return item.getDeliveryTypeNumber() + " / " + item.getName();
    }
}
