// Part of the stand-in game server (see GameServer): the requests of shop, billing records, ads and payment.
package gameserver;

class ShopRoutes {
    static void register(GameServer server) {
    }
}
