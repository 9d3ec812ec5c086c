// Part of the stand-in game server (see GameServer): the requests of gacha, items, team, level-up and upgrades.
package gameserver;

class ItemRoutes {
    static void register(GameServer server) {
    }
}
