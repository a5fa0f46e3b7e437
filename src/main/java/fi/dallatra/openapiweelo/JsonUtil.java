/*
 * Converts between JSON text and this package's model classes through Gson, using one shared,
 * statically configured GsonBuilder. The static block runs once when the class loads, before any
 * method can run. It turns on null output, sets the date output pattern and registers a Date
 * reader that tries three patterns in turn. Each call to getGson then builds a fresh Gson from
 * that builder. The deserialize helpers turn a Class's simple name into a reflective Type for that
 * class, or for a List of it, and hand that Type to Gson. Names missing from the tables fall back
 * to Object or List of Object.
 */
package fi.dallatra.openapiweelo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Holds only static members, so every caller shares the same three formatters and the same
 * builder.
 */
public class JsonUtil
{
	/**
	 * Space-separated date and time with no zone. The Date reader tries it first, and it reads in
	 * the JVM's default time zone.
	 */
	public static SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Date-only fallback. A value read through it gets midnight in the JVM's default time zone.
	 */
	public static SimpleDateFormat dateformat2 = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Adds milliseconds and a numeric zone offset such as +0200, which SimpleDateFormat writes for
	 * Z. Its pattern string is given to the builder for writing, and this instance is the second
	 * reader tried.
	 */
	public static SimpleDateFormat dateformatOut = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
	/**
	 * Public and mutable. getGson builds from it on every call, so any setting changed here before
	 * a later call shows up in the Gson that call returns.
	 */
	public static GsonBuilder gsonBuilder = new com.google.gson.GsonBuilder();

