/*
 * Lists the integer values AppData returns, labels 0 with a fixed text and any other value as
 * "Kohdealue " plus the number, and uses the value itself as the row id.
 */
package fi.dallatra.weelo.adapters;

import android.content.Context;

import fi.dallatra.openapiweelo.*;
import fi.dallatra.weelo.AppData;

public class KohdealueetAdapter extends FilterableListAdapter<Integer> {

    public KohdealueetAdapter(Context context) {
        super(context);
        setItems(AppData.getInstance(context).getKohdealueet());
    }

    @Override
    protected String text(Integer item) {
        return item == 0 ? "Ei kohdealuetta" : "Kohdealue " + item;
    }

    @Override
    protected long id(Integer item) {
        return item;
    }
}
