/*
 * Lists the starting points from getLahtopisteet, each shown as its starting point number and name
 * joined by " / ", such as "10 / <name>".
 */
package fi.dallatra.weelo.adapters;

import android.content.Context;

import fi.dallatra.openapiweelo.*;
import fi.dallatra.weelo.AppData;

public class StartPointsAdapter extends FilterableListAdapter<StartingPoint> {

    public StartPointsAdapter(Context context) {
        super(context);
        setItems(AppData.getInstance(context).getLahtopisteet());
    }

    @Override
    protected String text(StartingPoint item) {
        return item.getStartingPointNumber() + " / " + item.getName();
    }
}
