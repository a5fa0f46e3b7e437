/*
 * Lists the reference strings from getViitteet, showing each string exactly as it is stored.
 */
package fi.dallatra.weelo.adapters;

import android.content.Context;

import fi.dallatra.openapiweelo.*;
import fi.dallatra.weelo.AppData;

public class ReferencesAdapter extends FilterableListAdapter<String> {

    public ReferencesAdapter(Context context) {
        super(context);
        setItems(AppData.getInstance(context).getViitteet());
    }

    @Override
    protected String text(String item) {
        return item;
    }
}
