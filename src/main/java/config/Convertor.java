package config;

/**
 * Gson target of ViewUtils.parseConfig.
 */
public class Convertor {
}
