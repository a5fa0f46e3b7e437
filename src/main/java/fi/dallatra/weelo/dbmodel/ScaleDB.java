/*
 * Stores the scale settings as one row of the kivipiha_vaaka table. The row id is always 1, so
 * each save overwrites the row from the save before.
 */
package fi.dallatra.weelo.dbmodel;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import fi.dallatra.openapiweelo.Scale;
import fi.dallatra.weelo.AppGlobals;

public class ScaleDB {

    public static void saveToDB(Scale scale){
        SQLiteDatabase db = AppGlobals.Database.getDatabase();

        // REPLACE with the fixed row id 1 deletes any row that already has that id and then
        // inserts, so the table never gets a second row from this method.
        String sql =
                "REPLACE INTO kivipiha_vaaka(kivipiha_vaaka_row_id,kivipiha_vaaka_piha_id,kivipiha_vaaka_vaaka_id,kivipiha_vaaka_merkki,kivipiha_vaaka_vaaka_malli,kivipiha_vaaka_eai_status,kivipiha_vaaka_lahtopiste) VALUES (1,?,?,?,?,?,?)";

        SQLiteStatement statement = db.compileStatement(sql);
        statement.bindLong(1, scale.getYardId());
        statement.bindString(2,scale.getScaleId());
        // A null brand or model is stored as an empty string, but a null EAI status is stored as
        // SQL NULL.
        if(scale.getBrand()!=null)
            statement.bindString(3, scale.getBrand());
        else
            statement.bindString(3,"");
        if(scale.getModel()!=null)
            statement.bindString(4, scale.getModel());
        else
            statement.bindString(4,"");

        if(scale.getEAIStatus()!=null)
            statement.bindString(5,scale.getEAIStatus());
        else
            statement.bindNull(5);
        statement.bindLong(6, scale.getStartingPointNumber());

        statement.execute();
        // The compiled statement is closed after its single execute, because it is not reused.
        statement.close();
    }
}
