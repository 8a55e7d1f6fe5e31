/*
 * Plain mutable record: every field is var, and the ports map belongs to this object, so edits to
 * it stay local.
 */
package proxy

/**
 * An SNI proxy server: address, port, type, key and the real port for each requested port.
 * The ports are copied, so the map passed in is never changed.
 */
class ProxyServerInfo(
    var ip: String,
    var port: Int,
    var type: Int,
    var key: Int,
    ports: Map<String, Int>,
    var useFixedPort: Boolean = false
) {
    val ports: MutableMap<String, Int> = ports.toMutableMap()
}
