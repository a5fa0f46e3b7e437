/*
 * Lists the customers AppData returns for a null argument; each row shows the customer number and
 * getName1 joined by " / ", and the filter searches that text.
 */
package fi.dallatra.weelo.adapters;

import android.content.Context;

import fi.dallatra.openapiweelo.*;
import fi.dallatra.weelo.AppData;

public class CustomersAdapter extends FilterableListAdapter<Customer> {

    public CustomersAdapter(Context context) {
        super(context);
        setItems(AppData.getInstance(context).getAsiakkaat(null));
    }

    @Override
    protected String text(Customer item) {
        return item.getCustomerNumber() + " / " + item.getName1();
    }
}
