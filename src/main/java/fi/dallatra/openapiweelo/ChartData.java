package fi.dallatra.openapiweelo;

/**
 * API model that this app only names (JsonUtil); it reads none of its fields.
 */
public class ChartData {
}
