/*
 * Body of the force-update call: status, message and the ForceUpdateData payload.
 */
package com.qualaro.robin.kotlin.data.model.response

class ForceUpdateResponse(
    val status: String? = null,
    val message: String? = null,
    val data: ForceUpdateData? = null
)
