/*
 * Lists the Customer rows that getAsiakkaat returns for one customer number, each shown as its
 * worksite number and first work description joined by " / ".
 */
package fi.dallatra.weelo.adapters;

import android.content.Context;

import fi.dallatra.openapiweelo.*;
import fi.dallatra.weelo.AppData;

public class WorksitesAdapter extends FilterableListAdapter<Customer> {

    public WorksitesAdapter(Context context, String customerNumber) {
        super(context);
        setItems(AppData.getInstance(context).getAsiakkaat(customerNumber));
    }

    @Override
    protected String text(Customer item) {
        return item.getWorksiteNumber() + " / " + item.getWorkDescription1();
    }
}
