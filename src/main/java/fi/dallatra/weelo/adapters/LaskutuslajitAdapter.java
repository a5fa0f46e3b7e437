/*
 * Lists AppData's billing types as number " / " name for filtering; ids come from the position in
 * the full list.
 */
package fi.dallatra.weelo.adapters;

import android.content.Context;

import fi.dallatra.openapiweelo.*;
import fi.dallatra.weelo.AppData;

public class LaskutuslajitAdapter extends FilterableListAdapter<BillingType> {

    public LaskutuslajitAdapter(Context context) {
        super(context);
        setItems(AppData.getInstance(context).getLaskutuslajit());
    }

    @Override
    protected String text(BillingType item) {
        return item.getBillingTypeNumber() + " / " + item.getName();
    }
}