	static {
		// Without this, Gson leaves fields holding null out of the output. With it, they are
		// written as JSON null.
		gsonBuilder.serializeNulls();
		// This pattern shapes dates on output. Input goes through the deserializer registered
		// below, which reads it back with dateformatOut when the first pattern fails at the 'T'.
		gsonBuilder.setDateFormat(dateformatOut.toPattern());
		// Date custom deserializer
		gsonBuilder.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
			// Gson calls this for each Date field or value it reads. It is synchronized on this
			// adapter instance, so reads through it use the shared formatters one at a time. Each
			// failed pattern falls through to the next: space-separated first, then the full
			// output pattern, then date only.
			@Override
			public synchronized Date deserialize(final JsonElement json, final Type type, final JsonDeserializationContext context) throws JsonParseException {
				try
				{
					// parse(String) starts at index 0 and ignores text after a match. A longer
					// string that begins with this shape, for example one with a fraction after
					// the seconds, still returns here, and the extra part is dropped.
					return dateformat.parse(json.getAsString());
				}
				catch (ParseException e)
				{
					// The date-only pattern is tried last because it also matches the start of a
					// full timestamp. Putting it first would drop the time from every value.
					try
					{
						// Needs the whole shape: a T, milliseconds and an offset. Text with a T
						// but no milliseconds fails here at the missing dot and goes on to the
						// date-only pattern, which keeps only the day, so the time becomes
						// midnight.
						return dateformatOut.parse(json.getAsString());
					}
					catch (ParseException e1)
					{
						try
						{
							// Only the first ten characters in yyyy-MM-dd form have to match,
							// because trailing text is ignored. The time of day comes out as
							// midnight in the default zone.
							return dateformat2.parse(json.getAsString());
						}
						catch (ParseException e2)
						{
							// Text that no pattern can read becomes a null field rather than a
							// parse error, so the whole document still loads.
							return null;
						}
					}
				}
			}
		});

	}

	/**
	 * Creates a new Gson on every call. Each serialize or deserialize pays that build cost and
	 * sees the builder's current settings, and no Gson instance is kept between calls.
	 */
	public static Gson getGson() {
		return gsonBuilder.create();
	}

	/**
	 * Dates are written with the dateformatOut pattern, and null fields appear as null. Only a
	 * deserializer is registered for Date, so writing falls through to Gson's own date handling
	 * with that pattern.
	 */
	public static String serialize(Object obj) {
		return getGson().toJson(obj);
	}

	/**
	 * Expects a JSON array. The caller picks T by assignment, and it must be a List of
	 * objectClass, because the Type comes from the name table and nothing here ties it to T. A
	 * mismatch shows up as a ClassCastException where the result is used.
	 */
	public static <T> T deserializeToList(String jsonString, Class objectClass) {
		return getGson().fromJson(jsonString, getListTypeForDeserialization(objectClass));
	}

	/**
	 * Same flow as deserializeToList, but for one JSON value. For a class outside the table, the
	 * result is Gson's generic form, such as a map for an object, not an instance of objectClass.
	 */
	public static <T> T deserializeToObject(String jsonString, Class objectClass) {
		return getGson().fromJson(jsonString, getTypeForDeserialization(objectClass));
	}

	/**
	 * Maps a class to the reflective List type Gson needs, because a plain Class cannot carry a
	 * List's element type. Each TypeToken is an anonymous subclass that fixes the type argument at
	 * compile time, so every model needs its own branch.
	 */
	public static Type getListTypeForDeserialization(Class objectClass) {
		// Only the simple name is compared, and case is ignored. A class from another package with
		// the same simple name therefore gets the type of the model named here. A null objectClass
		// throws NullPointerException on this call.
		String className = objectClass.getSimpleName();
		// Each test compares the whole name, so the order of the tests does not matter; for
		// example, PageCollection never matches Page. A new model needs a branch here and one in
		// getTypeForDeserialization.
		if ("AvailableNumber".equalsIgnoreCase(className)) {
			// The empty braces create the subclass that lets TypeToken read the full List type at
			// runtime. Without them the type argument would be erased and the call would not
			// compile as written.
			return new TypeToken<List<AvailableNumber>>(){}.getType();
		}
		if ("BillingType".equalsIgnoreCase(className)) {
			return new TypeToken<List<BillingType>>(){}.getType();
		}
		if ("BillingTypesCollection".equalsIgnoreCase(className)) {
			return new TypeToken<List<BillingTypesCollection>>(){}.getType();
		}
		if ("Cargobook".equalsIgnoreCase(className)) {
			return new TypeToken<List<Cargobook>>(){}.getType();
		}
		if ("CargobookCollection".equalsIgnoreCase(className)) {
			return new TypeToken<List<CargobookCollection>>(){}.getType();
		}
		if ("CargobookEmail".equalsIgnoreCase(className)) {
			return new TypeToken<List<CargobookEmail>>(){}.getType();
		}
		if ("CargobookReport".equalsIgnoreCase(className)) {
			return new TypeToken<List<CargobookReport>>(){}.getType();
		}
		if ("CargobookReportCollection".equalsIgnoreCase(className)) {
			return new TypeToken<List<CargobookReportCollection>>(){}.getType();
		}
		if ("ChartData".equalsIgnoreCase(className)) {
			return new TypeToken<List<ChartData>>(){}.getType();
		}
		if ("ChartDataCollection".equalsIgnoreCase(className)) {
			return new TypeToken<List<ChartDataCollection>>(){}.getType();
		}
		if ("CollectionBase".equalsIgnoreCase(className)) {
			return new TypeToken<List<CollectionBase>>(){}.getType();
		}
		if ("Company".equalsIgnoreCase(className)) {
			return new TypeToken<List<Company>>(){}.getType();
		}
		if ("CompanyCollection".equalsIgnoreCase(className)) {
			return new TypeToken<List<CompanyCollection>>(){}.getType();
		}
		if ("Customer".equalsIgnoreCase(className)) {
			return new TypeToken<List<Customer>>(){}.getType();
		}
		if ("CustomersCollection".equalsIgnoreCase(className)) {
			return new TypeToken<List<CustomersCollection>>(){}.getType();
		}
		if ("DeliveryType".equalsIgnoreCase(className)) {
			return new TypeToken<List<DeliveryType>>(){}.getType();
		}
		if ("DeliveryTypesCollection".equalsIgnoreCase(className)) {
			return new TypeToken<List<DeliveryTypesCollection>>(){}.getType();
		}
		if ("Driver".equalsIgnoreCase(className)) {
			return new TypeToken<List<Driver>>(){}.getType();
		}
		if ("DriversCollection".equalsIgnoreCase(className)) {
			return new TypeToken<List<DriversCollection>>(){}.getType();
		}
		if ("EmailLink".equalsIgnoreCase(className)) {
			return new TypeToken<List<EmailLink>>(){}.getType();
		}
		if ("ErrorObject".equalsIgnoreCase(className)) {
			return new TypeToken<List<ErrorObject>>(){}.getType();
		}
		if ("Handler200BillingType".equalsIgnoreCase(className)) {
			return new TypeToken<List<Handler200BillingType>>(){}.getType();
		}
		if ("Handler200CustomerWorkSite".equalsIgnoreCase(className)) {
			return new TypeToken<List<Handler200CustomerWorkSite>>(){}.getType();
		}
		if ("Handler200DeliveryType".equalsIgnoreCase(className)) {
			return new TypeToken<List<Handler200DeliveryType>>(){}.getType();
		}
		if ("Handler200Driver".equalsIgnoreCase(className)) {
			return new TypeToken<List<Handler200Driver>>(){}.getType();
		}
		if ("Handler200Order".equalsIgnoreCase(className)) {
			return new TypeToken<List<Handler200Order>>(){}.getType();
		}
		if ("Handler200OrderLine".equalsIgnoreCase(className)) {
			return new TypeToken<List<Handler200OrderLine>>(){}.getType();
		}
		if ("Handler200Product".equalsIgnoreCase(className)) {
			return new TypeToken<List<Handler200Product>>(){}.getType();
		}
		if ("Handler200Scale".equalsIgnoreCase(className)) {
			return new TypeToken<List<Handler200Scale>>(){}.getType();
		}
		if ("Handler200StartingPoint".equalsIgnoreCase(className)) {
			return new TypeToken<List<Handler200StartingPoint>>(){}.getType();
		}
		if ("Handler200Vehicle".equalsIgnoreCase(className)) {
			return new TypeToken<List<Handler200Vehicle>>(){}.getType();
		}
		if ("Handler200Yard".equalsIgnoreCase(className)) {
			return new TypeToken<List<Handler200Yard>>(){}.getType();
		}
		if ("HaultCargobook".equalsIgnoreCase(className)) {
			return new TypeToken<List<HaultCargobook>>(){}.getType();
		}
		if ("ModelPackage".equalsIgnoreCase(className)) {
			return new TypeToken<List<ModelPackage>>(){}.getType();
		}
		// Because case is ignored, a class named ORDER or order also lands on this branch.
		if ("Order".equalsIgnoreCase(className)) {
			return new TypeToken<List<Order>>(){}.getType();
		}
		if ("OrderCollection".equalsIgnoreCase(className)) {
			return new TypeToken<List<OrderCollection>>(){}.getType();
		}
		if ("OrderLine".equalsIgnoreCase(className)) {
			return new TypeToken<List<OrderLine>>(){}.getType();
		}
		if ("PackageCollection".equalsIgnoreCase(className)) {
			return new TypeToken<List<PackageCollection>>(){}.getType();
		}
		if ("Page".equalsIgnoreCase(className)) {
			return new TypeToken<List<Page>>(){}.getType();
		}
		if ("PageCollection".equalsIgnoreCase(className)) {
			return new TypeToken<List<PageCollection>>(){}.getType();
		}
		if ("PageGroup".equalsIgnoreCase(className)) {
			return new TypeToken<List<PageGroup>>(){}.getType();
		}
		if ("PageGroupCollection".equalsIgnoreCase(className)) {
			return new TypeToken<List<PageGroupCollection>>(){}.getType();
		}
		if ("Pdf".equalsIgnoreCase(className)) {
			return new TypeToken<List<Pdf>>(){}.getType();
		}
		if ("Product".equalsIgnoreCase(className)) {
			return new TypeToken<List<Product>>(){}.getType();
		}
		if ("ProductsCollection".equalsIgnoreCase(className)) {
			return new TypeToken<List<ProductsCollection>>(){}.getType();
		}
		if ("Scale".equalsIgnoreCase(className)) {
			return new TypeToken<List<Scale>>(){}.getType();
		}
		if ("ScalesCollection".equalsIgnoreCase(className)) {
			return new TypeToken<List<ScalesCollection>>(){}.getType();
		}
		if ("StartingPoint".equalsIgnoreCase(className)) {
			return new TypeToken<List<StartingPoint>>(){}.getType();
		}
		if ("StartingPointReceiptLines".equalsIgnoreCase(className)) {
			return new TypeToken<List<StartingPointReceiptLines>>(){}.getType();
		}
		if ("StartingPointReceiptLinesCollection".equalsIgnoreCase(className)) {
			return new TypeToken<List<StartingPointReceiptLinesCollection>>(){}.getType();
		}
		if ("StartingPointsCollection".equalsIgnoreCase(className)) {
			return new TypeToken<List<StartingPointsCollection>>(){}.getType();
		}
		if ("SubPage".equalsIgnoreCase(className)) {
			return new TypeToken<List<SubPage>>(){}.getType();
		}
		if ("SubPageCollection".equalsIgnoreCase(className)) {
			return new TypeToken<List<SubPageCollection>>(){}.getType();
		}
		if ("Translation".equalsIgnoreCase(className)) {
			return new TypeToken<List<Translation>>(){}.getType();
		}
		if ("TranslationCollection".equalsIgnoreCase(className)) {
			return new TypeToken<List<TranslationCollection>>(){}.getType();
		}
		if ("TranslationJson".equalsIgnoreCase(className)) {
			return new TypeToken<List<TranslationJson>>(){}.getType();
		}
		if ("User".equalsIgnoreCase(className)) {
			return new TypeToken<List<User>>(){}.getType();
		}
		if ("UserCollection".equalsIgnoreCase(className)) {
			return new TypeToken<List<UserCollection>>(){}.getType();
		}
		if ("UserPage".equalsIgnoreCase(className)) {
			return new TypeToken<List<UserPage>>(){}.getType();
		}
		if ("UserPageGroup".equalsIgnoreCase(className)) {
			return new TypeToken<List<UserPageGroup>>(){}.getType();
		}
		if ("UserPageGroupCollection".equalsIgnoreCase(className)) {
			return new TypeToken<List<UserPageGroupCollection>>(){}.getType();
		}
		if ("UserRole".equalsIgnoreCase(className)) {
			return new TypeToken<List<UserRole>>(){}.getType();
		}
		if ("UserRolePage".equalsIgnoreCase(className)) {
			return new TypeToken<List<UserRolePage>>(){}.getType();
		}
		if ("UserRoleSubPage".equalsIgnoreCase(className)) {
			return new TypeToken<List<UserRoleSubPage>>(){}.getType();
		}
		if ("UserRolesCollection".equalsIgnoreCase(className)) {
			return new TypeToken<List<UserRolesCollection>>(){}.getType();
		}
		if ("UserSetting".equalsIgnoreCase(className)) {
			return new TypeToken<List<UserSetting>>(){}.getType();
		}
		if ("UserSubPage".equalsIgnoreCase(className)) {
			return new TypeToken<List<UserSubPage>>(){}.getType();
		}
		if ("Vehicle".equalsIgnoreCase(className)) {
			return new TypeToken<List<Vehicle>>(){}.getType();
		}
		if ("VehiclesCollection".equalsIgnoreCase(className)) {
			return new TypeToken<List<VehiclesCollection>>(){}.getType();
		}
		if ("Version".equalsIgnoreCase(className)) {
			return new TypeToken<List<Version>>(){}.getType();
		}
		if ("Yard".equalsIgnoreCase(className)) {
			return new TypeToken<List<Yard>>(){}.getType();
		}
		if ("YardCollection".equalsIgnoreCase(className)) {
			return new TypeToken<List<YardCollection>>(){}.getType();
		}
		if ("YardReceiptLines".equalsIgnoreCase(className)) {
			return new TypeToken<List<YardReceiptLines>>(){}.getType();
		}
		if ("YardReceiptLinesCollection".equalsIgnoreCase(className)) {
			return new TypeToken<List<YardReceiptLinesCollection>>(){}.getType();
		}
		// Unknown names fall back to List of Object. Elements then come back as Gson's generic
		// values: maps for objects, Double for numbers, plus strings and nested lists. The custom
		// Date reader is not used, because no field is typed Date.
		return new TypeToken<List<Object>>(){}.getType();
	}

	/**
	 * Uses the same name table as getListTypeForDeserialization, but returns the element type
	 * itself. For a listed model, the result is the same type as objectClass.
	 */
	public static Type getTypeForDeserialization(Class objectClass) {
		// Same case-insensitive simple-name match as the list variant, and a null objectClass also
		// throws here.
		String className = objectClass.getSimpleName();
		if ("AvailableNumber".equalsIgnoreCase(className)) {
			return new TypeToken<AvailableNumber>(){}.getType();
		}
		if ("BillingType".equalsIgnoreCase(className)) {
			return new TypeToken<BillingType>(){}.getType();
		}
		if ("BillingTypesCollection".equalsIgnoreCase(className)) {
			return new TypeToken<BillingTypesCollection>(){}.getType();
		}
		if ("Cargobook".equalsIgnoreCase(className)) {
			return new TypeToken<Cargobook>(){}.getType();
		}
		if ("CargobookCollection".equalsIgnoreCase(className)) {
			return new TypeToken<CargobookCollection>(){}.getType();
		}
		if ("CargobookEmail".equalsIgnoreCase(className)) {
			return new TypeToken<CargobookEmail>(){}.getType();
		}
		if ("CargobookReport".equalsIgnoreCase(className)) {
			return new TypeToken<CargobookReport>(){}.getType();
		}
		if ("CargobookReportCollection".equalsIgnoreCase(className)) {
			return new TypeToken<CargobookReportCollection>(){}.getType();
		}
		if ("ChartData".equalsIgnoreCase(className)) {
			return new TypeToken<ChartData>(){}.getType();
		}
		if ("ChartDataCollection".equalsIgnoreCase(className)) {
			return new TypeToken<ChartDataCollection>(){}.getType();
		}
		if ("CollectionBase".equalsIgnoreCase(className)) {
			return new TypeToken<CollectionBase>(){}.getType();
		}
		if ("Company".equalsIgnoreCase(className)) {
			return new TypeToken<Company>(){}.getType();
		}
		if ("CompanyCollection".equalsIgnoreCase(className)) {
			return new TypeToken<CompanyCollection>(){}.getType();
		}
		if ("Customer".equalsIgnoreCase(className)) {
			return new TypeToken<Customer>(){}.getType();
		}
		if ("CustomersCollection".equalsIgnoreCase(className)) {
			return new TypeToken<CustomersCollection>(){}.getType();
		}
		if ("DeliveryType".equalsIgnoreCase(className)) {
			return new TypeToken<DeliveryType>(){}.getType();
		}
		if ("DeliveryTypesCollection".equalsIgnoreCase(className)) {
			return new TypeToken<DeliveryTypesCollection>(){}.getType();
		}
		if ("Driver".equalsIgnoreCase(className)) {
			return new TypeToken<Driver>(){}.getType();
		}
		if ("DriversCollection".equalsIgnoreCase(className)) {
			return new TypeToken<DriversCollection>(){}.getType();
		}
		if ("EmailLink".equalsIgnoreCase(className)) {
			return new TypeToken<EmailLink>(){}.getType();
		}
		if ("ErrorObject".equalsIgnoreCase(className)) {
			return new TypeToken<ErrorObject>(){}.getType();
		}
		if ("Handler200BillingType".equalsIgnoreCase(className)) {
			return new TypeToken<Handler200BillingType>(){}.getType();
		}
		if ("Handler200CustomerWorkSite".equalsIgnoreCase(className)) {
			return new TypeToken<Handler200CustomerWorkSite>(){}.getType();
		}
		if ("Handler200DeliveryType".equalsIgnoreCase(className)) {
			return new TypeToken<Handler200DeliveryType>(){}.getType();
		}
		if ("Handler200Driver".equalsIgnoreCase(className)) {
			return new TypeToken<Handler200Driver>(){}.getType();
		}
		if ("Handler200Order".equalsIgnoreCase(className)) {
			return new TypeToken<Handler200Order>(){}.getType();
		}
		if ("Handler200OrderLine".equalsIgnoreCase(className)) {
			return new TypeToken<Handler200OrderLine>(){}.getType();
		}
		if ("Handler200Product".equalsIgnoreCase(className)) {
			return new TypeToken<Handler200Product>(){}.getType();
		}
		if ("Handler200Scale".equalsIgnoreCase(className)) {
			return new TypeToken<Handler200Scale>(){}.getType();
		}
		if ("Handler200StartingPoint".equalsIgnoreCase(className)) {
			return new TypeToken<Handler200StartingPoint>(){}.getType();
		}
		if ("Handler200Vehicle".equalsIgnoreCase(className)) {
			return new TypeToken<Handler200Vehicle>(){}.getType();
		}
		if ("Handler200Yard".equalsIgnoreCase(className)) {
			return new TypeToken<Handler200Yard>(){}.getType();
		}
		if ("HaultCargobook".equalsIgnoreCase(className)) {
			return new TypeToken<HaultCargobook>(){}.getType();
		}
		if ("ModelPackage".equalsIgnoreCase(className)) {
			return new TypeToken<ModelPackage>(){}.getType();
		}
		// Whole-name matching keeps this branch apart from OrderCollection and OrderLine, which
		// have their own entries below.
		if ("Order".equalsIgnoreCase(className)) {
			return new TypeToken<Order>(){}.getType();
		}
		if ("OrderCollection".equalsIgnoreCase(className)) {
			return new TypeToken<OrderCollection>(){}.getType();
		}
		if ("OrderLine".equalsIgnoreCase(className)) {
			return new TypeToken<OrderLine>(){}.getType();
		}
		if ("PackageCollection".equalsIgnoreCase(className)) {
			return new TypeToken<PackageCollection>(){}.getType();
		}
		if ("Page".equalsIgnoreCase(className)) {
			return new TypeToken<Page>(){}.getType();
		}
		if ("PageCollection".equalsIgnoreCase(className)) {
			return new TypeToken<PageCollection>(){}.getType();
		}
		if ("PageGroup".equalsIgnoreCase(className)) {
			return new TypeToken<PageGroup>(){}.getType();
		}
		if ("PageGroupCollection".equalsIgnoreCase(className)) {
			return new TypeToken<PageGroupCollection>(){}.getType();
		}
		if ("Pdf".equalsIgnoreCase(className)) {
			return new TypeToken<Pdf>(){}.getType();
		}
		if ("Product".equalsIgnoreCase(className)) {
			return new TypeToken<Product>(){}.getType();
		}
		if ("ProductsCollection".equalsIgnoreCase(className)) {
			return new TypeToken<ProductsCollection>(){}.getType();
		}
		if ("Scale".equalsIgnoreCase(className)) {
			return new TypeToken<Scale>(){}.getType();
		}
		if ("ScalesCollection".equalsIgnoreCase(className)) {
			return new TypeToken<ScalesCollection>(){}.getType();
		}
		if ("StartingPoint".equalsIgnoreCase(className)) {
			return new TypeToken<StartingPoint>(){}.getType();
		}
		if ("StartingPointReceiptLines".equalsIgnoreCase(className)) {
			return new TypeToken<StartingPointReceiptLines>(){}.getType();
		}
		if ("StartingPointReceiptLinesCollection".equalsIgnoreCase(className)) {
			return new TypeToken<StartingPointReceiptLinesCollection>(){}.getType();
		}
		if ("StartingPointsCollection".equalsIgnoreCase(className)) {
			return new TypeToken<StartingPointsCollection>(){}.getType();
		}
		if ("SubPage".equalsIgnoreCase(className)) {
			return new TypeToken<SubPage>(){}.getType();
		}
		if ("SubPageCollection".equalsIgnoreCase(className)) {
			return new TypeToken<SubPageCollection>(){}.getType();
		}
		if ("Translation".equalsIgnoreCase(className)) {
			return new TypeToken<Translation>(){}.getType();
		}
		if ("TranslationCollection".equalsIgnoreCase(className)) {
			return new TypeToken<TranslationCollection>(){}.getType();
		}
		if ("TranslationJson".equalsIgnoreCase(className)) {
			return new TypeToken<TranslationJson>(){}.getType();
		}
		// User, UserCollection, UserPage and the other User names each match only their exact
		// name, ignoring case.
		if ("User".equalsIgnoreCase(className)) {
			return new TypeToken<User>(){}.getType();
		}
		if ("UserCollection".equalsIgnoreCase(className)) {
			return new TypeToken<UserCollection>(){}.getType();
		}
		if ("UserPage".equalsIgnoreCase(className)) {
			return new TypeToken<UserPage>(){}.getType();
		}
		if ("UserPageGroup".equalsIgnoreCase(className)) {
			return new TypeToken<UserPageGroup>(){}.getType();
		}
		if ("UserPageGroupCollection".equalsIgnoreCase(className)) {
			return new TypeToken<UserPageGroupCollection>(){}.getType();
		}
		if ("UserRole".equalsIgnoreCase(className)) {
			return new TypeToken<UserRole>(){}.getType();
		}
		if ("UserRolePage".equalsIgnoreCase(className)) {
			return new TypeToken<UserRolePage>(){}.getType();
		}
		if ("UserRoleSubPage".equalsIgnoreCase(className)) {
			return new TypeToken<UserRoleSubPage>(){}.getType();
		}
		if ("UserRolesCollection".equalsIgnoreCase(className)) {
			return new TypeToken<UserRolesCollection>(){}.getType();
		}
		if ("UserSetting".equalsIgnoreCase(className)) {
			return new TypeToken<UserSetting>(){}.getType();
		}
		if ("UserSubPage".equalsIgnoreCase(className)) {
			return new TypeToken<UserSubPage>(){}.getType();
		}
		if ("Vehicle".equalsIgnoreCase(className)) {
			return new TypeToken<Vehicle>(){}.getType();
		}
		if ("VehiclesCollection".equalsIgnoreCase(className)) {
			return new TypeToken<VehiclesCollection>(){}.getType();
		}
		if ("Version".equalsIgnoreCase(className)) {
			return new TypeToken<Version>(){}.getType();
		}
		if ("Yard".equalsIgnoreCase(className)) {
			return new TypeToken<Yard>(){}.getType();
		}
		if ("YardCollection".equalsIgnoreCase(className)) {
			return new TypeToken<YardCollection>(){}.getType();
		}
		if ("YardReceiptLines".equalsIgnoreCase(className)) {
			return new TypeToken<YardReceiptLines>(){}.getType();
		}
		if ("YardReceiptLinesCollection".equalsIgnoreCase(className)) {
			return new TypeToken<YardReceiptLinesCollection>(){}.getType();
		}
		// Fallback for unknown names. Gson takes the shape from the JSON itself: an object becomes
		// a map, a number a Double, and date text stays a string.
		return new TypeToken<Object>(){}.getType();
	}
}
