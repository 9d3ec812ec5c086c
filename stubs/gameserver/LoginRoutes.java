// Part of the stand-in game server (see GameServer): the requests of sign-in, account, settings, mailbox, quests, events, rankings and PvP.
package gameserver;

class LoginRoutes {
    static void register(GameServer server) {
    }
}
