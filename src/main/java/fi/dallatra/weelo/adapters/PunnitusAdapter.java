/*
 * Reads the weighings from AppData's getPunnitukset when the adapter is built and again on each
 * updateList call. Each row shows the date, the cargobook number and the weight, and a row counts
 * as selected when its id matches the selected weighing's id.
 */
package fi.dallatra.weelo.adapters;

import android.content.Context;

import fi.dallatra.weelo.AppData;

import java.util.Locale;

/**
 * The weighings of page 5, newest first; updateList reads the table again.
 */
public class PunnitusAdapter extends FilterableListAdapter<Punnitus> {

    public PunnitusAdapter(Context context) {
        super(context);
        updateList(context);
    }

    public void updateList(Context context) {
        setItems(AppData.getInstance(context).getPunnitukset());
    }

    @Override
    protected String text(Punnitus item) {
        // The 'T' of the stored date becomes a space and the weight has two decimals in the
        // default locale. For example, 2020-05-06T07:08:09, number 4711 and 18.5 give "2020-05-06
        // 07:08:09   nro 4711   18.50 tn".
        return String.format(Locale.getDefault(), "%s   nro %d   %.2f tn", item.getDate().replace('T', ' '), item.getCargobookNumber(), item.getWeight());
    }

    @Override
    protected long id(Punnitus item) {
        return item.getId();
    }

    @Override
    protected boolean isSelected(Punnitus item) {
        Punnitus selected = AppData.getInstance(context).getSelectedPunnitus();
        // Matched by id rather than by identity, unlike OrdersAdapter, so any Punnitus object with
        // the same id counts as selected.
        return selected != null && selected.getId() == item.getId();
    }
}
