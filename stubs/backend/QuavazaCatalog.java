/*
 * Backend stand-in (not part of the apps): the endpoints of this area, registered on the server.
 */
package backend;

class QuavazaCatalog {

	static void register(BackendServer server) {
		server.store.load("backend/QuavazaCatalog.json");
	}
}
