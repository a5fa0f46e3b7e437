/*
 * Lists the cargobooks from getKuormakirjat, each shown as its date in dd.MM.yyyy, then "knro",
 * the cargobook number and the plate, such as "04.03.2021 knro 4000 ABC-123".
 */
package fi.dallatra.weelo.adapters;

import android.content.Context;

import fi.dallatra.openapiweelo.*;
import fi.dallatra.weelo.AppData;

public class ReceiptsAdapter extends FilterableListAdapter<Cargobook> {

    public ReceiptsAdapter(Context context) {
        super(context);
        setItems(AppData.getInstance(context).getKuormakirjat());
    }

    @Override
    protected String text(Cargobook item) {
        return fi.dallatra.weelo.util.ApeFormat.dateFormat().format(item.getTime()) + " knro " + item.getCargobookNumber() + " " + item.getLicensePlate();
    }
}
