/*
 * Backend stand-in (not part of the apps): the endpoints of this area, registered on the server.
 */
package backend;

class ZalvinorCatalog {

	static void register(BackendServer server) {
		server.store.load("backend/ZalvinorCatalog.json");
	}
}
