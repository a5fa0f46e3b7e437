/*
 * Loads one list of Order from the AppData singleton when the adapter is built and renders each
 * order as a single line made from customer, worksite and product lookups. The selected row is the
 * one that is the very object AppData holds as the selected order.
 */
package fi.dallatra.weelo.adapters;

import android.content.Context;

import fi.dallatra.openapiweelo.Customer;
import fi.dallatra.openapiweelo.Order;
import fi.dallatra.weelo.AppData;

/**
 * Orders: mode 0 every open order, 1 the chosen vehicle's orders and those added to it, 2 the
 * vehicle's earlier cargobooks as orders.
 */
public class OrdersAdapter extends FilterableListAdapter<Order> {

    public OrdersAdapter(Context context, int mode) {
        super(context);
        AppData data = AppData.getInstance(context);
        if (mode == 2) {
            setItems(data.getTilauksetFromKuormakirjat());
        } else if (mode == 1) {
            // Without a selected car, -1 is passed as the vehicle number, so mode 1 never makes
            // the null call that mode 0 makes.
            setItems(data.getTilaukset(data.getSelectedCar() != null ? data.getSelectedCar().getVehicleNumber() : -1));
        } else {
            // Any mode other than 1 or 2 lands here, not only 0.
            setItems(data.getTilaukset(null));
        }
    }

    @Override
    protected String text(Order item) {
        AppData data = AppData.getInstance(context);
        Customer worksite = data.getTyomaa(item.getCustomerNumber(), item.getWorksiteNumber());
        // The reference is added in parentheses only when it is non-null and non-empty. For
        // example, customer 5163, worksite 001, product SR32 and reference "Piha B" give "5163
        // <name> / 001 <description> / SR32 <name> (Piha B)". The results of getAsiakas, getTyomaa
        // and getMyynti are dereferenced directly, so each order's customer, worksite and product
        // are expected to be found.
        return String.format("%s %s / %s %s / %s %s%s", item.getCustomerNumber(), data.getAsiakas(item.getCustomerNumber()).getName1(),
                item.getWorksiteNumber(), worksite.getWorkDescription1(), item.getProductNumber(), data.getMyynti(item.getProductNumber()).getName(),
                item.getReference() != null && !item.getReference().isEmpty() ? " (" + item.getReference() + ")" : "");
    }

    @Override
    protected boolean isSelected(Order item) {
        // Identity comparison: an equal copy of the selected order does not count as selected.
        return item == AppData.getInstance(context).getSelectedTilaus();
    }
}
