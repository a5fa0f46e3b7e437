/*
 * Declares an empty public class with no fields or methods.
 */
package fi.dallatra.weelo.scale;

public class PfreundtScaleManager {

}
