/*
 * An environment's name and URL, equal when both fields are equal.
 */
package environment

data class EnvironmentItem(val name: String, val url: String)
