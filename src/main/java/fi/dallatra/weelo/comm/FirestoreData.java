/*
 * Plain holder of one device's status in public fields, with the location as a Firestore GeoPoint
 * and times as Date values.
 */
package fi.dallatra.weelo.comm;

import com.google.firebase.firestore.GeoPoint;

import java.util.Date;

public class FirestoreData {
    public String deviceName;
    public String scaleId;
    public int yardId;
    public String startingPoint;
    public GeoPoint location;
    public Date lastUpdateTime;
    public Date lastCargobookTime;
    public int lastCargobookNumber;
    public int cargobookQueue = 0;
    public String deviceId;

    // Constructor
    public FirestoreData(String deviceName, String scaleId, int yardId, String startingPoint, GeoPoint location, Date lastCargobookTime, int lastCargobookNumber, int cargobookQueue, String deviceId) {
        this.deviceName = deviceName;
        this.scaleId = scaleId;
        this.yardId = yardId;
        this.startingPoint = startingPoint;
        this.location = location;
        // lastUpdateTime is not a parameter; it is set to the moment of construction, so each new
        // object carries its creation time.
        this.lastUpdateTime = new Date();
        this.lastCargobookTime = lastCargobookTime;
        this.lastCargobookNumber = lastCargobookNumber;
        // The field's default of 0 is always overwritten here by the argument.
        this.cargobookQueue = cargobookQueue;
        this.deviceId = deviceId;
    }
}
