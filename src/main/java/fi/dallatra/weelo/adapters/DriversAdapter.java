/*
 * Lists AppData's drivers, showing each as number " / " name.
 */
package fi.dallatra.weelo.adapters;

import android.content.Context;

import fi.dallatra.openapiweelo.*;
import fi.dallatra.weelo.AppData;

public class DriversAdapter extends FilterableListAdapter<Driver> {

    public DriversAdapter(Context context) {
        super(context);
        setItems(AppData.getInstance(context).getKuljettajat());
    }

    @Override
    protected String text(Driver item) {
        return item.getDriverNumber() + " / " + item.getName();
    }

    @Override
    protected long id(Driver item) {
        // The row id is the driver number itself rather than the index in the full list.
        return item.getDriverNumber();
    }
}
