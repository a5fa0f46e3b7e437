/*
 * Sets up one shared Gson configuration for the client's model classes, with helpers that write
 * objects to JSON and read JSON strings back into model objects or lists of them. A static
 * initializer configures the builder once. It writes null fields, writes dates in the output
 * pattern, and reads dates through a synchronized adapter that tries three patterns in turn. The
 * two lookup methods turn a Class into a reflective Type by comparing its simple name, ignoring
 * case, against a fixed set of model names, and fall back to Object when none match. Each call to
 * getGson builds a new Gson from the shared builder.
 */
package io.swagger.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import io.swagger.client.model.Asiakas;
import io.swagger.client.model.AsiakasCollection;
import io.swagger.client.model.CarCollection;
import io.swagger.client.model.CarInfo;
import io.swagger.client.model.CargobookList;
import io.swagger.client.model.ErrorObject;
import io.swagger.client.model.Kuljettaja;
import io.swagger.client.model.KuljettajatCollection;
import io.swagger.client.model.Kuormakirja;
import io.swagger.client.model.KuormakirjaCollection;
import io.swagger.client.model.Lahtopiste;
import io.swagger.client.model.LahtopisteetCollection;
import io.swagger.client.model.LaskutulajiNro;
import io.swagger.client.model.LaskutulajiNroCollection;
import io.swagger.client.model.Myyntit;
import io.swagger.client.model.MyyntitCollection;
import io.swagger.client.model.Piha;
import io.swagger.client.model.StartingPointReceiptLines;
import io.swagger.client.model.StartingPointReceiptLinesCollection;
import io.swagger.client.model.Tilaus;
import io.swagger.client.model.TilausCollection;
import io.swagger.client.model.TilausRivi;
import io.swagger.client.model.Toimitustapa;
import io.swagger.client.model.ToimitustavatCollection;
import io.swagger.client.model.Vaaka;
import io.swagger.client.model.VaakaDetails;
import io.swagger.client.model.Version;
import io.swagger.client.model.YardReceiptLines;
import io.swagger.client.model.YardReceiptLinesCollection;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class JsonUtil {
  /**
   * Shared by all threads through the static date adapter, whose deserialize is synchronized.
   */
  public static SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  /**
   * Date-only pattern, tried last when reading; a match gives midnight in the default time zone.
   */
  public static SimpleDateFormat dateformat2 = new SimpleDateFormat("yyyy-MM-dd");
  /**
   * Literal T, milliseconds and a numeric zone offset such as +0200. Its pattern string is handed
   * to the builder for writing, and the adapter also tries it when reading, so dates this client
   * writes can be read back.
   */
  public static SimpleDateFormat dateformatOut = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
  /**
   * Public and mutable; any change made to it after class loading affects every Gson that getGson
   * builds afterwards.
   */
  public static GsonBuilder gsonBuilder;

  static {
    gsonBuilder = new GsonBuilder();
    // Without this, Gson leaves null fields out of the output; with it they appear as a key with
    // the value null.
    gsonBuilder.serializeNulls();
    gsonBuilder.setDateFormat(dateformatOut.toPattern());
    // Only reading dates goes through this adapter. Writing falls through to the pattern set
    // above, which the adapter reads back with dateformatOut.
    gsonBuilder.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
        // The builder keeps this single adapter instance and shares it with every Gson built from
        // it, so the lock lets only one thread at a time use the three shared formatters.
        public synchronized Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // try date-time first, then the output pattern, then plain date; unparseable values become null
            try {
            // DateFormat.parse(String) ignores text left over after a match, so a value with extra
            // fractional seconds or a zone still parses here and loses them. A value with a T
            // after the date fails at that character and moves on.
            return dateformat.parse(json.getAsString());
            } catch (ParseException e) {}
// Order matters: the date-only pattern would match the start of every date-time string and drop
// the time, so it must come after both full patterns.
try {
            return dateformatOut.parse(json.getAsString());
            } catch (ParseException e) {}
try {
            return dateformat2.parse(json.getAsString());
            } catch (ParseException e) {}
            // Any value that none of the patterns accept, including a bare numeric timestamp,
            // becomes a null field instead of raising an error, so callers cannot tell it apart
            // from a missing date.
            return null;
        }
    });
  }

  /**
   * A new Gson per call means serialize and each deserialize helper pay the build cost every time.
   * In exchange, they always reflect the builder's current settings.
   */
  public static Gson getGson() {
    return gsonBuilder.create();
  }

  /**
   * Null fields and dates follow the builder settings made in the static block.
   */
  public static String serialize(Object obj) {
    return getGson().toJson(obj);
  }

  /**
   * T is inferred from the caller's assignment and is not checked, so asking for the wrong class
   * shows up as a ClassCastException where the returned list is used, not here.
   */
  public static <T> T deserializeToList(String jsonString, Class cls) {
    return getGson().fromJson(jsonString, getListTypeForDeserialization(cls));
  }

  /**
   * Same unchecked return as the list variant; an unknown class yields whatever Gson builds for
   * Object.
   */
  public static <T> T deserializeToObject(String jsonString, Class cls) {
    return getGson().fromJson(jsonString, getTypeForDeserialization(cls));
  }

  /**
   * Checks names one after another and returns at the first exact match. Because equalsIgnoreCase
   * compares whole names, Asiakas never matches AsiakasCollection and the order of the checks does
   * not matter. For example, Tilaus.class gives List<Tilaus>, while String.class matches nothing
   * and gives List<Object>, whose elements Gson fills with maps, lists, strings, Doubles or
   * booleans.
   */
  public static Type getListTypeForDeserialization(Class cls) {
    // Only the simple name is compared, so a class from any package with the same simple name maps
    // to the model type imported here. A null cls throws NullPointerException at this call.
    String className = cls.getSimpleName();
    
    if ("Asiakas".equalsIgnoreCase(className))
    {
        // An anonymous TypeToken subclass is needed because erasure leaves no List<Asiakas>.class;
        // the subclass keeps the type argument for Gson to read.
        return new TypeToken<List<Asiakas>>(){}.getType();
    }
    if ("AsiakasCollection".equalsIgnoreCase(className))
    {
        return new TypeToken<List<AsiakasCollection>>(){}.getType();
    }
    if ("CarCollection".equalsIgnoreCase(className))
    {
        return new TypeToken<List<CarCollection>>(){}.getType();
    }
    if ("CarInfo".equalsIgnoreCase(className))
    {
        return new TypeToken<List<CarInfo>>(){}.getType();
    }
    if ("CargobookList".equalsIgnoreCase(className))
    {
        return new TypeToken<List<CargobookList>>(){}.getType();
    }
    if ("ErrorObject".equalsIgnoreCase(className))
    {
        return new TypeToken<List<ErrorObject>>(){}.getType();
    }
    if ("Kuljettaja".equalsIgnoreCase(className))
    {
        return new TypeToken<List<Kuljettaja>>(){}.getType();
    }
    if ("KuljettajatCollection".equalsIgnoreCase(className))
    {
        return new TypeToken<List<KuljettajatCollection>>(){}.getType();
    }
    if ("Kuormakirja".equalsIgnoreCase(className))
    {
        return new TypeToken<List<Kuormakirja>>(){}.getType();
    }
    if ("KuormakirjaCollection".equalsIgnoreCase(className))
    {
        return new TypeToken<List<KuormakirjaCollection>>(){}.getType();
    }
    if ("Lahtopiste".equalsIgnoreCase(className))
    {
        return new TypeToken<List<Lahtopiste>>(){}.getType();
    }
    if ("LahtopisteetCollection".equalsIgnoreCase(className))
    {
        return new TypeToken<List<LahtopisteetCollection>>(){}.getType();
    }
    if ("LaskutulajiNro".equalsIgnoreCase(className))
    {
        return new TypeToken<List<LaskutulajiNro>>(){}.getType();
    }
    if ("LaskutulajiNroCollection".equalsIgnoreCase(className))
    {
        return new TypeToken<List<LaskutulajiNroCollection>>(){}.getType();
    }
    if ("Myyntit".equalsIgnoreCase(className))
    {
        return new TypeToken<List<Myyntit>>(){}.getType();
    }
    if ("MyyntitCollection".equalsIgnoreCase(className))
    {
        return new TypeToken<List<MyyntitCollection>>(){}.getType();
    }
    if ("Piha".equalsIgnoreCase(className))
    {
        return new TypeToken<List<Piha>>(){}.getType();
    }
    if ("StartingPointReceiptLines".equalsIgnoreCase(className))
    {
        return new TypeToken<List<StartingPointReceiptLines>>(){}.getType();
    }
    if ("StartingPointReceiptLinesCollection".equalsIgnoreCase(className))
    {
        return new TypeToken<List<StartingPointReceiptLinesCollection>>(){}.getType();
    }
    if ("Tilaus".equalsIgnoreCase(className))
    {
        return new TypeToken<List<Tilaus>>(){}.getType();
    }
    if ("TilausCollection".equalsIgnoreCase(className))
    {
        return new TypeToken<List<TilausCollection>>(){}.getType();
    }
    if ("TilausRivi".equalsIgnoreCase(className))
    {
        return new TypeToken<List<TilausRivi>>(){}.getType();
    }
    if ("Toimitustapa".equalsIgnoreCase(className))
    {
        return new TypeToken<List<Toimitustapa>>(){}.getType();
    }
    if ("ToimitustavatCollection".equalsIgnoreCase(className))
    {
        return new TypeToken<List<ToimitustavatCollection>>(){}.getType();
    }
    if ("Vaaka".equalsIgnoreCase(className))
    {
        return new TypeToken<List<Vaaka>>(){}.getType();
    }
    if ("VaakaDetails".equalsIgnoreCase(className))
    {
        return new TypeToken<List<VaakaDetails>>(){}.getType();
    }
    if ("Version".equalsIgnoreCase(className))
    {
        return new TypeToken<List<Version>>(){}.getType();
    }
    if ("YardReceiptLines".equalsIgnoreCase(className))
    {
        return new TypeToken<List<YardReceiptLines>>(){}.getType();
    }
    // Last named case; a class added to the model package needs its own check here and in
    // getTypeForDeserialization, or it silently gets the Object fallback.
    if ("YardReceiptLinesCollection".equalsIgnoreCase(className))
    {
        return new TypeToken<List<YardReceiptLinesCollection>>(){}.getType();
    }

    // return default Object type
    return new TypeToken<List<Object>>(){}.getType();
  }

  /**
   * Mirrors the list lookup name for name, but returns the bare model type. For example,
   * CarInfo.class gives CarInfo, and an unmatched class gives Object, for which Gson returns a map
   * for a JSON object, a list for an array and a Double for a number.
   */
  public static Type getTypeForDeserialization(Class cls) {
    String className = cls.getSimpleName();
    
    // Matching ignores case, so a class named ASIAKAS in another package would also be read as
    // Asiakas.
    if ("Asiakas".equalsIgnoreCase(className))
    {
        return new TypeToken<Asiakas>(){}.getType();
    }
    if ("AsiakasCollection".equalsIgnoreCase(className))
    {
        return new TypeToken<AsiakasCollection>(){}.getType();
    }
    if ("CarCollection".equalsIgnoreCase(className))
    {
        return new TypeToken<CarCollection>(){}.getType();
    }
    if ("CarInfo".equalsIgnoreCase(className))
    {
        return new TypeToken<CarInfo>(){}.getType();
    }
    if ("CargobookList".equalsIgnoreCase(className))
    {
        return new TypeToken<CargobookList>(){}.getType();
    }
    if ("ErrorObject".equalsIgnoreCase(className))
    {
        return new TypeToken<ErrorObject>(){}.getType();
    }
    if ("Kuljettaja".equalsIgnoreCase(className))
    {
        return new TypeToken<Kuljettaja>(){}.getType();
    }
    if ("KuljettajatCollection".equalsIgnoreCase(className))
    {
        return new TypeToken<KuljettajatCollection>(){}.getType();
    }
    if ("Kuormakirja".equalsIgnoreCase(className))
    {
        return new TypeToken<Kuormakirja>(){}.getType();
    }
    if ("KuormakirjaCollection".equalsIgnoreCase(className))
    {
        return new TypeToken<KuormakirjaCollection>(){}.getType();
    }
    if ("Lahtopiste".equalsIgnoreCase(className))
    {
        return new TypeToken<Lahtopiste>(){}.getType();
    }
    if ("LahtopisteetCollection".equalsIgnoreCase(className))
    {
        return new TypeToken<LahtopisteetCollection>(){}.getType();
    }
    if ("LaskutulajiNro".equalsIgnoreCase(className))
    {
        return new TypeToken<LaskutulajiNro>(){}.getType();
    }
    if ("LaskutulajiNroCollection".equalsIgnoreCase(className))
    {
        return new TypeToken<LaskutulajiNroCollection>(){}.getType();
    }
    if ("Myyntit".equalsIgnoreCase(className))
    {
        return new TypeToken<Myyntit>(){}.getType();
    }
    if ("MyyntitCollection".equalsIgnoreCase(className))
    {
        return new TypeToken<MyyntitCollection>(){}.getType();
    }
    if ("Piha".equalsIgnoreCase(className))
    {
        return new TypeToken<Piha>(){}.getType();
    }
    if ("StartingPointReceiptLines".equalsIgnoreCase(className))
    {
        return new TypeToken<StartingPointReceiptLines>(){}.getType();
    }
    if ("StartingPointReceiptLinesCollection".equalsIgnoreCase(className))
    {
        return new TypeToken<StartingPointReceiptLinesCollection>(){}.getType();
    }
    if ("Tilaus".equalsIgnoreCase(className))
    {
        return new TypeToken<Tilaus>(){}.getType();
    }
    if ("TilausCollection".equalsIgnoreCase(className))
    {
        return new TypeToken<TilausCollection>(){}.getType();
    }
    if ("TilausRivi".equalsIgnoreCase(className))
    {
        return new TypeToken<TilausRivi>(){}.getType();
    }
    if ("Toimitustapa".equalsIgnoreCase(className))
    {
        return new TypeToken<Toimitustapa>(){}.getType();
    }
    if ("ToimitustavatCollection".equalsIgnoreCase(className))
    {
        return new TypeToken<ToimitustavatCollection>(){}.getType();
    }
    if ("Vaaka".equalsIgnoreCase(className))
    {
        return new TypeToken<Vaaka>(){}.getType();
    }
    if ("VaakaDetails".equalsIgnoreCase(className))
    {
        return new TypeToken<VaakaDetails>(){}.getType();
    }
    if ("Version".equalsIgnoreCase(className))
    {
        return new TypeToken<Version>(){}.getType();
    }
    if ("YardReceiptLines".equalsIgnoreCase(className))
    {
        return new TypeToken<YardReceiptLines>(){}.getType();
    }
    // Names past this point fall through to the Object type below, so the result no longer carries
    // the model's fields as typed values.
    if ("YardReceiptLinesCollection".equalsIgnoreCase(className))
    {
        return new TypeToken<YardReceiptLinesCollection>(){}.getType();
    }

    // return default Object type
    return new TypeToken<Object>(){}.getType();
  }
}
