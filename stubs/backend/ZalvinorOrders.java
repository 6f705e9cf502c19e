/*
 * Backend stand-in (not part of the apps): the endpoints of this area, registered on the server.
 */
package backend;

class ZalvinorOrders {

	static void register(BackendServer server) {
		server.store.load("backend/ZalvinorOrders.json");
	}
}
