// Stand-in for the shop's server: Community area.
package stubserver;

class Community {
	static void register(ShopServer s) {
	}
}
