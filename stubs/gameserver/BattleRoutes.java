// Part of the stand-in game server (see GameServer): the requests of the battle screen, its modes and the lobby.
package gameserver;

class BattleRoutes {
    static void register(GameServer server) {
    }
}
