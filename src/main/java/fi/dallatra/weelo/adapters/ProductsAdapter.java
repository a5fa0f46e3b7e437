/*
 * Lists every product that getMyynnit returns, each shown as its product number and name joined by
 * " / ", such as "SR32 / <name>".
 */
package fi.dallatra.weelo.adapters;

import android.content.Context;

import fi.dallatra.openapiweelo.*;
import fi.dallatra.weelo.AppData;

public class ProductsAdapter extends FilterableListAdapter<Product> {

    public ProductsAdapter(Context context) {
        super(context);
        setItems(AppData.getInstance(context).getMyynnit());
    }

    @Override
    protected String text(Product item) {
        return item.getProductNumber() + " / " + item.getName();
    }
}
