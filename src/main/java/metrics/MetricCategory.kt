/*
 * Categories a logged metric is filed under, such as business metrics.
 */
package metrics

enum class MetricCategory {
    BUSINESS_METRICS,
    PERFORMANCE_METRICS,
    ERROR_METRICS
}
