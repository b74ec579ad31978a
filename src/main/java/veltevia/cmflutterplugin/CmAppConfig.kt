/*
 * Holds the product, channel and reporting-server settings, with infocVer defaulting to 1.
 */
package veltevia.cmflutterplugin

data class CmAppConfig(
	val cubeProductName: String,
	val cubeChannelId: String,
	val infocProductId: Int,
	val infocPublicTable: String,
	val infocServerUrl: String,
	val infocVer: Byte = 1
)
