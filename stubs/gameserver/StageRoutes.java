// Part of the stand-in game server (see GameServer): the requests of world map, stages, results, stories and the other modes.
package gameserver;

class StageRoutes {
    static void register(GameServer server) {
    }
}
