package fi.dallatra.weelo.adapters;

import android.content.Context;
import android.widget.EditText;

import fi.dallatra.weelo.AppData;
import fi.dallatra.weelo.util.ApeFormat;

import java.util.Date;

/**
 * A weighing: a row of punnitukset, or with id -1 the one entered by hand on page 5. Its
 * cargobookNumber is the scale's number for the weighing (the receipt number).
 */
public class Punnitus {
    private int id;
    private String date;
    private Double weight;
    private int cargobookNumber;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public Double getWeight() { return weight; }
    public void setWeight(Double weight) { this.weight = weight; }
    public int getCargobookNumber() { return cargobookNumber; }
    public void setCargobookNumber(int cargobookNumber) { this.cargobookNumber = cargobookNumber; }

    /**
     * Takes the typed weight (tons, comma or point), the cargobook number (when given) and the
     * weighing id into AppData; with a weight this entry becomes the selected weighing, without one a
     * selected hand entry is dropped.
     */
    public void setManualInfo(Context context, EditText weightEdit, CharSequence cargobookNumber, EditText weighingIdEdit) {
        AppData data = AppData.getInstance(context);
        String weightText = weightEdit.getText().toString().trim();
        String idText = weighingIdEdit.getText().toString().trim();
        data.setManualWeight(weightText);
        data.setManualWeighingId(idText);
        if (cargobookNumber != null) {
            data.setManualCargobookNumber(cargobookNumber.toString().trim());
        }
        try {
            this.cargobookNumber = idText.isEmpty() ? 0 : Integer.parseInt(idText);
        } catch (NumberFormatException e) {
            this.cargobookNumber = 0;
        }
        date = ApeFormat.nexusXmlDateTimeFormat().format(new Date());
        try {
            weight = weightText.isEmpty() ? null : Double.parseDouble(weightText.replace(',', '.'));
        } catch (NumberFormatException e) {
            weight = null;
        }
        if (weight != null) {
            data.setSelectedPunnitus(this, context, true);
        } else if (data.getSelectedPunnitus() != null && data.getSelectedPunnitus().getId() == -1) {
            data.setSelectedPunnitus(null, context, true);
        }
    }
}
