/*
 * Body of the client search call: the matching apps, or null.
 */
package com.qualaro.robin.kotlin.data.model.response

class ClientListResponse(val apps: List<ClientApp>? = null)
