// Stand-in for the shop's server: Content area.
package stubserver;

class Content {
	static void register(ShopServer s) {
	}
}
