/*
 * Lists AppData's vehicles by license plate and highlights the one that AppData holds as selected.
 */
package fi.dallatra.weelo.adapters;

import android.content.Context;

import fi.dallatra.openapiweelo.*;
import fi.dallatra.weelo.AppData;

public class CarRegsAdapter extends FilterableListAdapter<Vehicle> {

    public CarRegsAdapter(Context context) {
        super(context);
        setItems(AppData.getInstance(context).getCars());
    }

    @Override
    protected String text(Vehicle item) {
        return item.getLicensePlate();
    }

    @Override
    protected boolean isSelected(Vehicle item) {
        Vehicle selected = AppData.getInstance(context).getSelectedCar();
        // Vehicles match by number with equals, not identity; with nothing selected, no row is
        // highlighted.
        return selected != null && item.getVehicleNumber().equals(selected.getVehicleNumber());
    }
}
