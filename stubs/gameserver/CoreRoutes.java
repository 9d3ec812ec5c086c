// Part of the stand-in game server (see GameServer): the requests of the config, the connect and the first data.
package gameserver;

class CoreRoutes {
    static void register(GameServer server) {
    }
}
